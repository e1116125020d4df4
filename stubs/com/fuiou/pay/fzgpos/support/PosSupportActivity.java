/*
 * Stand-in for the Fuiou POS payment app (com.fuiou.pay.fzgpos; another program, not rebuilt): the
 * screen that FuiouPos starts for each request. It answers at once from the request: RESULT_OK with the
 * amount and order number echoed, a trace and reference number assigned (and an authorisation number
 * for a new pre-authorisation), the merchant and terminal numbers of the runner's settings for basic
 * info; a print request's spos lines go to a file in print.dir. A money request without an amount and
 * a type it does not know are cancelled with a reason.
 */
package com.fuiou.pay.fzgpos.support;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PosSupportActivity extends Activity {
    /** The terminal's trace number, counted up per request. */
    private static int trace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        int type = request.getIntExtra("transType", 0);
        String traceNo = String.format("%06d", ++trace);
        Intent answer = new Intent();
        if (type == 5) {
            answer.putExtra("merchantld", System.getProperty("fuiou.merchant.no"));
            answer.putExtra("terminalld", System.getProperty("fuiou.terminal.no"));
            answer.putExtra("merchantName", System.getProperty("fuiou.merchant.name"));
        } else if (type == 13) {
            try {
                print(new JSONObject(request.getStringExtra("data")).getJSONArray("spos"), traceNo);
            } catch (Exception e) {
                cancel("打印失败:" + e.getMessage());
                return;
            }
            answer.putExtra("reason", "PRINT SUCCESS END");
        } else if (type > 20 && type < 24 || type > 30 && type < 35) {
            String amount = request.getStringExtra("amount");
            if (amount == null || !amount.matches("\\d+") || Long.parseLong(amount) <= 0) {
                cancel("金额无效");
                return;
            }
            for (String name : new String[]{"amount", "orderNumber", "oldTrace", "oldRefNo", "authNo", "transMMDD"}) {
                if (request.hasExtra(name)) {
                    answer.putExtra(name, request.getStringExtra(name));
                }
            }
            answer.putExtra("transType", type);
            answer.putExtra("traceNo", traceNo);
            answer.putExtra("referenceNo", new SimpleDateFormat("HHmmss").format(new Date()) + traceNo);
            if (type == 31) {
                answer.putExtra("authNo", traceNo);
            }
        } else {
            cancel("不支持的交易类型:" + type);
            return;
        }
        setResult(RESULT_OK, answer);
        finish();
    }

    private void cancel(String reason) {
        setResult(RESULT_CANCELED, new Intent().putExtra("reason", reason));
        finish();
    }

    /** One line per item: position, size, bold, the kind when not text, and the content. */
    private static void print(JSONArray spos, String traceNo) throws Exception {
        File dir = new File(System.getProperty("print.dir", "target/prints"));
        dir.mkdirs();
        try (PrintWriter out = new PrintWriter(new File(dir, "fuiou-" + traceNo + ".txt"), "UTF-8")) {
            for (int i = 0; i < spos.length(); i++) {
                JSONObject item = spos.getJSONObject(i);
                String kind = item.getString("contenttype");
                out.println(item.getString("position") + " size" + item.getString("size")
                        + ("1".equals(item.optString("bold")) ? " bold " : " ")
                        + ("txt".equals(kind) ? "" : "[" + kind + "] ") + item.optString("content"));
            }
        }
    }
}
