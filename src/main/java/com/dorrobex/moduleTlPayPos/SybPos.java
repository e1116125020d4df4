/*
 * SybPos exposes payment, refund, void, info and print requests to the JavaScript side as
 * synchronous calls, sent as Android intents to one external activity. Each jsmethod fills an
 * Intent with a BUSINESS_ID and its own extras, then doTrans and doIntentTrans set the target
 * component, record the business id in currentRequestCode, start the activity for a result and
 * block in waitBlock on a one-slot queue. onActivityResult later turns the returned extras into a
 * JSON result and offers it to that queue, but only when its request code matches
 * currentRequestCode. The lock keeps doIntentTrans to one transaction at a time, so the queue and
 * currentRequestCode belong to the call in flight.
 */
package com.dorrobex.moduleTlPayPos;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;

import com.allinpay.usdk.core.data.Busi_Data;
import com.allinpay.usdk.core.data.RequestData;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SybPos extends BasePos implements IKmPos {
    protected static final String logTag = "SybPos";

    private static final String RET_REJCODE = "00";

    /**
     * Business id of the transaction now waiting; onActivityResult drops any reply whose request
     * code differs from it.
     */
    private Integer currentRequestCode;

    /**
     * Zero-length array used only as the monitor in doIntentTrans, so concurrent calls from the
     * script run one after another.
     */
    private byte[] lock = new byte[0];
    /**
     * Capacity of one: it carries a single result from onActivityResult to the thread blocked in
     * waitBlock.
     */
    private BlockingQueue<JSONObject> blockingQueue = new ArrayBlockingQueue(1);
    /**
     * Seconds waitBlock waits when the caller gives no positive timeout.
     */
    private static final Integer waitBlockTimeout = 60;


    /**
     * Package and activity class that every transaction intent is aimed at;
     * jsmethod_is_exists_sdk_sync checks the same component.
     */
    private static final String SYB_PKG = "com.landicorp.android.shouyinbao";
    private static final String SYB_CLS = "com.landicorp.android.shouyinbao.MainActivity";


    public SybPos(UZWebView webView) {
        super(webView);
        logger.info("初始化", logTag, "sybpos init", null);
    }

    @Override
    public ModuleResult jsmethod_sale_bank_sync(UZModuleContext moduleContext) {

        Integer amt = moduleContext.optInt("amount");
        String memo = moduleContext.optString("memo");
        String transCheck = moduleContext.optString("transcheck");

        // Util.zerofilling turns the integer amount into the string form that the amount extra
        // carries.
        String amount = Util.zerofilling(amt);

        Intent intent = new Intent();
        // Sale uses the camel-case extras amount and orderNumber, while refund and void use
        // upper-case keys; transcheck is sent here as orderNumber.
        intent.putExtra("BUSINESS_ID", Busi_Data.BUSI_SIMPLE_ORDER_SALE_BANK);
        intent.putExtra("transName", "订单支付");
        intent.putExtra("amount", amount);
        intent.putExtra("orderNumber", transCheck);
        intent.putExtra("orderPaymentWay", "01");


        return this.doTrans(intent, moduleContext);
    }

    @Override
    public ModuleResult jsmethod_refund_bank_sync(UZModuleContext moduleContext) {
        Integer amt = moduleContext.optInt("amount");
        String origTraceNo = moduleContext.optString("origtraceno");
        String origRefNo = moduleContext.optString("origrefno");
        String origDate = moduleContext.optString("origdate");
        String transCheck = moduleContext.optString("transcheck");

        String amount = Util.zerofilling(amt);

        Intent intent = new Intent();
        intent.putExtra("BUSINESS_ID", Busi_Data.BUSI_REFUND_BANK);
        // A refund names the original transaction by its reference number and date, plus
        // TRANS_CHECK.
        intent.putExtra("AMOUNT", amount);
        intent.putExtra("ORIG_REF_NO", origRefNo);
        intent.putExtra("ORIG_DATE", origDate);
        intent.putExtra("TRANS_CHECK", transCheck);


        return this.doTrans(intent, moduleContext);
    }

    @Override
    public ModuleResult jsmethod_void_bank_sync(UZModuleContext moduleContext) {
        Integer amt = moduleContext.optInt("amount");
        String origTraceNo = moduleContext.optString("origtraceno");
        String transCheck = moduleContext.optString("transcheck");

        String amount = Util.zerofilling(amt);

        Intent intent = new Intent();
        intent.putExtra("BUSINESS_ID", Busi_Data.BUSI_VOID_BANK);
        intent.putExtra("AMOUNT", amount);
        // A void names the original transaction by its trace number instead.
        intent.putExtra("ORIG_TRACE_NO", origTraceNo);
        intent.putExtra("TRANS_CHECK", transCheck);

        return this.doTrans(intent, moduleContext);
    }

    @Override
    public ModuleResult jsmethod_get_basic_info_sync(UZModuleContext moduleContext) {

        Intent intent = new Intent();
        intent.putExtra("BUSINESS_ID", Busi_Data.BUSI_MANAGER_SERVICE_GET_BASIC_INFO);
        intent.putExtra("transName", "transName");

        return this.doTrans(intent, moduleContext);
    }

    @Override
    public ModuleResult jsmethod_print_sync(UZModuleContext moduleContext) {
        JSONArray content = moduleContext.optJSONArray("content");
        // The page value is passed through unchanged as PRINT_APPEND_PAGE.
        Integer needCut = moduleContext.optInt("page");
        Integer printVersion = 1;

        Intent intent = new Intent();
        // transPrintContent builds one RequestData per JSON entry; the cast to ArrayList lets the
        // list go through a putExtra overload.
        intent.putExtra("PRINT_APPEND_CONTENT", (ArrayList<RequestData>) this.transPrintContent(content));
        intent.putExtra("BUSINESS_ID", Busi_Data.BUSI_MANAGER_SERVICE_PRINT);
        intent.putExtra("PRINT_APPEND_PAGE", needCut);
        intent.putExtra("PRINT_VERSION", printVersion);


        return this.doTrans(intent, moduleContext);
    }

    @Override
    public ModuleResult jsmethod_multi_print_sync(UZModuleContext moduleContext) {
        return null;
    }

    @Override
    public ModuleResult jsmethod_is_exists_sdk_sync(UZModuleContext moduleContext) {

        Intent intent = new Intent();
        // Only checks that an activity resolves for this component and reports a success or error
        // code; nothing is started.
        intent.setComponent(new ComponentName(SybPos.SYB_PKG, SybPos.SYB_CLS));
        boolean exists = Util.isIntentExisting(intent, this.getContext());
        JSONObject ret;
        if (exists) {
            ret = Util.apiJsonResult(RET_SUCCESS_CODE, "exist syb", null);
        } else {
            ret = Util.apiJsonResult(RET_ERROR_CODE, "not exist syb", null);
        }

        return new ModuleResult(ret);
    }

    @Override
    public ModuleResult jsmethod_get_trans_info_sync(UZModuleContext moduleContext) {
        return null;
    }

    @Override
    public ModuleResult jsmethod_reprint_sync(UZModuleContext moduleContext) {
        return null;
    }

    @Override
    public ModuleResult jsmethod_logout(UZModuleContext moduleContext) {
        return null;
    }

    private ModuleResult doTrans(Intent intent, UZModuleContext moduleContext) {
        JSONObject result = this.doIntentTrans(intent, moduleContext);
        return new ModuleResult(result);
    }

    private JSONObject doIntentTrans(Intent intent, UZModuleContext moduleContext) {
        synchronized (lock) {
            JSONObject result = new JSONObject();

            try {
                // kmextra from the caller is copied into the reply under the same key, so the
                // script gets back what it sent.
                JSONObject kmextra = this.getKmExtra(moduleContext);
                Integer timeout = this.getTimeout(moduleContext);

                logger.info("通联调用请求", logTag, intent.getExtras(), null);
                // BUSINESS_ID is read back as a string and parsed; the same number serves as the
                // request code and as currentRequestCode.
                Integer busiId = Integer.valueOf(intent.getStringExtra("BUSINESS_ID"));
                this.currentRequestCode = busiId;

                intent.setComponent(new ComponentName(SybPos.SYB_PKG, SybPos.SYB_CLS));

                // Drops any result left over from an earlier call, for example one that arrived
                // after that call timed out, so waitBlock cannot return it here.
                if (this.blockingQueue.size() > 0) {
                    this.blockingQueue.clear();
                }

                startActivityForResult(intent, busiId);
                // Blocks this thread for up to timeout seconds until onActivityResult offers a
                // result.
                result = this.waitBlock(busiId, timeout);

                if (kmextra != null) {
                    try {
                        result.put("kmextra", kmextra);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            } catch (Exception e) {
                // Any failure becomes an error result with the exception message; the finally
                // block logs and returns whatever result holds.
                result = Util.apiJsonResult(RET_ERROR_CODE, e.getMessage(), null);
            } finally {
                logger.info("通联调用返回", logTag, result, logTag);
                return result;
            }
        }
    }

    private JSONObject getKmExtra(UZModuleContext moduleContext) {
        return moduleContext.optJSONObject("kmextra");
    }

    private Integer getTimeout(UZModuleContext moduleContext) {
        Integer timeout = moduleContext.optInt("timeout");
        // Zero or negative falls back to the default, e.g. timeout -5 gives 60 seconds.
        if (timeout == null || timeout <= 0) {
            timeout = SybPos.waitBlockTimeout;
        }
        return timeout;
    }

    private JSONObject waitBlock(int requestCode, Integer timeout) {
        JSONObject result = null;
        try {
            // poll returns null when nothing arrives within the timeout.
            result = this.blockingQueue.poll(timeout, TimeUnit.SECONDS);
            // Waits 100 ms more and throws away anything offered in that window, so a second
            // notification is not left for the next call.
            this.blockingQueue.poll(100, TimeUnit.MILLISECONDS);
            if (result != null) {
                return result;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }


        // Reached on timeout or interrupt; the message starts with the request code.
        return Util.apiJsonResult(RET_ERROR_CODE, requestCode + "等待超时", null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        JSONObject result = new JSONObject();
        // Becomes false only for a reply with a different request code; every other path offers a
        // result.
        boolean notifyResult = true;

        try {
            if (data == null) {
                throw new Exception("no data provided");
            }

            Bundle bundle = data.getExtras();
            if (bundle == null) {
                throw new Exception("no extras provided");
            }

            // Copies all extras into a map so they can be logged and converted.
            HashMap<String, Object> hashMap = new HashMap<String, Object>();
            for (String key : bundle.keySet()) {
                hashMap.put(key, bundle.get(key));
            }

            // requestCode和原操作不一致时直接返回，不回调
            if (requestCode != this.currentRequestCode) {
                logger.info("通联回包数据接收-两次操作不一致，直接返回，不需要通知结果", logTag, hashMap, null);
                notifyResult = false;
                return;
            }

            if (resultCode == Activity.RESULT_OK) {
                // Keys are upper-cased by Util.transfromUpperCase before convertResult remaps
                // them, and the map is wrapped as a success result.
                Map<String, Object> upperMap = Util.transfromUpperCase(hashMap);
                result = Util.apiJsonSuccResult(this.convertResult(requestCode, upperMap));

                logger.info("通联回包数据接收", logTag, requestCode + ":" + result.toString(), null);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // A cancel with a reason turns into an error result through the catch; a cancel
                // without a reason, or any other result code, leaves result as an empty JSON
                // object, which is still offered.
                String reason = data.getStringExtra("reason");

                if (reason != null) {
                    throw new Exception(reason);
                }
            }

        } catch (JSONException e) {
            result = Util.apiJsonResult(RET_ERROR_CODE, requestCode + ":交易失败:" + e.getMessage(), null);
            e.printStackTrace();
        } catch (Exception e) {
            result = Util.apiJsonResult(RET_ERROR_CODE, requestCode + ":交易失败:" + e.getMessage(), null);
            e.printStackTrace();
        } finally {
            if (notifyResult && this.blockingQueue != null) {
                logger.info("通联回包数据通知", logTag, requestCode + ":" + result.toString(), null);
                // offer does not block: if the queue already holds a result, this one is dropped.
                this.blockingQueue.offer(result);
            }
        }
    }


    private List<Object> transMultiPrintContent(JSONArray content) {
        return Util.jsonArrayToList(content);
    }

    /**
     * Each JSON entry is turned into one RequestData with optional text and picture plus locate,
     * size and bold. Missing fields default to bold 0, size 24 and locate 3, e.g.
     * {"text":"A","size":"32"} gives text A, size 32, locate 3, bold 0.
     */
    private List<RequestData> transPrintContent(JSONArray content) {
        List<Object> printContent = Util.jsonArrayToList(content);

        List<RequestData> result = new ArrayList<RequestData>();

        for (int i = 0; i < printContent.size(); i++) {
            RequestData item = new RequestData();
            // Each element is expected to be a HashMap with string values; numeric fields are
            // parsed with Integer.valueOf.
            HashMap<String, String> entry = (HashMap<String, String>) printContent.get(i);
            String text = null;
            if (entry.containsKey("text")) {
                text = entry.get("text");
            }

            Bitmap bm = null;
            if (entry.containsKey("url")) {
                bm = Util.getLocalOrNetBitmap(entry.get("url"));
            }
            int bold = 0;

            if (entry.containsKey("bold")) {
                bold = Integer.valueOf(entry.get("bold"));
            }

            int size = 24;
            if (entry.containsKey("size")) {
                size = Integer.valueOf(entry.get("size"));
            }

            int locate = 3;
            if (entry.containsKey("locate")) {
                locate = Integer.valueOf(entry.get("locate"));
            }

            // A qrcode entry replaces any url image: the code is drawn to a temporary JPEG, loaded
            // as a bitmap and the file deleted. The size is 192x192 unless both qrcode_w and
            // qrcode_h are given.
            if (entry.containsKey("qrcode")) {
                String qrcode = entry.get("qrcode");
                int w = 192;
                int h = 192;
                if (entry.containsKey("qrcode_w") && entry.containsKey("qrcode_h")) {
                    w = Integer.valueOf(entry.get("qrcode_w"));
                    h = Integer.valueOf(entry.get("qrcode_h"));
                }

                String qrcodePath = this.getRandFileName(this.makeRealPath("fs://data/kmqrcode"), "jpeg");
                boolean created = QRCodeUtil.createQRImage(qrcode, w, h, null, qrcodePath);
                if (created) {
                    bm = Util.getLocalOrNetBitmap("file://" + qrcodePath);
                }
                new File(qrcodePath).delete();
            }

            if (text != null) {
                item.putValue("PRINT_APPEND_TEXT", text);
            }

            if (bm != null) {

                // The bitmap is JPEG-encoded and sent as a Base64 string in PRINT_APPEND_PIC.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bm.compress(Bitmap.CompressFormat.JPEG, 0, baos);
                byte[] b = baos.toByteArray();
                String pic = Base64.encodeToString(b, Base64.DEFAULT);
                item.putValue("PRINT_APPEND_PIC", pic);
            }

            item.putValue("PRINT_APPEND_LOCATE", locate);
            item.putValue("PRINT_APPEND_SIZE", size);
            item.putValue("PRINT_APPEND_BOLD", bold);

            result.add(item);
        }

        return result;
    }

    /**
     * Creates the directory if needed and builds a name from a random six-digit number passed
     * through Util.getTransCheck.
     */
    private String getRandFileName(String dirPath, String ext) {
        File file = new File(dirPath);
        if (!file.exists()) {
            file.mkdirs();
        }

        // Math.random()*9+1 lies in [1, 10), so the product is 100000 to 999999, e.g. 0.5 gives
        // 5.5*100000 = 550000.
        Integer random = (int) ((Math.random() * 9 + 1) * 100000);
        String fileName = Util.getTransCheck(Integer.toString(random));
        return dirPath + "/" + fileName + "." + ext;
    }

    /**
     * Only the GET_BASIC_INFO reply is remapped; every other result passes through unchanged.
     * vendor, model and version are all set to "SybPos".
     */
    public Map<String, Object> convertResult(Integer requestCode, Map<String, Object> result) throws Exception {

        // The map passed in already has upper-cased keys; keyMap gives Util.convertResult the key
        // renames to apply.
        if (Integer.valueOf(Busi_Data.BUSI_MANAGER_SERVICE_GET_BASIC_INFO).equals(requestCode)) {
            Map<String, String> keyMap = new HashMap<String, String>();
            keyMap.put("merchantid", "merchid");
            keyMap.put("merchantname", "merchname");
            keyMap.put("terminalid", "terid");

            // key 转换
            result = Util.convertResult(result, keyMap);
            result.put("vendor", logTag);
            result.put("model", logTag);
            result.put("version", logTag);
        }

        return result;
    }
}
