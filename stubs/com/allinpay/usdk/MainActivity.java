/*
 * Stand-in for the Allinpay payment app (another program, com.allinpay.usdk): reads the RequestData of extra
 * "REQUEST" and answers a ResponseData in extra "RESPONSE" computed from it. A transaction (a request with an
 * AMOUNT) is echoed, gets the next trace number, a reference number, date and time, goes into the app's
 * journal and prints its slip; an amount of 0 is refused (REJCODE 13). Trans info and reprint answer from the
 * journal (REJCODE 25 when it holds no such transaction), kept in the file allinpay.data. Printing appends to
 * {@code <print.dir>/usdk.txt}. Merchant, terminal, card and balance come from the settings (allinpay.*).
 */
package com.allinpay.usdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import com.allinpay.usdk.core.data.Busi_Data;
import com.allinpay.usdk.core.data.RequestData;
import com.allinpay.usdk.core.data.ResponseData;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends Activity {

    /** The app's data, kept between runs in the file allinpay.data: its journal and its parameters. */
    private ArrayList<ResponseData> journal;
    private HashMap<String, Object> para;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RequestData request = (RequestData) getIntent().getSerializableExtra("REQUEST");
        ResponseData response = new ResponseData();
        String rejcode;
        File data = new File(System.getProperty("allinpay.data", "target/allinpay.data"));
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(data))) {
            journal = (ArrayList<ResponseData>) in.readObject();
            para = (HashMap<String, Object>) in.readObject();
        } catch (Exception e) { // no data yet
            journal = new ArrayList<>();
            para = new HashMap<>(Map.of("IS_ORDER_REVERSE", 1));
        }
        try {
            rejcode = answer(request, response);
            data.getAbsoluteFile().getParentFile().mkdirs();
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(data))) {
                out.writeObject(journal);
                out.writeObject(para);
            }
        } catch (Exception e) {
            rejcode = "96";
        }
        response.putValue("BUSINESS_ID", request.getValue("BUSINESS_ID"));
        response.putValue("REJCODE", rejcode);
        response.putValue("REJCODE_CN", rejcode.equals("00") ? "交易成功" : rejcode.equals("13") ? "无效金额"
                : rejcode.equals("25") ? "无此交易" : "系统故障");
        setResult(0, new Intent().putExtra("RESPONSE", response)); // the app answers with result code 0
        finish();
    }

    @SuppressWarnings("unchecked")
    private String answer(RequestData request, ResponseData response) throws Exception {
        switch (request.getValue("BUSINESS_ID")) {
            case Busi_Data.BUSI_MANAGER_GET_TRANS_INFO:
            case Busi_Data.BUSI_MANAGER_TRANS_REPRINT:
                for (int i = journal.size() - 1; i >= 0; i--) {
                    ResponseData done = journal.get(i);
                    if (matches(request.getValue("TRANS_CHECK"), done.getValue("TRANS_CHECK"))
                            && matches(request.getValue("ORIG_TRACE_NO"), done.getValue("TRACE_NO"))) {
                        response.getMap().putAll(done.getMap());
                        if (request.getValue("BUSINESS_ID").equals(Busi_Data.BUSI_MANAGER_TRANS_REPRINT)) {
                            print("usdk", "重打印 " + done.getMap());
                        }
                        return "00";
                    }
                }
                return "25";
            case Busi_Data.BUSI_MANAGER_SERVICE_PRINT:
                print("usdk", lines((List<RequestData>) request.getMap().get("PRINT_APPEND_CONTENT")));
                return "00";
            case Busi_Data.BUSI_MANAGER_SERVICE_GET_BASIC_INFO:
                response.putValue("MERCH_ID", System.getProperty("allinpay.merchid"));
                response.putValue("MERCH_NAME", System.getProperty("allinpay.merchname"));
                response.putValue("TER_ID", System.getProperty("allinpay.terid"));
                return "00";
            case Busi_Data.BUSI_MANAGER_SERVICE_GETPARA:
                response.putValue("USDK_PARA", new JSONObject(para).toString());
                return "00";
            case Busi_Data.BUSI_MANAGER_SERVICE_SETPARA:
                JSONObject set = new JSONObject(request.getValue("USDK_PARA"));
                for (String key : (Iterable<String>) set::keys) {
                    para.put(key, set.get(key));
                }
                return "00";
            case Busi_Data.BUSI_BALANCE_BANK_EC:
                response.putValue("CARD_NO", System.getProperty("allinpay.cardno"));
                response.putValue("BALANCE", System.getProperty("allinpay.balance"));
                return "00";
            case Busi_Data.BUSI_MANAGER_SERVICE_READCARD:
                response.putValue("CARD_NO", System.getProperty("allinpay.cardno"));
                return "00";
            case Busi_Data.BUSI_MANAGER_APP_CONFIG:
                return "00"; // the app's settings screen, left unchanged
            default: // a transaction
                if (Long.parseLong(request.getValue("AMOUNT")) == 0) {
                    return "13";
                }
                response.getMap().putAll(request.getMap());
                Date now = new Date();
                response.putValue("TRACE_NO", String.format("%06d", journal.size() + 1));
                response.putValue("REF_NO", new SimpleDateFormat("HHmmss").format(now) + response.getValue("TRACE_NO"));
                response.putValue("DATE", new SimpleDateFormat("MMdd").format(now));
                response.putValue("TIME", new SimpleDateFormat("HHmmss").format(now));
                response.putValue("MERCH_ID", System.getProperty("allinpay.merchid"));
                response.putValue("TER_ID", System.getProperty("allinpay.terid"));
                response.putValue("CARD_NO", System.getProperty("allinpay.cardno"));
                if (request.getValue("BUSINESS_ID").equals(Busi_Data.BUSI_SIMPLE_ORDER_AUTH_BANK)) {
                    response.putValue("AUTH_NO", String.format("A%05d", journal.size() + 1));
                }
                journal.add(response);
                print("usdk", "签购单 " + response.getMap());
                return "00";
        }
    }

    private static boolean matches(String wanted, String value) {
        return wanted.isEmpty() || wanted.equals(value);
    }

    /** The text of a print request's lines, a picture as its size. */
    public static String lines(List<RequestData> content) {
        StringBuilder text = new StringBuilder();
        for (RequestData line : content) {
            String words = line.getValue("PRINT_APPEND_TEXT");
            String pic = line.getValue("PRINT_APPEND_PIC");
            text.append(words.isEmpty() ? "" : words + "\n")
                    .append(pic.isEmpty() ? "" : "[图片 " + Base64.decode(pic, Base64.DEFAULT).length + " 字节]\n");
        }
        return text.toString();
    }

    /** Appends to the app's print file in the folder print.dir, a cut line after it. */
    public static void print(String app, String text) throws Exception {
        File dir = new File(System.getProperty("print.dir", "target/prints"));
        dir.mkdirs();
        Files.write(new File(dir, app + ".txt").toPath(), (text + "\n--------\n").getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }
}
