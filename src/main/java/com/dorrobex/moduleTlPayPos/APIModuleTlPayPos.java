/*
 * Bridges script calls to an external payment app on a card terminal. Each public sync method
 * builds a RequestData whose BUSINESS_ID picks the operation, then doTrans and doIntentTrans
 * launch the app's activity with that request. The call blocks until onActivityResult puts the
 * answer into a one-slot queue or a timeout passes. The activity request code is the BUSINESS_ID,
 * kept in currentRequestCode so results of other requests are ignored. Answers are JSON built by
 * Util with an errno of 0 or 1. Print calls first turn script content into per-line RequestData,
 * rendering pictures and QR codes as Base64 JPEG.
 */
package com.dorrobex.moduleTlPayPos;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.allinpay.usdk.core.data.Busi_Data;
import com.allinpay.usdk.core.data.RequestData;
import com.allinpay.usdk.core.data.ResponseData;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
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

public class APIModuleTlPayPos extends UZModule {

    private final static String logTag = "APIModuleTlPayPos";

    /**
     * Component of the external payment app that every request is launched in;
     * jsmethod_is_usdk_sync resolves the same component to check that the app is present.
     */
    private static final String USDK_CLS = "com.allinpay.usdk.MainActivity";
    private static final String USDK_PKG = "com.allinpay.usdk";
    /**
     * Reject code that counts as success in onActivityResult; any other code turns the answer into
     * an error.
     */
    private static final String RET_REJCODE = "00";
    /**
     * errno values in the JSON answers; multi-page printing stops at the first answer whose errno
     * is not 0.
     */
    private static final int RET_SUCCESS_CODE = 0;
    private static final int RET_ERROR_CODE = 1;

    /**
     * lock allows one payment-app request at a time; printLock allows one multi-page print at a time.
     */
    private byte[] lock = new byte[0];
    private byte[] printLock = new byte[0];
    /**
     * Seconds to wait for the payment app when the caller's timeout is null or not positive.
     */
    private static final Integer waitBlockTimeout = 60;
    /**
     * One-slot hand-off from onActivityResult to the thread blocked in waitBlock. It is cleared
     * before each launch so a stale answer cannot satisfy a new request, and an offer made while
     * it is still full is dropped.
     */
    private BlockingQueue<JSONObject> blockingQueue = new ArrayBlockingQueue<>(1);
    /**
     * BUSINESS_ID of the request last launched; onActivityResult discards results whose request
     * code differs, and nothing resets it after an answer arrives.
     */
    private Integer currentRequestCode;

    public APIModuleTlPayPos(UZWebView webView) {
        super(webView);
    }


    /**
     * Sale: the integer amount goes through Util.zerofilling and is sent as the AMOUNT string;
     * memo and transcheck are passed unchanged, and the call blocks until the app answers or the
     * wait times out.
     */
    public ModuleResult jsmethod_sale_bank_sync(UZModuleContext moduleContext) {

        //消费
        Integer amount = moduleContext.optInt("amount");
        String memo = moduleContext.optString("memo");
        String transcheck = moduleContext.optString("transcheck");
        moduleContext.optJSONObject("extra");
        String str_amount = Util.zerofilling(amount);
        RequestData request = new RequestData();
        request.putValue("BUSINESS_ID", Busi_Data.BUSI_SALE_BANK);//业务代号，必填
        request.putValue("AMOUNT", str_amount);
        request.putValue("MEMO", memo);
        request.putValue("TRANS_CHECK", transcheck);

        return doTrans(request, moduleContext);
    }

    /**
     * Void of an earlier transaction identified by its trace number, with the same amount and
     * transcheck handling as a sale.
     */
    public ModuleResult jsmethod_void_bank_sync(UZModuleContext moduleContext) {

        Integer amount = moduleContext.optInt("amount");
        String orig_trace_no = moduleContext.optString("origtraceno");
        String transcheck = moduleContext.optString("transcheck");
        String str_amount = Util.zerofilling(amount);

        RequestData request = new RequestData();
        request.putValue("BUSINESS_ID", Busi_Data.BUSI_VOID_BANK);
        request.putValue("AMOUNT", str_amount);
        request.putValue("ORIG_TRACE_NO", orig_trace_no);
        request.putValue("TRANS_CHECK", transcheck);

        return doTrans(request, moduleContext);
    }

    /**
     * Refund identified by the original reference number and date rather than by a trace number.
     */
    public ModuleResult jsmethod_refund_bank_sync(UZModuleContext moduleContext) {
        Integer amount = moduleContext.optInt("amount");
        String orig_ref_no = moduleContext.optString("origrefno");
        String orig_date = moduleContext.optString("origdate");
        String transcheck = moduleContext.optString("transcheck");
        String str_amount = Util.zerofilling(amount);


        RequestData request = new RequestData();
        request.putValue("BUSINESS_ID", Busi_Data.BUSI_REFUND_BANK);
        request.putValue("AMOUNT", str_amount);
        request.putValue("ORIG_REF_NO", orig_ref_no);
        request.putValue("ORIG_DATE", orig_date);
        request.putValue("TRANS_CHECK", transcheck);

        return doTrans(request, moduleContext);
    }

    /**
     * Needs only the business id; apart from timeout and kmextra, read in doIntentTrans, no script
     * parameters are used.
     */
    public ModuleResult jsmethod_balance_bank_sync(UZModuleContext moduleContext) {

        RequestData request = new RequestData();
        request.putValue("BUSINESS_ID", Busi_Data.BUSI_BALANCE_BANK_EC);


        return doTrans(request, moduleContext);
    }

    /**
     * Transaction lookup by transcheck; BUS_INFO is a fixed string with IS_PRINT set to 0.
     */
    public ModuleResult jsmethod_get_trans_info_sync(UZModuleContext moduleContext) {
        String transcheck = moduleContext.optString("transcheck");
        RequestData requestData = new RequestData();
        requestData.putValue("BUSINESS_ID", Busi_Data.BUSI_MANAGER_GET_TRANS_INFO);
        requestData.putValue("TRANS_CHECK", transcheck);
        requestData.putValue("BUS_INFO", "{IS_PRINT:0}");
        return doTrans(requestData, moduleContext);
    }

    public ModuleResult jsmethod_reprint_sync(UZModuleContext moduleContext) {
        String transcheck = moduleContext.optString("transcheck");
        String origtraceno = moduleContext.optString("origtraceno");
        RequestData requestData = new RequestData();
        requestData.putValue("BUSINESS_ID", Busi_Data.BUSI_MANAGER_TRANS_REPRINT);
        requestData.putValue("TRANS_CHECK", transcheck);
        requestData.putValue("ORIG_TRACE_NO", origtraceno);
        return doTrans(requestData, moduleContext);
    }

    public ModuleResult jsmethod_app_config_sync(UZModuleContext moduleContext) {
        RequestData requestData = new RequestData();
        requestData.putValue("BUSINESS_ID", Busi_Data.BUSI_MANAGER_APP_CONFIG);
        return doTrans(requestData, moduleContext);
    }

    public ModuleResult jsmethod_readcard_sync(UZModuleContext moduleContext) {
        RequestData requestData = new RequestData();
        requestData.putValue("BUSINESS_ID", Busi_Data.BUSI_MANAGER_SERVICE_READCARD);
        return doTrans(requestData, moduleContext);
    }

    /**
     * Single-page print: content is an array of line objects converted by transPrintContent and
     * sent with the caller's page value and print version 1.
     */
    public ModuleResult jsmethod_print_sync(UZModuleContext moduleContext) {
        Integer page = moduleContext.optInt("page");
        Integer printVersion = 1;

        List<RequestData> line = transPrintContent(moduleContext.optJSONArray("content"));
        RequestData requestData = new RequestData();
        requestData.putValue("BUSINESS_ID", Busi_Data.BUSI_MANAGER_SERVICE_PRINT);
        requestData.putValue("PRINT_APPEND_PAGE", page);
        requestData.putValue("PRINT_VERSION", printVersion);
        requestData.putValue("PRINT_APPEND_CONTENT", line);

        return doTrans(requestData, moduleContext);
    }

    /**
     * Converts only the top-level array; jsmethod_multi_print_sync then expects each page element
     * to still be a JSONArray.
     */
    private List<Object> transMultiPrintContent(JSONArray jsonArray) {
        return Util.jsonArrayToList(jsonArray);
    }

    /**
     * js传过来的参数解析为sdk所需要的格式
     */
    private List<RequestData> transPrintContent(JSONArray jsonArray) {
        // Each element is cast to HashMap below, so any other element type throws
        // ClassCastException out of the calling jsmethod, before doIntentTrans could turn it into
        // an error answer.
        List<Object> content = Util.jsonArrayToList(jsonArray);
        List<RequestData> line = new ArrayList<>();
        for (int i = 0; i < content.size(); i++) {
            String text = null;
            // Defaults used when a line omits locate, size or bold.
            int align = 3;
            int fontsize = 24;
            int bold = 0;

            Bitmap bitmap = null;

            RequestData requestData = new RequestData();
            HashMap hashMap = (HashMap) content.get(i);
            if (hashMap.containsKey("text")) {

                text = (String) hashMap.get("text");
            }
            if (hashMap.containsKey("url")) {
                String local_net_path = (String) hashMap.get("url");
                bitmap = Util.getLocalOrNetBitmap(local_net_path);
            }
            if (hashMap.containsKey("bold")) {
                // bold, size, locate and the QR dimensions are cast to String and parsed, so the
                // script must send them as digit strings; a numeric JSON value or non-digit text
                // throws.
                bold = Integer.valueOf((String) hashMap.get("bold"));
            }

            if (hashMap.containsKey("size")) {
                fontsize = Integer.valueOf((String) hashMap.get("size"));


            }
            if (hashMap.containsKey("locate")) {
                align = Integer.valueOf((String) hashMap.get("locate"));
            }
            if (hashMap.containsKey("qrcode")) {
                // A QR code replaces any picture loaded from url only when the image file is
                // created; if creation fails the url picture, if any, is kept.
                String qrcode = (String) hashMap.get("qrcode");
                int w = 192;
                int h = 192;
                // A custom size applies only when both qrcode_w and qrcode_h are present;
                // otherwise the image is 192 by 192.
                if (hashMap.containsKey("qrcode_w") && hashMap.containsKey("qrcode_h")) {
                    w = Integer.valueOf((String) hashMap.get("qrcode_w"));
                    h = Integer.valueOf((String) hashMap.get("qrcode_h"));
                }
                String randFileName = getRandFileName(makeRealPath("fs://data/kmqrcode"), "jpeg");
                boolean qrCodeCreateResult = QRCodeUtil.createQRImage(qrcode, w, h, null, randFileName);
                if (qrCodeCreateResult) {
                    String filePath = "file://" + randFileName;
                    bitmap = Util.getLocalOrNetBitmap(filePath);
                }
                // The temporary file is deleted right after loading, whether or not creation
                // succeeded.
                new File(randFileName).delete();
            }

            if (text != null) {
                requestData.putValue("PRINT_APPEND_TEXT", text);
            }
            if (bitmap != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Quality 0 gives the smallest JPEG; Base64 flag 0 is DEFAULT, which inserts line
                // breaks into the encoded text.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 0, baos);
                requestData.putValue("PRINT_APPEND_PIC", Base64.encodeToString(baos.toByteArray(), 0));
            }
            // Alignment, size and bold are always set, so a line may carry text, a picture, both
            // or neither.
            requestData.putValue("PRINT_APPEND_LOCATE", align);
            requestData.putValue("PRINT_APPEND_SIZE", fontsize);
            requestData.putValue("PRINT_APPEND_BOLD", bold);
            line.add(requestData);
        }

        return line;
    }

    /**
     * 在指定路径下面生成随机命名文件，返回文件路径
     */
    private String getRandFileName(String path, String ext) {
        File f = new File(path);
        if (!f.exists()) {
            f.mkdirs();
        }
        // Math.random() lies in [0,1), so the factor lies in [1,10) and n is a six-digit number
        // from 100000 to 999999; Util.getTransCheck turns it into the name, and names can repeat.
        int n = (int) ((Math.random() * 9 + 1) * 100000);
        String fileName = Util.getTransCheck(Integer.toString(n));
        return path + "/" + fileName + "." + ext;
    }

    /**
     * Prints several pages, one payment-app request per page, under printLock so two multi-page
     * jobs do not interleave; other calls take only lock, per request, and can still run between
     * pages.
     */
    public ModuleResult jsmethod_multi_print_sync(UZModuleContext moduleContext)
    {
        synchronized (printLock)
        {
            Integer page = moduleContext.optInt("page");
            // Pause between pages in milliseconds, 100 when not given.
            Integer waitMillis=moduleContext.optInt("wait",100);
            Integer printVersion = 1;
            List<Object> content = transMultiPrintContent(moduleContext.optJSONArray("content"));
            int len = content.size();
            JSONObject ret=null;
            if(len>0)
            {
                for(int i=0;i<content.size();i++) {
                    Object pageContent= content.get(i);
                    // Elements that are not arrays are skipped; if none is an array, ret stays
                    // null and the call answers as for empty content.
                    if(pageContent instanceof JSONArray) {
                        List<RequestData> line = transPrintContent((JSONArray)pageContent);
                        RequestData requestData = new RequestData();
                        requestData.putValue("BUSINESS_ID", Busi_Data.BUSI_MANAGER_SERVICE_PRINT);
                        requestData.putValue("PRINT_APPEND_PAGE", page);
                        requestData.putValue("PRINT_VERSION", printVersion);
                        requestData.putValue("PRINT_APPEND_CONTENT", line);
                         ret = doIntentTrans(requestData, moduleContext);
                         try {
                             int errno = ret.getInt("errno");
                             // The first page whose answer has a non-zero errno ends the job and
                             // that answer is returned, so later pages are not printed; an answer
                             // without errno is only logged and printing continues.
                             if(errno!=RET_SUCCESS_CODE) {
                                 return new ModuleResult(ret);
                             }
                         } catch (JSONException e) {
                             e.printStackTrace();
                         }
                         // len counts all elements, so a pause also follows the last array page
                         // when non-array elements come after it.
                         if(i+1<len) {
                             // pause between pages
                             try {
                                 // A plain sleep: a payment call on another thread may be waiting
                                 // on blockingQueue meanwhile.
                                 Thread.sleep(waitMillis);
                             } catch (InterruptedException e) {
                                 e.printStackTrace();
                             }
                         }
                    }
                }
                // On success the answer of the last printed page is returned.
                if (ret != null) return new ModuleResult(ret);
            }
            return new ModuleResult(Util.apiJsonResult(RET_ERROR_CODE, "打印内容不能为空", null));
        }
    }


    public ModuleResult jsmethod_get_basic_info_sync(UZModuleContext moduleContext) {

        RequestData requestData = new RequestData();
        requestData.putValue("BUSINESS_ID", Busi_Data.BUSI_MANAGER_SERVICE_GET_BASIC_INFO);
        return doTrans(requestData, moduleContext);
    }

    /**
     * Blocks the calling thread until doIntentTrans returns an answer or a timeout error.
     */
    private ModuleResult doTrans(RequestData request,UZModuleContext moduleContext)
    {
        Log.d(logTag, "doTrans");
        return new ModuleResult(doIntentTrans(request, moduleContext));
    }

    private JSONObject doIntentTrans(RequestData request, UZModuleContext moduleContext)
    {
        Log.d(logTag,"doTrans");
        // Holding lock across launch and wait keeps one request in flight, so currentRequestCode
        // and the queue belong to that request.
        synchronized (lock) {
            JSONObject ret = new JSONObject();
            try {

                JSONObject extra = moduleContext.optJSONObject("kmextra");
                Integer timeout = moduleContext.optInt("timeout");
                // Example: a timeout of 30 waits 30 seconds; 0 or a negative value waits 60.
                if (timeout == null || timeout <= 0) timeout = waitBlockTimeout;
                Map<String, Object> requestParams = Util.transfromUpperCase(request.getMap());
                Log.d(logTag, new JSONObject(requestParams).toString());
                // BUSINESS_ID doubles as the activity request code so onActivityResult can match
                // the answer; it must parse as an integer.
                Integer requestCode = Integer.valueOf(request.getValue("BUSINESS_ID"));
                currentRequestCode = requestCode;
				Intent intent =new Intent();
		        intent.setComponent(new ComponentName(USDK_PKG, USDK_CLS));
                Bundle bundle = new Bundle();
                bundle.putSerializable("REQUEST", request);
                intent.putExtras(bundle);
                // Clearing before the launch drops a late answer of an earlier timed-out request.
                if (blockingQueue.size() > 0) {
                    blockingQueue.clear();
                }
                startActivityForResult(intent, requestCode);
                ret = waitBlock(requestCode, timeout);
                // The caller's kmextra object is echoed back in the answer.
                if(extra!=null) {
                    try {
                        ret.put("kmextra", extra);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                // Any failure, including the activity launch, becomes an errno 1 answer carrying
                // the exception message.
                ret = Util.apiJsonResult(RET_ERROR_CODE, e.getMessage(), null);
            }finally {
                // Returning from finally also swallows any exception thrown inside the catch
                // block.
                return ret;
            }
        }
    }

    private JSONObject waitBlock(int requestCode, Integer timeout) {
        try {
            // Waits up to timeout seconds for onActivityResult to offer an answer.
            JSONObject retTemp = blockingQueue.poll(timeout, TimeUnit.SECONDS);
            // A second short poll discards anything that arrives within 50 ms after the first
            // answer.
            blockingQueue.poll(50, TimeUnit.MILLISECONDS);

            // null means the wait expired; the caller gets errno 1 with a timeout message.
            if (null == retTemp) {
                Log.d(logTag, requestCode+" dotrans success");
                return Util.apiJsonResult(RET_ERROR_CODE, "等待超时", null);
            } else  {
                return retTemp;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // An interrupted wait gives the same timeout answer.
        return Util.apiJsonResult(RET_ERROR_CODE, "等待超时", null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        JSONObject ret = new JSONObject();
        // results of other requests are not handed to the waiting call
        boolean offerResult = true;
        try {
            if (data == null) {
                Log.d("", "no data provided");
                throw new Exception("no data provided");
            }
            Bundle extras = data.getExtras();
            if (extras == null) {
                Log.d("", "No Extras provided");
                throw new Exception("no extras provided");
            }

            Integer BUSI_QUERY_SETTLE = Busi_Data.BUSI_MANAGER_TRANS_SETTLE;
            Integer BUSI_QUERY_RTSETTLE = Busi_Data.BUSI_MANAGER_TRANS_REPRINT_SETTLE;
            // requestCode is compared by value with the unboxed currentRequestCode; on a mismatch
            // nothing is offered, since offerResult is cleared before returning.
            if (requestCode!=currentRequestCode)
            {
                Log.d("","结算，直接返回不操作");
                offerResult = false;
                return;
            }

            //非结算类交易添加结果
            ResponseData response = (ResponseData) extras.getSerializable("RESPONSE");

            String rejcode = response.getValue("REJCODE");
            Log.d(logTag, requestCode + "_交易结果：" + response.getValue("REJCODE_CN"));
            Log.d(logTag, "调用返回：" + Integer.toString(resultCode) + ",rejcode:" + rejcode);
            // The success answer carries the response map with its keys upper-cased by Util.
            ret = Util.apiJsonSuccResult(Util.transfromUpperCase(response.getMap()));
            Log.d(logTag, ret.toString());
            // Only resultCode 0 together with REJCODE "00" stays a success; otherwise the answer
            // becomes errno 1 with the request code and the REJCODE_CN text. A missing REJCODE
            // throws and also ends as an error answer.
            if (resultCode != 0 || !rejcode.equals(RET_REJCODE))/*连接失败或交易不成功*/ {
                ret = Util.apiJsonResult(RET_ERROR_CODE, requestCode + ":交易失败:" + response.getValue("REJCODE_CN"), null);
            }

        } catch (JSONException e) {
            ret = Util.apiJsonResult(RET_ERROR_CODE, requestCode + ":交易失败:" + e.getMessage(), null);
            Log.d(logTag, e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            ret = Util.apiJsonResult(RET_ERROR_CODE, requestCode + ":交易失败:" + e.getMessage(), null);
            Log.d(logTag, e.getMessage());
            e.printStackTrace();
        } finally {
            // offer does not wait: if the slot is already full, this answer is dropped.
            if(offerResult && blockingQueue!=null)
            {
                blockingQueue.offer(ret);
            }
        }
    }



    /**
     * Reports errno 0 when the payment app's activity resolves on the device, else errno 1; no
     * request is sent to the app.
     */
    public ModuleResult jsmethod_is_usdk_sync(UZModuleContext moduleContext) {
        Intent intent =new Intent();
        intent.setComponent(new ComponentName(USDK_PKG,USDK_CLS));
        JSONObject ret = null;
        if(Util.isIntentExisting(intent,this.getContext())) {
            ret = Util.apiJsonResult(RET_SUCCESS_CODE, "exist usdk", null);
        }
        else {
            ret = Util.apiJsonResult(RET_ERROR_CODE, "not exist usdk", null);
        }
        return new ModuleResult(ret);
    }

    /**
     * 生命周期
     */
    @Override
    protected void onClean() {
    }


}
