/*
 * Stand-in for the SYB cashier app (another program, com.landicorp.android.shouyinbao): reads the plain extras
 * of a request and answers RESULT_OK with them echoed and REJCODE 00: a transaction gets the next trace number
 * and a reference number (an amount of 0 is refused: RESULT_CANCELED with a reason), basic info the merchant
 * and terminal of the settings (allinpay.*), a print request appends its lines to {@code <print.dir>/syb.txt}.
 */
package com.landicorp.android.shouyinbao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.allinpay.usdk.core.data.Busi_Data;
import com.allinpay.usdk.core.data.RequestData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MainActivity extends Activity {

    private static int trace;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        Intent answer = new Intent().putExtras(request);
        answer.removeExtra("PRINT_APPEND_CONTENT");
        try {
            switch (request.getStringExtra("BUSINESS_ID")) {
                case Busi_Data.BUSI_MANAGER_SERVICE_GET_BASIC_INFO:
                    answer.putExtra("merchantId", System.getProperty("allinpay.merchid"))
                            .putExtra("merchantName", System.getProperty("allinpay.merchname"))
                            .putExtra("terminalId", System.getProperty("allinpay.terid"));
                    break;
                case Busi_Data.BUSI_MANAGER_SERVICE_PRINT:
                    com.allinpay.usdk.MainActivity.print("syb", com.allinpay.usdk.MainActivity.lines(
                            (List<RequestData>) request.getSerializableExtra("PRINT_APPEND_CONTENT")));
                    break;
                default: // a transaction; the sale names its amount "amount"
                    String amount = request.getStringExtra(request.hasExtra("amount") ? "amount" : "AMOUNT");
                    if (Long.parseLong(amount) == 0) {
                        setResult(RESULT_CANCELED, new Intent().putExtra("reason", "无效金额"));
                        finish();
                        return;
                    }
                    answer.putExtra("TRACE_NO", String.format("%06d", ++trace))
                            .putExtra("REF_NO", new SimpleDateFormat("HHmmss").format(new Date()) + String.format("%06d", trace));
            }
            answer.putExtra("REJCODE", "00");
            setResult(RESULT_OK, answer);
        } catch (Exception e) {
            setResult(RESULT_CANCELED, new Intent().putExtra("reason", "系统故障:" + e.getMessage()));
        }
        finish();
    }
}
