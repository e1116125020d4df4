/*
 * Turns a JSON object of request parameters into an uppercase MD5 signature, using a secret read
 * from this module's "kmsign" config feature, and returns it to script code through a synchronous
 * call. jsmethod_getSign_sync checks its inputs and copies trimmed values into a map. It then
 * hands that map to getSign, which drops "sign" and empty values, joins the pairs in key order,
 * appends the secret and hashes the result. Both success and error replies use Util's errno/errmsg
 * JSON envelope.
 */
package com.dorrobex.kmsign;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.apache.commons.codec.digest.DigestUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验签模块
 */
public class KmSign extends UZModule {

    public KmSign(UZWebView webView) {
        super(webView);
    }

    /**
     * 对参数进行签名
     *
     * @param uzModuleContext params: 必选,签名参数
     *                        field: 选填,key的字段名称,默认为"appkey"
     * @return sign, String,-签过名的参数
     */
    public ModuleResult jsmethod_getSign_sync(UZModuleContext uzModuleContext) {
        // 获取config.xml中kmsign的key字段
        String appkeyString = getFeatureValue("kmsign", uzModuleContext.optString("field", "appkey"));
        // Params are checked before the secret, so when both are missing the caller sees the
        // params error.
        JSONObject params = uzModuleContext.optJSONObject("params");
        if (params == null) {
            return new ModuleResult(Util.apiJsonResult(1, "params不能为空", null));
        }

        // A secret made only of whitespace is rejected the same as a missing one.
        if (appkeyString == null || appkeyString.trim().equals("")) {
            return new ModuleResult(Util.apiJsonResult(1, "appkey不能为空", null));
        }

        // 遍历上传参数，加到map中，用于验签
        Map<String, String> signIn = new HashMap<String, String>();
        Iterator<String> keys = params.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            String value;
            // Trimming here means a value like "  " becomes "" and is then dropped by getSign; a
            // key whose getString throws is logged and left out of the signature.
            try {
                value = params.getString(key).trim();
                signIn.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        String sign = getSign(signIn, appkeyString);
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("sign", sign);

        ModuleResult moduleResult;
        try {
            // On success the reply has the form
            // {"errno":0,"errmsg":"success","result":{"sign":"..."}}.
            moduleResult = new ModuleResult(Util.apiJsonSuccResult(result));
        } catch (JSONException e) {
            e.printStackTrace();
            moduleResult = new ModuleResult(Util.apiJsonResult(1, e.getMessage(), null));
        }
        return moduleResult;
    }

    /**
     * 获取签名,sign
     */
    public String getSign(Map<String, String> paraMap, String appkey) {
        // 过滤不参与验签的字段
        Map<String, String> signIn = new HashMap<String, String>();
        for (Map.Entry<String, String> entry : paraMap.entrySet()) {
            String value = entry.getValue();
            String key = entry.getKey();
            // A key named "sign" is always excluded, so a previous signature passed back in params
            // does not affect the new one.
            if (value != null && !key.equals("sign") && !value.equals("")) {
                signIn.put(key, value);
            }
        }

        // 按照key的字母序组合成一个字符串
        Map param = MapUtil.sortMapByKey(signIn);
        StringBuffer signEnc = new StringBuffer();
        for (Object o : param.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            // Pairs are joined with no separators. For example, {b:"2", a:"1"} with secret "K"
            // gives "a1b2K".
            signEnc.append((String) entry.getKey()).append((String) entry.getValue());
        }

        // 使用MD5编码,摘要签名
        signEnc.append(appkey);
        // getBytes() uses the platform default charset, so non-ASCII values hash according to that
        // charset.
        String sign = DigestUtils.md5Hex(signEnc.toString().getBytes());
        // 转大写
        sign = sign.toUpperCase();
        return sign;
    }
}
