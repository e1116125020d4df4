// Stand-in for the LKL payment app's main menu (another program, com.lkl.cloudpos.payment): answers each request
// from its extras. A trade (msg_tp 0200) gets the next trace number (batchbillno) and a reference number,
// echoes proc_cd, amount and order number, is kept in the app's records (the file of setting lkl.records) and its
// slip printed to print.dir; a reprint (proc_cd 700006) prints the kept trade of that trace again; a query
// (msg_tp 0300) answers with the last kept trade of that order number. The reply's msg_tp is the request's plus 10.
// A trade of no amount is refused (-2) with its order number and no reason.
package com.lkl.cloudpos.payment.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Properties;
import java.util.TreeSet;

public class MainMenuActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle in = getIntent().getExtras();
        File file = new File(System.getProperty("lkl.records", "target/lkl-records.properties"));
        Properties records = new Properties();
        try {
            if (file.exists()) {
                try (InputStream r = new FileInputStream(file)) {
                    records.load(r);
                }
            }
            JSONObject trade;
            if ("0300".equals(in.getString("msg_tp"))) {
                trade = find(records, "order_no", in.getString("order_no"));
            } else if ("700006".equals(in.getString("proc_cd"))) {
                trade = find(records, "batchbillno", in.getString("batchbillno"));
                if (trade != null) {
                    print(trade);
                }
            } else if (in.containsKey("amt") && Double.parseDouble(in.getString("amt")) <= 0) {
                setResult(-2, new Intent().putExtra("order_no", in.getString("order_no"))); // refused, with no reason
                finish();
                return;
            } else {
                String trace = String.format("%06d", records.size() + 1);
                Date now = new Date();
                trade = new JSONObject().put("proc_cd", in.getString("proc_cd")).put("amt", in.getString("amt"))
                        .put("order_no", in.getString("order_no")).put("batchbillno", trace)
                        .put("refernumber", new SimpleDateFormat("HHmmss").format(now) + trace)
                        .put("trans_date", new SimpleDateFormat("MMdd").format(now));
                records.setProperty(trace, trade.toString());
                file.getAbsoluteFile().getParentFile().mkdirs();
                try (OutputStream w = new FileOutputStream(file)) {
                    records.store(w, "LKL payment app stand-in: trades by trace number");
                }
                print(trade);
            }
            if (trade == null) {
                setResult(RESULT_CANCELED, new Intent().putExtra("reason", "原交易不存在"));
            } else {
                Intent out = new Intent().putExtra("msg_tp", String.format("%04d", Integer.parseInt(in.getString("msg_tp")) + 10));
                for (Iterator<String> keys = trade.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    out.putExtra(key, trade.getString(key));
                }
                setResult(RESULT_OK, out);
            }
        } catch (IOException | JSONException e) {
            setResult(RESULT_CANCELED, new Intent().putExtra("reason", e.toString()));
        }
        finish();
    }

    /** The kept trade with the highest trace whose field has that value, or null. */
    private static JSONObject find(Properties records, String field, String value) throws JSONException {
        JSONObject found = null;
        for (String trace : new TreeSet<>(records.stringPropertyNames())) {
            JSONObject trade = new JSONObject(records.getProperty(trace));
            if (trade.optString(field).equals(value)) {
                found = trade;
            }
        }
        return found;
    }

    private static void print(JSONObject trade) throws IOException {
        File dir = new File(System.getProperty("print.dir", "target/prints"));
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, "lkl-app.txt"), true)) {
            out.write(("slip " + trade + "\n").getBytes(StandardCharsets.UTF_8));
        }
    }
}
