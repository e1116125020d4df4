// Stand-in for the cashier app's pay service (com.telravik.pos.cashier, another program): answers each doTrans
// through the callback at once, with the payType of the trans type (a setting telravik.payType.<TYPE> overrides it),
// the request's fields echoed, and for LOGIN and GET_MSG the merchant and device of the settings telravik.*.
package com.telravik.pos.cashier;

import android.os.IInterface;
import android.os.RemoteException;
import android.util.Log;

import com.telravik.pos.pay.service.DgPayCallback;
import com.telravik.pos.pay.service.DgPayHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class DgPayService extends DgPayHelper.Stub {

    private static final Map<String, String> PAY_TYPES = Map.of("SALE", "C001", "VOID", "C002", "REFUND", "C003",
            "AUTH", "C004", "AUTH_CM", "C005", "AUTH_VOID", "C006", "AUTH_CM_VOID", "C007");

    private int trace;

    @Override
    public void doTrans(String transType, String message, DgPayCallback callback) throws RemoteException {
        JSONObject reply = new JSONObject();
        try {
            JSONObject data = new JSONObject(message.isEmpty() ? "{}" : message);
            if ("LOGIN".equals(transType) || "GET_MSG".equals(transType)) {
                data.put("huifuId", System.getProperty("telravik.huifuId"));
                data.put("merchantName", System.getProperty("telravik.merchantName"));
                data.put("deviceId", System.getProperty("telravik.deviceId"));
                data.put("channel", System.getProperty("telravik.channel"));
            } else if (!PAY_TYPES.containsKey(transType)) {
                throw new JSONException("不支持的交易类型:" + transType);
            } else if (data.has("transAmount") && data.optLong("transAmount") <= 0) {
                throw new JSONException("交易金额有误:" + data.opt("transAmount"));
            } else {
                data.put("payType", System.getProperty("telravik.payType." + transType, PAY_TYPES.get(transType)));
                data.put("traceNo", String.format("%06d", ++trace));
            }
            reply.put("responseCode", "200").put("responseMessage", "交易成功").put("transData", data.toString());
        } catch (JSONException e) {
            try {
                reply.put("responseCode", "400").put("responseMessage", e.getMessage());
            } catch (JSONException ignored) {
            }
        }
        Log.i("DgPayService", transType + " " + message + " -> " + reply);
        callback.callback(reply.toString());
    }

    @Override
    public void openPage(String path) {
        Log.i("DgPayService", "opened page " + path);
    }

    @Override
    public IInterface queryLocalInterface(String descriptor) {
        return null; // another process: reached through the Proxy
    }
}
