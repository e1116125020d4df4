/*
 * Stand-in for the 收银通 payment app (another program, com.ixdevo.android.pospay): the activity that the SDK
 * starts on Android 11+ with ACTION_TYPE and params (RouteProvider takes the same request on older devices).
 * It answers with the broadcast {@code <params[0]>.com.ixdevo.L3.RESULT} (actionType, resultCode, errorMsg,
 * the app's versionName from the settings and the extras computed from the params): a trade echoes amount and order number
 * and gets the next voucher and a reference number (an amount of 0 is refused, and so is any trade while the POS
 * is locked); a void, refund, completion or pre-auth cancel needs the trade it names (by order, reference, voucher
 * number or authorisation code) and takes its amount when it gives none; sign-in answers the merchant and terminal
 * of the settings (syt.*); the card reader and camera read syt.track2 and scan.code; activation, lock, signature,
 * login, print header, TMK region and password-free settings are kept for the run and answered back; the balance
 * and the trade list come from the trades made since start; print content and trade slips (headed by the store
 * and cashier set) are written to {@code <print.dir>/syt-<time>-<n>.txt}.
 */
package com.ixdevo.android.pospay.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RouteActivity extends Activity {

    /** Per trade action: its transactionType (5 sale, 3 void, 4 refund, 0 other) and the names of its params. */
    private static final Map<String, String> TRADES = new HashMap<>();
    /** Per setting action: the names of its params, which the app keeps. */
    private static final Map<String, String> SETTINGS = new HashMap<>();
    private static final Map<String, String> config = new HashMap<>();
    private static final List<Bundle> journal = new ArrayList<>();
    private static int voucher;
    private static int printed;

    static {
        String[] specs = {"swipe_trans:5:amount,transId,print", "swipe_revoke:3:oriOrderId,oriReferenceNo,print,transId,oriVoucherNo",
                "swipe_refund:4:amount,oriOrderId,oriReferenceNo,print,transId", "input_card_refund:4:amount,oriOrderId,oriReferenceNo,print,transId,cardNo",
                "b_scan_c:5:amount,transId,print", "v_scan_b_wx:5:amount,transId,print", "v_scan_b_zfb:5:amount,transId,print",
                "v_scan_b_yl:5:amount,transId,print", "scan_pay_refund:4:amount,oriOrderId,oriReferenceNo,print",
                "pre_auth:0:print,transId,amount", "pre_auth_cancel:0:print,amount,authCode,transId",
                "pre_auth_cancel_by_input:0:print,amount,authCode,transId,cardNo", "pre_auth_done:5:print,amount,authCode,transId",
                "pre_auth_done_by_input:5:print,amount,authCode,transId,cardNo", "pre_auth_done_notify:5:print,amount,authCode",
                "pre_auth_done_cancel:3:print,,authCode,oriVoucherNo,transId",
                "pre_auth_done_cancel_by_input:3:print,,authCode,transId,cardNo,,,oriReferenceNo"};
        put(TRADES, specs);
        put(SETTINGS, "pos_activate:authorizeCode", "lock_pos:isLock", "electronic_signature:isElectronicSignature",
                "is_pos_device_login:isPosDeviceLogin", "setting_print_store_info:storeName,cashier",
                "setting_print_store_name:storeName", "setting_print_cashier:cashier", "set_tmk_region_info:kapId,posType",
                "set_pos_free_pwd_trade_config:isFreePwdTrade,maxAmount");
    }

    /** Puts each spec "action:rest" into the map as action -> rest. */
    private static void put(Map<String, String> map, String... specs) {
        for (String spec : specs) {
            map.put(spec.substring(0, spec.indexOf(':')), spec.substring(spec.indexOf(':') + 1));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        answer(this, getIntent().getStringExtra("ACTION_TYPE"), getIntent().getStringArrayExtra("params"));
        finish();
    }

    /** Serves one request and broadcasts the answer to the calling package (params[0]). */
    static synchronized void answer(Context context, String action, String[] params) {
        Intent reply = new Intent(params[0] + ".com.ixdevo.L3.RESULT").putExtra("actionType", action)
                .putExtra("resultCode", 0).putExtra("errorMsg", "成功").putExtra("version", System.getProperty("com.ixdevo.android.pospay.versionName"));
        try {
            String spec = TRADES.get(action);
            if (spec != null) {
                trade(reply, action, spec, params);
            } else if (SETTINGS.containsKey(action)) {
                String[] names = SETTINGS.get(action).split(",");
                StringBuilder set = new StringBuilder("已设置");
                for (int i = 0; i < names.length; i++) {
                    String value = i + 1 < params.length ? params[i + 1] : null;
                    if (value == null || value.isEmpty() || value.equals("null")) {
                        throw new IllegalArgumentException(names[i] + "为空");
                    }
                    config.put(names[i], value);
                    set.append(' ').append(names[i]).append('=').append(value);
                }
                reply.putExtra("errorMsg", set.toString());
            } else if (action.equals("electronic_signature_status")) {
                reply.putExtra("electronic_signature_status", !"false".equals(config.get("isElectronicSignature")));
            } else if (action.equals("get_pos_free_pwd_trade_config")) {
                reply.putExtra("amount", Integer.parseInt(config.getOrDefault("maxAmount", "0")))
                        .putExtra("is_free_pwd_trade", "true".equals(config.get("isFreePwdTrade")));
            } else if (action.equals("mag_card") || action.equals("camera_scanner")) {
                boolean card = action.equals("mag_card");
                String read = System.getProperty(card ? "syt.track2" : "scan.code", "");
                if (read.isEmpty()) {
                    throw new IllegalArgumentException(card ? "未检测到磁条卡" : "扫码超时");
                }
                reply.putExtra(card ? "trackInfo" : "scannerInfo", read);
            } else if (action.equals("pos_sign")) {
                reply.putExtra("merchantId", System.getProperty("syt.merchid")).putExtra("batchNo", System.getProperty("syt.batchno"))
                        .putExtra("merchantName", System.getProperty("syt.merchname")).putExtra("terminalId", System.getProperty("syt.terid"));
            } else if (action.equals("query_device_sn")) {
                reply.putExtra("device_sn", System.getProperty("syt.sn"));
            } else if (action.equals("get_balance_info")) {
                int balance = 0;
                for (Bundle t : journal) {
                    int type = t.getInt("transactionType");
                    balance += type == 5 ? t.getInt("amount") : type == 3 || type == 4 ? -t.getInt("amount") : 0;
                }
                reply.putExtra("amount", balance);
            } else if (action.equals("trans_query_list")) {
                reply.putExtra("tradeList", tradeList(params[1], Integer.parseInt(params[2]), Integer.parseInt(params[3])).toString());
            } else if (action.equals("trans_query_detail") || action.equals("reprint_ticket")) {
                Bundle t = find(params[1], params[2], action.equals("reprint_ticket") ? params[4] : null, null);
                if (t == null) {
                    throw new IllegalArgumentException("原交易不存在");
                }
                reply.putExtras(t);
                if (action.equals("reprint_ticket")) {
                    print(slip(t));
                }
            } else if (action.equals("print_ticket")) {
                JSONArray content = new JSONArray(params[1]);
                List<String> lines = new ArrayList<>();
                for (int i = 0; i < content.length(); i++) {
                    JSONObject line = content.getJSONObject(i);
                    lines.add("LCR".charAt(line.getInt("align")) + "" + line.getInt("size") + (line.getBoolean("bold") ? "B " : "  ")
                            + (line.has("text") ? line.getString("text") : "[image " + line.getString("bitmap").length() + " base64]"));
                }
                print(lines);
            }
        } catch (Exception e) {
            reply.putExtra("resultCode", 1).putExtra("errorMsg", e.getMessage());
        }
        Log.i("pospay", action + " -> " + reply.getExtras());
        context.sendBroadcast(reply);
    }

    private static void trade(Intent reply, String action, String spec, String[] params) throws Exception {
        String[] names = spec.substring(2).split(",", -1);
        Map<String, String> p = new HashMap<>();
        for (int i = 0; i < names.length && i + 1 < params.length; i++) {
            p.put(names[i], params[i + 1]);
        }
        int type = spec.charAt(0) - '0';
        if ("true".equals(config.get("isLock"))) {
            throw new IllegalStateException("POS已锁定");
        }
        Bundle original = find(p.get("oriOrderId"), p.get("oriReferenceNo"), p.get("oriVoucherNo"), p.get("authCode"));
        if (original == null && (p.containsKey("oriOrderId") || p.containsKey("oriReferenceNo") || p.containsKey("oriVoucherNo")
                || p.containsKey("authCode"))) {
            throw new IllegalArgumentException("原交易不存在");
        }
        int amount = p.containsKey("amount") ? Integer.parseInt(p.get("amount")) : original == null ? 0 : original.getInt("amount");
        if (p.containsKey("amount") && amount <= 0) {
            throw new IllegalArgumentException("交易金额错误");
        }
        Date now = new Date();
        String no = String.format("%06d", ++voucher);
        Bundle t = new Bundle();
        t.putString("transId", p.get("transId"));
        t.putInt("amount", amount);
        t.putString("voucherNo", no);
        t.putString("referenceNo", new SimpleDateFormat("HHmmss").format(now) + no);
        t.putString("order_id", "SYT" + new SimpleDateFormat("yyyyMMddHHmmss").format(now) + no);
        t.putString("authorizedResponseCode", p.containsKey("authCode") ? p.get("authCode") : String.format("%06d", voucher * 7919 % 1000000));
        t.putInt("transactionType", type);
        t.putString("transDate", new SimpleDateFormat("yyyyMMdd").format(now));
        t.putString("transTime", new SimpleDateFormat("HHmmss").format(now));
        t.putLong("transCreatedTime", now.getTime());
        t.putString("cardNo", p.containsKey("cardNo") ? p.get("cardNo") : System.getProperty("syt.cardno"));
        t.putString("cardType", "IC");
        t.putInt("paymentType", action.contains("scan") ? 2 : 1);
        t.putString("bankName", System.getProperty("syt.bankname"));
        t.putString("batchNo", System.getProperty("syt.batchno"));
        t.putString("merchantId", System.getProperty("syt.merchid"));
        t.putString("merchantName", System.getProperty("syt.merchname"));
        t.putString("terminalId", System.getProperty("syt.terid"));
        t.putString("answerCode", "00");
        journal.add(t);
        reply.putExtras(t);
        if ("true".equals(p.get("print"))) {
            print(slip(t));
        }
    }

    /** The trade of the journal with that order number, reference number, voucher number or authorisation code. */
    private static Bundle find(String orderId, String referenceNo, String voucherNo, String authCode) {
        for (Bundle t : journal) {
            if (orderId != null && (orderId.equals(t.getString("transId")) || orderId.equals(t.getString("order_id")))
                    || referenceNo != null && referenceNo.equals(t.getString("referenceNo"))
                    || voucherNo != null && voucherNo.equals(t.getString("voucherNo"))
                    || authCode != null && authCode.equals(t.getString("authorizedResponseCode"))) {
                return t;
            }
        }
        return null;
    }

    /** One page (from 1) of the trades of a merchant (all for an empty one), named as the SDK's TradeInfo. */
    private static JSONArray tradeList(String merchantId, int pageIndex, int pageSize) throws Exception {
        String[][] names = {{"transId", "customOrderId"}, {"voucherNo", "flowId"}, {"order_id", "orderId"}, {"transDate", "date"},
                {"transTime", "time"}, {"transCreatedTime", "createTimeStamp"}, {"paymentType", "payType"}};
        JSONArray list = new JSONArray();
        int skip = (Math.max(pageIndex, 1) - 1) * pageSize;
        for (Bundle t : journal) {
            if ((merchantId == null || merchantId.isEmpty() || merchantId.equals(t.getString("merchantId"))) && skip-- <= 0
                    && (pageSize <= 0 || list.length() < pageSize)) {
                JSONObject item = new JSONObject();
                for (String key : t.keySet()) {
                    item.put(key, t.get(key));
                }
                for (String[] n : names) {
                    item.put(n[1], item.remove(n[0]));
                }
                item.remove("cardType");
                list.put(item);
            }
        }
        return list;
    }

    private static List<String> slip(Bundle t) {
        List<String> lines = new ArrayList<>();
        for (String key : new String[]{"storeName", "cashier"}) {
            if (config.containsKey(key)) {
                lines.add(key + ": " + config.get(key));
            }
        }
        for (String key : new java.util.TreeSet<>(t.keySet())) {
            lines.add(key + ": " + t.get(key));
        }
        return lines;
    }

    /** The app's printer: writes the lines to the next file of print.dir. */
    private static void print(List<String> lines) throws Exception {
        File dir = new File(System.getProperty("print.dir", "target/prints"));
        dir.mkdirs();
        File file = new File(dir, String.format("syt-%tY%<tm%<td%<tH%<tM%<tS-%03d.txt", new Date(), ++printed % 1000));
        try (Writer out = new FileWriter(file)) {
            out.write(String.join("\n", lines) + "\n");
        }
        Log.i("pospay", "printed " + file);
    }
}
