// Stand-in for the Sunmi L3 payment app (another program), started for the action sunmi.payment.L3.
// It reads the request's extras, does the trade on its own ledger and answers with the broadcast
// sunmi.payment.L3.RESULT: transType, resultCode (0 = done), errorMsg and the trade's extras.
// Merchant, terminal and card come from example/settings.properties (l3.*); a reprint goes to
// <print.dir>/L3.txt.
package com.sunmi.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

public class L3Activity extends Activity {

    /** The trades done since the app started, by transId. */
    private static final Map<String, Bundle> trades = new HashMap<>();
    private static int voucher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        int transType = request.getIntExtra("transType", -1);
        String transId = request.getStringExtra("transId");
        Intent result = new Intent("sunmi.payment.L3.RESULT");
        String error = null;
        switch (transType) {
            case 0: // sale
            case 2: // refund
                long amount = request.getLongExtra("amount", 0);
                if (amount <= 0) {
                    error = "金额错误";
                } else {
                    result.putExtras(trade(request, transType == 0 ? 1 : 3, amount));
                }
                break;
            case 1: // void: the original sale is found by its voucher number
                Bundle original = null;
                for (Bundle trade : trades.values()) {
                    if (trade.getString("voucherNo").equals(request.getStringExtra("oriVoucherNo"))) {
                        original = trade;
                    }
                }
                if (original == null) {
                    error = "原交易不存在";
                } else {
                    result.putExtras(trade(request, 2, original.getLong("amount")));
                }
                break;
            case 11: // reprint
            case 18: // query
                Bundle done = trades.get(transId);
                if (done == null) {
                    error = "无此交易";
                } else {
                    result.putExtras(done);
                    if (request.getBooleanExtra("isOnlyPrint", false)) {
                        print(done);
                    }
                }
                break;
            case 13: // terminal info
                result.putExtras(merchant());
                result.putExtra("model", Build.MODEL);
                result.putExtra("version", System.getProperty("l3.version", "1.0"));
                break;
            default:
                error = "不支持的交易类型";
        }
        result.putExtra("transType", transType);
        result.putExtra("resultCode", error == null ? 0 : -1);
        result.putExtra("errorMsg", error == null ? "交易成功" : error);
        sendBroadcast(result);
        finish();
    }

    private static Bundle merchant() {
        Bundle bundle = new Bundle();
        bundle.putString("merchantId", System.getProperty("l3.merchantId"));
        bundle.putString("merchantName", System.getProperty("l3.merchantName"));
        bundle.putString("terminalId", System.getProperty("l3.terminalId"));
        return bundle;
    }

    /** Does a trade of transactionType (1 sale, 2 void, 3 refund) and keeps it by transId. */
    private static Bundle trade(Intent request, int transactionType, long amount) {
        Date now = new Date();
        String voucherNo = String.format("%06d", ++voucher);
        Bundle trade = merchant();
        trade.putInt("transactionType", transactionType);
        trade.putInt("paymentType", request.getIntExtra("paymentType", 0));
        trade.putLong("amount", amount);
        trade.putString("transId", request.getStringExtra("transId"));
        trade.putString("voucherNo", voucherNo);
        trade.putString("referenceNo", new SimpleDateFormat("HHmmss").format(now) + voucherNo);
        trade.putString("batchNo", System.getProperty("l3.batchNo"));
        trade.putString("cardNo", System.getProperty("l3.cardNo"));
        trade.putString("issue", System.getProperty("l3.issue"));
        trade.putString("transDate", new SimpleDateFormat("MMdd").format(now));
        trade.putString("transTime", new SimpleDateFormat("HHmmss").format(now));
        trades.put(request.getStringExtra("transId"), trade);
        return trade;
    }

    private static void print(Bundle trade) {
        StringBuilder receipt = new StringBuilder("L3 reprint\n");
        for (String key : new TreeSet<>(trade.keySet())) {
            receipt.append(key).append(": ").append(trade.get(key)).append('\n');
        }
        File dir = new File(System.getProperty("print.dir", "target/prints"));
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, "L3.txt"), true)) {
            out.write(receipt.append("--------\n").toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
