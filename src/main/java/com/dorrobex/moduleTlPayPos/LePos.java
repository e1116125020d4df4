/*
 * Bridges web-view module calls to an external payment app and a receipt printer, and turns each
 * asynchronous reply into a synchronous result. Transaction methods check their input, build a
 * Bundle and call doIntent, which records currentTransType, starts the SUMMI_INTENT_ACTION
 * activity and blocks on a one-slot queue until the broadcast receiver offers a reply or the
 * timeout ends. The receiver ignores replies whose transType differs from the pending request, and
 * reshapes successful ones with convertResult. Printing methods are fed by the printer listener
 * through the same queue. They also hold the same lock as doIntentTrans, so only one caller at a
 * time waits on that queue.
 */
package com.dorrobex.moduleTlPayPos;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.ixdevo.IPrinter;
import com.ixdevo.SunmiPrinter;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LePos extends BasePos implements IKmPos {

    /**
     * Reported as "paychannel" in the INFO result built by convertResult.
     */
    private static final Integer payChannel = 5;
    protected static final String logTag = "LePos";
    /**
     * A reply's resultCode equal to this value is treated as a successful transaction by the
     * receiver.
     */
    private static final int RET_SUMMI_RETCODE = 0;
    private static final int RET_ERROR_CODE = 1;
    private static final int RET_SUCCESS_CODE = 0;
    private static final String SUMMI_INTENT_RESULT = "sunmi.payment.L3.RESULT";
    private static final String SUMMI_INTENT_ACTION = "sunmi.payment.L3";


    /**
     * Default wait, used by getTimeout whenever the caller's timeout is missing, zero or negative.
     */
    private static final Integer waitBlockTimeout = 60;//秒
    /**
     * Set by doIntentTrans before the activity starts, and read by the receiver on the broadcast
     * thread to decide whether a reply belongs to the pending request.
     */
    private Integer currentTransType;
    /**
     * Capacity one: offer returns false when an entry is already waiting, so a second reply is
     * dropped until the first is taken.
     */
    private BlockingQueue<JSONObject> blockingQueue;


    private String packageName;

    public LePos(UZWebView webView) {
        super(webView);
        // The queue must exist before the receiver is registered on the next lines, because the
        // receiver offers into it.
        blockingQueue = new ArrayBlockingQueue<JSONObject>(1);
        IntentFilter filter = new IntentFilter();
        filter.addAction(SUMMI_INTENT_RESULT);
        getContext().registerReceiver(receiver, filter);
        // Captured once so the receiver can compare it with the package of the context it is
        // called with.
        packageName = getContext().getPackageName();
        logger.info("初始化", logTag, "init lepos", null);
    }


    @Override
    protected void onClean() {
        // Pairs with the registerReceiver call in the constructor.
        getContext().unregisterReceiver(receiver);
    }

    /**
     * Turns printer callbacks into queue entries that the print methods poll for. For example,
     * errno 3 with message "x" produces an error result carrying the text "3_x".
     */
    final IPrinter.Listener listener = new IPrinter.Listener() {
        @Override
        public void onError(int errno, String errmsg) {
            logger.info("打印回调", logTag, "onError: " + errno + "_" + errmsg, null);
            try {
                // offer never blocks the callback thread; if an unread result is already queued,
                // this one is lost.
                blockingQueue.offer(Util.apiJsonResult(RET_ERROR_CODE, errno + "_" + errmsg, null));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSuccess() {
            logger.info("打印回调", logTag, "onSuccess", null);
            try {
                blockingQueue.offer(Util.apiJsonSuccResult(null));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Starts as an empty object, so only the assignments in the try and catch blocks give
            // it content.
            JSONObject ret = new JSONObject();
            //回包与当前操作不一致时不通知结果
            boolean shouldNotify = true;
            try {
                if (!context.getPackageName().equals(packageName)) {
                    throw new Exception("package name is not equal");
                }
                if (!intent.getAction().equals(SUMMI_INTENT_RESULT)) {
                    throw new Exception("is not sum " + SUMMI_INTENT_RESULT);
                }
                if (intent == null) {
                    throw new Exception("no data provided");
                }
                //获取扩展字段数据
                Bundle extras = intent.getExtras();
                if (extras == null) {
                    throw new Exception("no extras provided");
                }
                // Copies every extra into a map, which is used both for logging and as the input
                // to conversion.
                Map<String, Object> res = new HashMap<>();
                for (String key : extras.keySet()) {
                    res.put(key, extras.get(key));
                }
                // Bundle.getInt returns 0 when the key is absent, so a reply without transType
                // matches only a pending request of type 0.
                int transType = extras.getInt("transType");
                // currentTransType is unboxed for this comparison. A reply to an earlier or
                // different request sets shouldNotify to false, so nothing is queued and the
                // waiting caller keeps waiting until its timeout.
                if (currentTransType != transType) {
                    //两次操作transType不一致，直接返回，不需要通知结果
                    logger.info("乐刷回包数据接收-两次操作不一致，直接返回，不需要通知结果", logTag, res, null);
                    shouldNotify = false;
                    return;
                }
                logger.info("乐刷接收回包数据", logTag, res, null);
                int resultCode = extras.getInt("resultCode");
                String errMsg = extras.getString("errorMsg");
                res = Util.transfromUpperCase(res);
                // Only the success branch reshapes the extras. A failure result carries the
                // transType and the app's errorMsg instead.
                if (resultCode == RET_SUMMI_RETCODE) {
                    res = convertResult(transType, res);
                    ret = Util.apiJsonSuccResult(res);
                } else {
                    ret = Util.apiJsonResult(RET_ERROR_CODE, transType + ":交易失败:" + errMsg, null);
                }
            } catch (JSONException e) {
                ret = Util.apiJsonResult(RET_ERROR_CODE, ":交易失败:" + e.getMessage(), null);
                e.printStackTrace();
            } catch (Exception e) {
                ret = Util.apiJsonResult(RET_ERROR_CODE, ":交易失败:" + e.getMessage(), null);
                e.printStackTrace();
            } finally {
                // finally also runs after the return above. That is why a flag, not control flow,
                // decides whether the result is queued.
                if (shouldNotify) {
                    logger.info("乐刷回包数据通知", logTag, ret, null);
                    if (blockingQueue != null) {
                        blockingQueue.offer(ret);
                    }
                }
            }
        }
    };


    /**
     * For consume, refund, local record and revoke replies, the method requires a known
     * transactiontype and renames fields through mapKey, which pairs each reply field with the
     * module's name for it (for example referenceno with refno). It then adds the fixed fields.
     * INFO replies are renamed and tagged with a vendor and payChannel. Any other type, such as
     * PRINT, is returned unchanged.
     */
    public Map<String, Object> convertResult(Integer transType, Map<String, Object> res) throws Exception {
        if (transType == TransType.CONSUME ||
                transType == TransType.REFUND ||
                transType == TransType.LOCAL_RECORD ||
                transType == TransType.REVOKE) {
            //消费、退款、查询、撤销
            HashMap<String, String> mapKey = new HashMap<>();
            mapKey.put("authno", "authno");
            mapKey.put("amount", "amount");
            mapKey.put("batchno", "batchno");
            mapKey.put("cardno", "cardno");
            mapKey.put("cardtype", "cardtype");
            mapKey.put("accounttype", "cardtypeidenty");
            mapKey.put("transdate", "date");
            mapKey.put("issue", "issname");
            mapKey.put("merchantid", "merchid");
            mapKey.put("merchantname", "merchname");
            mapKey.put("referenceno", "refno");
            mapKey.put("terminalid", "terid");
            mapKey.put("transtime", "time");
            mapKey.put("voucherno", "traceno");
            mapKey.put("transid", "transcheck");
            // Starts as TRANSACTION_TYPE_NO, so a reply without transactiontype ends in the
            // exception below.
            String convertedType = Constants.TRANSACTION_TYPE_NO;
            if (res.containsKey("transactiontype")) {
                // The cast requires the extra to hold an Integer; any other type throws, and the
                // receiver's generic catch reports it.
                convertedType = convertTransactionType((Integer) res.get("transactiontype"));
            }
            if (convertedType.equals(Constants.TRANSACTION_TYPE_NO)) {
                throw new Exception("无交易");
            }
            res = Util.convertResult(res, mapKey);
            res.put("transtype", convertedType);
            res.put("expdate", "");
            res.put("memo", "");
            res.put("transticketno", res.get("transcheck"));
            res.put("origrefno", "");//原交易参考号
            res.put("origtraceno", "");//原交易凭证号
        } else if (transType == TransType.INFO) {
            //获取设备信息
            HashMap<String, String> mapKey = new HashMap<>();
            mapKey.put("merchantid", "merchid");
            mapKey.put("merchantname", "merchname");
            mapKey.put("model", "model");
            mapKey.put("terminalid", "terid");
            mapKey.put("version", "versioncode");
            res = Util.convertResult(res, mapKey);
            res.put("vendor", "Sunmi");
            res.put("paychannel", payChannel);
        }
        return res;
    }

    /**
     * Maps 1, 2 and 3 to consume, cancel and refund. Any other value, such as 4, gives
     * TRANSACTION_TYPE_NO and makes convertResult throw.
     */
    private String convertTransactionType(Integer transactionType) {
        if (transactionType == 1) return Constants.TRANSACTION_TYPE_CONSUME;
        if (transactionType == 2) return Constants.TRANSACTION_TYPE_CANCEL;
        if (transactionType == 3) return Constants.TRANSACTION_TYPE_REFUND;
        return Constants.TRANSACTION_TYPE_NO;
    }

    //银行卡消费
    @Override
    public ModuleResult jsmethod_sale_bank_sync(UZModuleContext moduleContext) {
        long amount = moduleContext.optLong("amount");
        String memo = moduleContext.optString("memo");
        String transcheck = moduleContext.optString("transcheck");
        // Rejects zero and negative amounts before anything is sent to the payment app.
        if (amount <= 0) {
            JSONObject ret = Util.apiJsonResult(RET_ERROR_CODE, "金额错误", null);
            return new ModuleResult(ret);
        }
        // transcheck is sent as transId, the key that the query and reprint methods later use to
        // find this transaction.
        if (transcheck.trim().length() == 0) {
            JSONObject ret = Util.apiJsonResult(RET_ERROR_CODE, "统一支付单号错误", null);
            return new ModuleResult(ret);
        }
        Bundle bundle = new Bundle();
        bundle.putInt("transType", TransType.CONSUME);
        bundle.putInt("paymentType", PaymentType.CARD);
        bundle.putLong("amount", amount);
        bundle.putString("transId", transcheck);//业务订单号
        return doIntent(bundle, moduleContext);
    }

    @Override
    public ModuleResult jsmethod_refund_bank_sync(UZModuleContext moduleContext) {
        long amount = moduleContext.optLong("amount");
        String origTraceNo = moduleContext.optString("origtraceno");
        String origRefNo = moduleContext.optString("origrefno");
        String origDate = moduleContext.optString("origdate");
        String transCheck = moduleContext.optString("transcheck");
        // Only the amount and transcheck are checked. The original voucher, reference and date are
        // forwarded as given, even if empty.
        if (amount <= 0) {
            JSONObject res = Util.apiJsonResult(RET_ERROR_CODE, "退款金额错误", null);
            return new ModuleResult(res);
        }
        if (transCheck.trim().length() == 0) {
            JSONObject res = Util.apiJsonResult(RET_ERROR_CODE, "交易单号必填", null);
            return new ModuleResult(res);
        }

        Bundle bundle = new Bundle();
        bundle.putInt("transType", TransType.REFUND);
        bundle.putInt("paymentType", PaymentType.CARD);
        bundle.putString("transId", transCheck);
        bundle.putLong("amount", amount);
        bundle.putString("oriVoucherNo", origTraceNo);//原交易凭证号
        bundle.putString("oriReferenceNo", origRefNo);//原交易参考号
        bundle.putString("oriTransDate", origDate);//原交易日期
        return doIntent(bundle, moduleContext);
    }

    @Override
    public ModuleResult jsmethod_void_bank_sync(UZModuleContext moduleContext) {
        Integer amount = moduleContext.optInt("amount");
        String origTraceNo = moduleContext.optString("origtraceno");
        String transCheck = moduleContext.optString("transcheck");
        // Only transcheck is required here. No amount is sent for a revoke, only the original
        // voucher number.
        if (transCheck.trim().length() == 0) {
            JSONObject res = Util.apiJsonResult(RET_ERROR_CODE, "交易单号必填", null);
            return new ModuleResult(res);
        }
        Bundle bundle = new Bundle();
        bundle.putInt("transType", TransType.REVOKE);
        bundle.putString("transId", transCheck);
        bundle.putString("oriVoucherNo", origTraceNo);//原交易凭证号
        return doIntent(bundle, moduleContext);
    }

    @Override
    public ModuleResult jsmethod_get_basic_info_sync(UZModuleContext moduleContext) {
        // Takes no parameters; the reply is reshaped by the INFO branch of convertResult.
        Bundle bundle = new Bundle();
        bundle.putInt("transType", TransType.INFO);
        return doIntent(bundle, moduleContext);
    }

    @Override
    public ModuleResult jsmethod_print_sync(UZModuleContext moduleContext) {
        //小票打印
        Integer page = moduleContext.optInt("page");
        JSONArray jsonContent = moduleContext.optJSONArray("content");
        // page is the number of copies; doPrint sends the same content that many times.
        return doPrint(page, jsonContent, moduleContext);
    }

    @Override
    public ModuleResult jsmethod_multi_print_sync(UZModuleContext moduleContext) {
        // Holds the lock shared with doIntentTrans and doPrint for the whole job, including every
        // wait on the queue.
        synchronized (lock) {
        //多联打印
        Integer waitInterval = moduleContext.optInt("wait", 100);//每联间隔时长，默认100ms
        Integer timeout = getTimeout(moduleContext);//等待打印结果回调的最大时间，秒
        JSONArray jsonContent = moduleContext.optJSONArray("content");
            logger.info("多联打印", logTag, "间隔时长：" + waitInterval + "毫秒," + "等待时长：" + timeout + "秒", jsonContent);
        // Each list element is one page. Elements that are not JSONArrays are skipped without
        // printing.
        List<Object> content = transMultiPrintContent(jsonContent);
        if (content.size() > 0) {
            IPrinter printer = new SunmiPrinter(moduleContext.getContext());
            if (!printer.connect()) {
                logger.info("多联打印返回", logTag, "连接打印机失败", null);
                return new ModuleResult(Util.apiJsonResult(RET_ERROR_CODE, "连接打印机失败", null));
            }
            printer.setListener(listener);
            JSONObject ret = null;
            try {
                Integer size = content.size();
                for (int i = 0; i < size; i++) {
                    Object pageContent = content.get(i);
                    if (pageContent instanceof JSONArray) {
                        // Cleared before each page so that a leftover callback cannot be read as
                        // this page's result.
                        clearBlockQueue();
                        printer.beginTransaction();
                        //每联开始打印前先输出空行
                        printer.printBlankLine(2);
                        transPrintContent(printer, (JSONArray) pageContent);
                        printer.commitTransaction();
                        logger.info(i + "联打印开始", logTag, pageContent, null);
                        // Waits up to timeout seconds for the listener's callback for this page.
                        ret = blockingQueue.poll(timeout, TimeUnit.SECONDS);
                        logger.info(i + "联打印结束", logTag, ret, null);
                        if (ret.getInt("errno") == RET_SUCCESS_CODE) {
                            // The pause is applied only between pages, never after the last one.
                            if ((i + 1) < size) {
                                try {
                                    //多联打印设置一个延时
                                    blockingQueue.poll(waitInterval, TimeUnit.MILLISECONDS);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // A failed page ends the job; its error result is returned and the
                            // remaining pages are not printed.
                            break;
                        }
                    }

                }
            } catch (Exception e) {
                ret = Util.apiJsonResult(RET_ERROR_CODE, e.getMessage(), null);
            } finally {
                // The printer is closed on success, on failure and after an early break alike.
                if (printer.isConnected()) printer.close();
            }
                logger.info("多联打印结束", logTag, ret, null);
            // ret holds the result of the last page that was attempted.
            return new ModuleResult(ret);
        } else
            return new ModuleResult(Util.apiJsonResult(RET_ERROR_CODE, "打印内容不能为空", null));
        }
    }


    @Override
    public ModuleResult jsmethod_is_exists_sdk_sync(UZModuleContext moduleContext) {
        // Builds an intent with only the action and asks Util.isIntentExisting whether the device
        // can handle it.
        Intent aIntent = new Intent();
        aIntent.setAction(SUMMI_INTENT_ACTION);
        JSONObject res = null;
        if (Util.isIntentExisting(aIntent, getContext())) {
            res = Util.apiJsonResult(RET_SUCCESS_CODE, "exist sunmi", null);
        } else {
            res = Util.apiJsonResult(RET_ERROR_CODE, "not exist sunmi", null);
        }
        return new ModuleResult(res);
    }

    @Override
    public ModuleResult jsmethod_logout(UZModuleContext moduleContext) {
        return null;
    }

    @Override
    public ModuleResult jsmethod_get_trans_info_sync(UZModuleContext moduleContext) {
        // Looks up a local record by the transcheck given at sale time; the reply is reshaped like
        // a transaction result.
        String transCheck = moduleContext.optString("transcheck", "");
        if (transCheck.trim().length() == 0) {
            return new ModuleResult(Util.apiJsonResult(RET_ERROR_CODE, "交易单号必填", null));
        }
        Bundle bundle = new Bundle();
        bundle.putInt("transType", TransType.LOCAL_RECORD);
        bundle.putString("transId", transCheck);
        return doIntent(bundle, moduleContext);
    }

    @Override
    public ModuleResult jsmethod_reprint_sync(UZModuleContext moduleContext) {
        String transCheck = moduleContext.optString("transcheck");
        if (transCheck.trim().length() == 0) {
            return new ModuleResult(Util.apiJsonResult(RET_ERROR_CODE, "交易单号必填", null));
        }
        Bundle bundle = new Bundle();
        // A PRINT reply is not in convertResult's list, so it is returned with its keys as the
        // receiver produced them.
        bundle.putInt("transType", TransType.PRINT);
        bundle.putString("transId", transCheck);
        bundle.putBoolean("isOnlyPrint",true);

        return doIntent(bundle, moduleContext);
    }

    /**
     * Waits up to timeout seconds for a queued reply. It then polls once more for up to 100 ms,
     * which discards an entry that arrives right after, so the next request does not read it. A
     * missing reply becomes an error whose message starts with the transtype.
     */
    private JSONObject waitBlock(int transtype, Integer timeout) {
        JSONObject ret = null;
        try {
            ret = blockingQueue.poll(timeout, TimeUnit.SECONDS);
            blockingQueue.poll(100, TimeUnit.MILLISECONDS);
            if (ret != null)
                return ret;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return Util.apiJsonResult(RET_ERROR_CODE, transtype + "等待超时", null);
    }

    private ModuleResult doIntent(Bundle bundle, UZModuleContext moduleContext) {
        return new ModuleResult(doIntentTrans(bundle, moduleContext));
    }

    /**
     * Empty array used only as a monitor. It is shared by doIntentTrans, doPrint and
     * jsmethod_multi_print_sync.
     */
    private final byte[] lock = new byte[]{};

    private JSONObject doIntentTrans(Bundle bundle, UZModuleContext moduleContext) {
        synchronized (lock) {
            JSONObject ret = new JSONObject();
        try {
            JSONObject kmExtra = getKmExtra(moduleContext);
            Integer transType = bundle.getInt("transType");
            // Must be set before startActivity, or the receiver would reject the reply to this
            // request as belonging to another one.
            currentTransType = transType;
            //获取超时时间
            Integer timeout = getTimeout(moduleContext);

            Intent intent = new Intent();
            intent.setAction(SUMMI_INTENT_ACTION);
            if (bundle != null) intent.putExtras(bundle);
            intent.putExtra("appId",packageName);
            // Drops any stale entry, so the result read by waitBlock comes from a broadcast that
            // arrives after this point.
            if (blockingQueue.size() > 0) blockingQueue.clear();
                // Lets the intent reach packages that are in the stopped state.
                intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            logger.info("乐刷调用请求", logTag, intent.getExtras(), "超时时间:" + timeout);
            // After the launch, this thread blocks in waitBlock while the reply arrives on the
            // receiver's thread.
            startActivity(intent);
            ret = waitBlock(transType, timeout);
            //加入扩展字段
            if (kmExtra != null) {
                try {
                    ret.put("kmextra", kmExtra);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
                ret = Util.apiJsonResult(RET_ERROR_CODE, e.getMessage(), null);
        }finally {
                logger.info("乐刷调用返回", logTag, ret, null);
                // Returning from finally means this method always returns ret and never lets an
                // exception escape.
                return ret;
        }
        }
    }

    private JSONObject getKmExtra(UZModuleContext moduleContext) {
        return moduleContext.optJSONObject("kmextra");
    }

    /**
     * For example, timeout 30 gives 30 seconds, while 0 or -5 gives the 60-second default.
     */
    private Integer getTimeout(UZModuleContext moduleContext) {
        Integer ret = moduleContext.optInt("timeout");
        if (ret == null || ret <= 0) return waitBlockTimeout;
        return ret;
    }

    /**
     * Prints page copies, each in its own printer transaction, closes the printer, and then waits
     * once for the listener's result.
     */
    private ModuleResult doPrint(Integer page, JSONArray jsonArray, UZModuleContext moduleContext) {
        synchronized (lock) {
            logger.info("打印", logTag, jsonArray, null);
        IPrinter printer = new SunmiPrinter(moduleContext.getContext());
        try {
            if (!printer.connect()) {
                throw new Exception("连接打印机失败");
            }
            printer.setListener(listener);
            for (int i = 0; i < page; i++) {
                // Cleared before each copy, so the later poll sees only callbacks raised after the
                // last clear.
                clearBlockQueue();
                printer.beginTransaction();
                transPrintContent(printer, jsonArray);
                printer.commitTransaction();
            }
        } catch (Exception e) {
            // On a connect or print failure, the printer is closed and an error is returned at
            // once, without waiting on the queue.
            if (printer.isConnected()) printer.close();
            JSONObject msg = Util.apiJsonResult(RET_ERROR_CODE, "打印错误" + e.getMessage(), null);
                logger.info("调用打印服务", logTag, e.getMessage(), null);
            return new ModuleResult(msg);
        }
        if (printer.isConnected()) printer.close();
        JSONObject msg = new JSONObject();
        try {
            Integer timeout = getTimeout(moduleContext);
            // Returns the first callback result; the extra 100 ms poll discards a further
            // callback, for example one from an earlier copy.
            msg = blockingQueue.poll(timeout, TimeUnit.SECONDS);
            blockingQueue.poll(100, TimeUnit.MILLISECONDS);
            if (msg == null) msg = Util.apiJsonResult(RET_ERROR_CODE, "打印等待超时", null);
        } catch (Exception e) {
            msg = Util.apiJsonResult(RET_ERROR_CODE, "打印等待失败:" + e.getMessage(), null);
        } finally {
                logger.info("打印结果返回", logTag, msg, null);
            // The finally return makes msg the result on every path after printing.
            return new ModuleResult(msg);
        }
        }

    }

    private List<Object> transMultiPrintContent(JSONArray jsonArray) {
        return Util.jsonArrayToList(jsonArray);
    }

    /**
     * Each element is a map of string values. text, url, bold, size and locate are optional, and a
     * qrcode entry replaces the image and forces centered alignment. Non-numeric bold, size,
     * locate or QR dimensions make Integer.valueOf throw, and the exception reaches the calling
     * print method.
     */
    private void transPrintContent(IPrinter printer, JSONArray jsonArray) throws Exception {
        List<Object> arrayList = Util.jsonArrayToList(jsonArray);
        String text;
        Bitmap image;
        Integer bold;
        Integer font_size;
        Integer locate;
        for (int j = 0; j < arrayList.size(); j++) {
            text = null;
            image = null;
            bold = 0;
            // Reset for every element so that settings do not carry over from the previous one.
            font_size = 24;//默认24
            locate = 0;
            HashMap<String, String> obj = (HashMap<String, String>) arrayList.get(j);
            if (obj.containsKey("text")) {
                text = obj.get("text");
            }
            if (obj.containsKey("url")) {
                image = Util.getLocalOrNetBitmap(obj.get("url"));
            }
            if (obj.containsKey("bold")) {
                bold = Integer.valueOf(obj.get("bold"));
            }
            if (obj.containsKey("size")) {
                font_size = Integer.valueOf(obj.get("size"));
            }
            if (obj.containsKey("locate")) {
                locate = Integer.valueOf(obj.get("locate"));
            }

            if (obj.containsKey("qrcode")) {
                String qrcodeText = obj.get("qrcode");
                // 192 by 192 is kept unless both qrcode_w and qrcode_h are present; giving only
                // one of them has no effect.
                Integer qrcode_w = 192;
                Integer qrcode_h = 192;
                if (obj.containsKey("qrcode_w") && obj.containsKey("qrcode_h")) {
                    qrcode_w = Integer.valueOf(obj.get("qrcode_w"));
                    qrcode_h = Integer.valueOf(obj.get("qrcode_h"));
                }
                //处理需要生成二维码图片的规则
                String newPath = makeRealPath("fs://data/kmqrcode");
                String filePath = getRandFileName(newPath, "jpeg");
                // The generated image replaces the url image only if creation succeeds; otherwise
                // any url image stays.
                if (QRCodeUtil.createQRImage(qrcodeText, qrcode_w, qrcode_h, null, filePath)) {
                    image = Util.getLocalOrNetBitmap("file://" + filePath);
                }
                // Centering is forced even when QR generation fails.
                locate = 1;//设置居中显示
            }

            // Bold is turned on per element and cancelled after it is printed, so it does not
            // spill into the next element.
            if (bold == 1) printer.bold();
            // Sizes 32, 24 and 16 map to printer sizes 2, 1 and 0; any other size, such as 20,
            // falls back to 1.
            switch (font_size) {
                case 32:
                    printer.setFontSize(2);
                    break;
                case 24:
                    printer.setFontSize(1);
                    break;
                case 16:
                    printer.setFontSize(0);
                    break;
                default:
                    printer.setFontSize(1);
                    break;
            }
            // Values 1 and 2 pass through, and anything else aligns as 0.
            switch (locate) {
                case 1:
                    printer.setAlignment(1);
                    break;
                case 2:
                    printer.setAlignment(2);
                    break;
                case 0:
                    printer.setAlignment(0);
                    break;
                default:
                    printer.setAlignment(0);
                    break;
            }
            // When an element has both text and an image, the text is printed first.
            if (text != null) printer.printlnText(text);
            if (image != null) printer.printBitmap(image);
            if (bold == 1) printer.cancelBold();
        }
    }

    /**
     * Creates the directory if needed and names the file from a random number. For example,
     * Math.random() of 0.5 gives (0.5 * 9 + 1) * 100000 = 550000, and every value falls between
     * 100000 and 999999 before Util.getTransCheck is applied.
     */
    private String getRandFileName(String directoryPath, String ext) {
        File file = new File(directoryPath);
        if (!file.exists())
            file.mkdirs();
        return directoryPath + "/" + Util.getTransCheck(Integer.toString((int) ((Math.random() * 9 + 1) * 100000))) + "." + ext;
    }

    /**
     * Used before each printed page or copy, so that a callback left over from an earlier job is
     * not taken as the next result.
     */
    private void clearBlockQueue() {
        if (blockingQueue.size() > 0) blockingQueue.clear();
    }

}
