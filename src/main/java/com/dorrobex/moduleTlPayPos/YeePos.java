/*
 * Connects JavaScript module calls to a card-payment terminal service and a printer activity, and
 * returns each answer to the caller as a JSON result. Each trade method builds a RequestBean from
 * the call's parameters and passes it to doIntentTrans. Under transLock, doIntentTrans clears the
 * one-slot blockingQueue, starts the business through TradeController (connecting first if
 * needed), then blocks in waitBlock until transCallback offers a result or the timeout ends. A
 * response is accepted only if its "businessType_businessMode" pair equals currentType. Multi-page
 * printing starts PrinterActivity once per page; onActivityResult offers each page's answer into
 * the same queue.
 */
package com.dorrobex.moduleTlPayPos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dorrobex.moduleTlPayPos.lkl.activity.PrinterActivity;
import com.dorrobex.moduleTlPayPos.exception.TransTypeException;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.calmeto.smartpos.TradeController;
import com.calmeto.smartpos.TransCallback;
import com.calmeto.smartpos.service.RequestBean;
import com.calmeto.smartpos.service.ResponseBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YeePos extends BasePos implements IKmPos, IKmAuthPos {

    protected static final String logTag = "YeePos";
    /**
     * Timeout in seconds: the default trade wait in getTimeout, and the fixed wait for each
     * printed page in printByCenterm.
     */
    private static final Integer waitBlockTimeout = 60;
    // Printing waits on the same blockingQueue as the trades, so both take this lock.
    private byte[] transLock = new byte[0];
    /**
     * Reported as "paychannel" only in the terminal-info result built by execResult.
     */
    public static final Integer payChannel = 13;
    /**
     * Set before each trade of this instance so execResult can recognise the response that belongs
     * to the current request.
     */
    private String currentType;
    /**
     * Request code for PrinterActivity; onActivityResult acts only on this code, and it also forms
     * the tag of a print timeout message, e.g. "997等待超时".
     */
    private static Integer REQUEST_CODE_PRINT_MULTI = 997;
    /**
     * Set by jsmethod_multi_print_sync before printByCenterm, which uses it both to start the
     * activity and to tag its wait.
     */
    private Integer currentRequestCode;

    public YeePos(UZWebView webView) {
        super(webView);
        logger.info("初始化", logTag, "init HfPos", null);
    }

    @Override
    public ModuleResult jsmethod_sale_bank_auth_sync(UZModuleContext moduleContext) {
        final Integer amount = moduleContext.optInt("amount");
        final String memo = moduleContext.optString("memo");
        final String transCheck = moduleContext.optString("transcheck");
        String yAmount = Util.changeF2Y(amount);
        final String printcontent = moduleContext.optString("printcontent");
        // The request carries business type "5" and mode "1" and is always sent in trade mode
        // "002".
        RequestBean request = new RequestBean();
        request.setTransAmount(yAmount);//交易金额，单位：元
        request.setThirdPartyTransOrderNum(transCheck);//商户订单号
        request.setBusinessType("5");//交易类型-预授权
        request.setBusinessMode("1");//交易方式
        request.setCardType("1");//卡片类型
        request.setTradeMode("002");//交易模式：002 正式模式，003 测试模式
        request.setTradeMode("002");//交易模式：002 正式模式，003 测试模式
        // Blocks the calling thread until the terminal answers or the "timeout" parameter (default
        // 60 seconds) runs out.
        return doTrans(request, moduleContext);
    }

    @Override
    public ModuleResult jsmethod_void_bank_auth_sync(UZModuleContext moduleContext) {
        final Integer amount = moduleContext.optInt("amount");
        final String origauthno = moduleContext.optString("origauthno");
        final String origdate = moduleContext.optString("origdate");
        final String transCheck = moduleContext.optString("transcheck");
        String yAmount = Util.changeF2Y(amount);
        RequestBean request = new RequestBean();
        // The original trade is named by origauthno in purchaseVoidOrderNo; this request sets no
        // trade amount.
        request.setBusinessType("8");
        request.setBusinessMode("1");
        request.setTradeMode("002");//交易模式：002 正式模式，003 测试模式
        request.setPurchaseVoidOrderNo(origauthno);//原订单号
        request.setThirdPartyTransOrderNum(transCheck);//商户订单号
        return doTrans(request, moduleContext);
    }

    @Override
    public ModuleResult jsmethod_sale_bank_auth_complete_sync(UZModuleContext moduleContext) {
        final Integer amount = moduleContext.optInt("amount");
        final String origauthno = moduleContext.optString("origauthno");
        final String origdate = moduleContext.optString("origdate");
        final String transCheck = moduleContext.optString("transcheck");
        String yAmount = Util.changeF2Y(amount);
        RequestBean request = new RequestBean();
        request.setTransAmount(yAmount);//交易金额，单位：元
        // Business type "7" carries both the amount and the original order number origauthno.
        request.setBusinessType("7");
        request.setBusinessMode("1");
        request.setTradeMode("002");//交易模式：002 正式模式，003 测试模式
        request.setPurchaseVoidOrderNo(origauthno);//原订单号
        request.setThirdPartyTransOrderNum(transCheck);//商户订单号
        return doTrans(request, moduleContext);
    }

    @Override
    public ModuleResult jsmethod_void_bank_auth_complete_sync(UZModuleContext moduleContext) {
        final Integer amount = moduleContext.optInt("amount");
        final String origauthno = moduleContext.optString("origauthno");
        final String origtraceno = moduleContext.optString("origtraceno");
        final String transCheck = moduleContext.optString("transcheck");
        String yAmount = Util.changeF2Y(amount);
        RequestBean request = new RequestBean();
        // Business type "9" references origauthno like the two methods above and sets no amount.
        request.setBusinessType("9");
        request.setBusinessMode("1");
        request.setTradeMode("002");//交易模式：002 正式模式，003 测试模式
        request.setPurchaseVoidOrderNo(origauthno);//原订单号
        request.setThirdPartyTransOrderNum(transCheck);//商户订单号
        return doTrans(request, moduleContext);
    }

    @Override
    public ModuleResult jsmethod_sale_bank_sync(UZModuleContext moduleContext) {
        final Integer amount = moduleContext.optInt("amount");
        final String memo = moduleContext.optString("memo");
        final String transCheck = moduleContext.optString("transcheck");
        String yAmount = Util.changeF2Y(amount);
        RequestBean request = new RequestBean();
        request.setTransAmount(yAmount);//交易金额，单位：元
        request.setThirdPartyTransOrderNum(transCheck);//商户订单号
        request.setBusinessType("1");
        // Only this method lets the caller pick the trade mode: a true "isTest" sends "003",
        // otherwise "002".
        boolean isTest = moduleContext.optBoolean("isTest");
        if (isTest){
            request.setTradeMode("003");//交易模式：002 正式模式，003 测试模式
        } else {
            request.setTradeMode("002");//交易模式：002 正式模式，003 测试模式
        }
        request.setCardType("1");//卡片类型
        request.setBusinessMode("1"); // 交易方式
        return doTrans(request, moduleContext);
    }

    @Override
    public ModuleResult jsmethod_refund_bank_sync(UZModuleContext moduleContext) {
        Integer amount = moduleContext.optInt("amount");
        final String origtraceno = moduleContext.optString("origtraceno");
        final String refno = moduleContext.optString("origrefno");
        final String date = moduleContext.optString("origdate");
        final String transCheck = moduleContext.optString("transcheck");
        final String transCheckTl = moduleContext.optString("transcheckTl");
        RequestBean request = new RequestBean();
        request.setBusinessMode("1");
        request.setBusinessType("4");
        request.setTradeMode("002");//交易模式：002 正式模式，003 测试模式
        // The original trade is identified by the transcheckTl parameter; transcheck becomes the
        // new merchant order number.
        request.setPurchaseVoidOrderNo(transCheckTl);//交易订单号
        request.setThirdPartyTransOrderNum(transCheck);//商户订单号
        return doTrans(request, moduleContext);
    }

    @Override
    public ModuleResult jsmethod_void_bank_sync(UZModuleContext moduleContext) {
        Integer amount = moduleContext.optInt("amount");
        final String origtraceno = moduleContext.optString("origtraceno");
        final String transCheck = moduleContext.optString("transcheck");
        final String transCheckTl = moduleContext.optString("transcheckTl");
        RequestBean request = new RequestBean();
        request.setBusinessMode("1");
        request.setBusinessType("2");
        request.setTradeMode("002");//交易模式：002 正式模式，003 测试模式
        // Uses the same fields as the refund above and differs only in business type "2".
        request.setPurchaseVoidOrderNo(transCheckTl);//交易订单号
        request.setThirdPartyTransOrderNum(transCheck);//商户订单号
        return doTrans(request, moduleContext);
    }

    @Override
    public ModuleResult jsmethod_get_basic_info_sync(UZModuleContext moduleContext) {
        // Sets only business mode "7"; execResult recognises that mode and fills the terminal
        // fields instead of trade fields.
        RequestBean request = new RequestBean();
        request.setBusinessMode("7");
        return doTrans(request, moduleContext);
    }


    @Override
    public ModuleResult jsmethod_multi_print_sync(UZModuleContext moduleContext) {
        // Serialises multi-page printing with the trades of this instance, as both flows share the
        // same one-slot blockingQueue.
        synchronized (transLock) {
            final Integer page = moduleContext.optInt("page");
            final Integer wait = moduleContext.optInt("wait");
            final JSONArray content = moduleContext.optJSONArray("content");
            final Integer vendor = moduleContext.optInt("vendor", 1);
            List<Object> contentList = transMultiPrintContent(content);
            // An empty content array is rejected here, before the queue or the printer activity is
            // touched.
            if (contentList.size() <= 0) return new ModuleResult(
                    Util.apiJsonResult(RET_ERROR_CODE, "打印内容不能为空", null)
            );
            logger.info("多联打印", logTag, "间隔时长：" + wait + "毫秒,等待时长：" + wait + "秒", content);
            // Must be set before printByCenterm, which reads it as the activity request code and
            // as the wait tag.
            currentRequestCode = REQUEST_CODE_PRINT_MULTI;
            return printByCenterm(contentList, wait);
        }
    }

    @Override
    public ModuleResult jsmethod_is_exists_sdk_sync(UZModuleContext moduleContext) {
        JSONObject apiResult;
        // Only the check result decides errno; no terminal service is contacted.
        if (Util.is_yeepos_sdk(getContext())) {
            apiResult = Util.apiJsonResult(RET_SUCCESS_CODE, "exist yibao", null);
        } else {
            apiResult = Util.apiJsonResult(RET_ERROR_CODE, "not exist yibao", null);
        }
        return new ModuleResult(apiResult);
    }


    @Override
    public ModuleResult jsmethod_logout(UZModuleContext moduleContext) {
        RequestBean request = new RequestBean();
        // Business mode "4": when the service is already connected, doIntentTrans returns an empty
        // JSONObject at once without waiting for an answer.
        request.setBusinessMode("4");
        return doTrans(request, moduleContext);
    }

    @Override
    public ModuleResult jsmethod_get_trans_info_sync(UZModuleContext moduleContext) {
        // Returns null to the caller; the same holds for jsmethod_print_sync and
        // jsmethod_reprint_sync.
        return null;
    }

    @Override
    public ModuleResult jsmethod_print_sync(UZModuleContext moduleContext) {
        return null;
    }

    @Override
    public ModuleResult jsmethod_reprint_sync(UZModuleContext moduleContext) {
        return null;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Trade answers arrive through transCallback, not here, so activity results with other
        // request codes are ignored.
        if (requestCode == REQUEST_CODE_PRINT_MULTI) {
            _onActivityResultKm(requestCode, resultCode, data);
            return;
        }
    }

    private void _onActivityResultKm(int requestCode, int resultCode, Intent data) {
        // Starts as an empty object; each branch either replaces it or throws, and the finally
        // block offers whatever it holds to the waiting printByCenterm.
        JSONObject apiResult = new JSONObject();
        try {
            if (data == null) throw new Exception("no data provided");
            Bundle extras = data.getExtras();
            // -2 is a failure code returned by the printer activity.
            switch (resultCode) {
                case Activity.RESULT_OK:
                    if (extras == null) throw new Exception("no extras provided");
                    Map<String, Object> result = new HashMap<String, Object>();
                    // Every extra is copied into the result map, so a page result {code: "00"}
                    // becomes a success result carrying that same map.
                    for (String key : extras.keySet()) {
                        result.put(key, extras.get(key));
                    }
                    logger.info("K米接收回包数据", logTag, result, null);
                    apiResult = Util.apiJsonSuccResult(result);
                    break;
                // Without extras or "reason", reason stays "" and the cancel is still reported as an
                // error.
                case Activity.RESULT_CANCELED:
                    String reason = "";
                    if (extras != null) {
                        reason = extras.getString("reason", "");
                    }
                    if (reason != null) {
                        throw new Exception("K米返回交易取消:" + reason);
                    }
                    break;
                case -2:
                    reason = extras.getString("reason", "");
                    if (reason != null) {
                        throw new Exception("K米返回交易失败:" + reason);
                    }
                    break;
                default:
                    // Any other result code becomes an error whose message includes the code.
                    throw new Exception("K米返回未知结果:" + resultCode);
            }
        } catch (JSONException e) {
            apiResult = Util.apiJsonResult(RET_ERROR_CODE, requestCode + ":交易失败:" + e.getMessage(), null);
            e.printStackTrace();
        } catch (Exception e) {
            apiResult = Util.apiJsonResult(RET_ERROR_CODE, requestCode + ":交易失败:" + e.getMessage(), null);
            e.printStackTrace();
        } finally {
            // offer on the one-slot queue does not block and returns false when the queue is full,
            // so a second answer arriving while one is still pending is lost.
            if (blockingQueue != null) {
                logger.info("K米回包数据通知", logTag, requestCode + ":" + apiResult.toString(), null);
                blockingQueue.offer(apiResult);
            }
        }
    }

    private List<Object> transMultiPrintContent(JSONArray content) {
        // Each element that is itself a JSONArray becomes one printed page in printByCenterm;
        // other elements are skipped there.
        return Util.jsonArrayToList(content);
    }

    /**
     * Prints each JSONArray item as one page and skips items of other types. It stops at the first
     * page whose errno is not 0 and returns that page's result; with no JSONArray item it returns
     * errno 1.
     */
    private ModuleResult printByCenterm(List<Object> content, Integer wait) {
        int errorCode = 1;
        JSONObject apiResult = null;
        int len = content.size();
        for (int i = 0; i < len; i++) {
            Object item = content.get(i);
            if (item instanceof JSONArray) {
                String contentStr = ((JSONArray) item).toString();
                Bundle bundle = new Bundle();
                // The page goes to PrinterActivity as JSON text under the "content" key.
                bundle.putSerializable("content", contentStr);
                try {
                    Intent intent = new Intent(getContext(), PrinterActivity.class);
                    intent.putExtras(bundle);
                    // Drops any leftover answer so that waitBlock below can only see the result of
                    // this page.
                    if (blockingQueue.size() > 0) {
                        blockingQueue.clear();
                    }
                    startActivityForResult(intent, currentRequestCode);
                    // Each page waits the fixed waitBlockTimeout, independent of the caller's
                    // "wait" value.
                    apiResult = waitBlock(currentRequestCode.toString(), waitBlockTimeout);
                    logger.info(i + "联打印结束", logTag, apiResult, null);
                    try {
                        // If the result has no errno, the JSONException is only printed, errorCode
                        // keeps its old value, and printing goes on to the next page.
                        errorCode = apiResult.getInt("errno");
                        if (errorCode != RET_SUCCESS_CODE) {
                            return new ModuleResult(apiResult);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Pauses between pages only, not after the last: with 3 pages and wait=2000
                    // there are two pauses of at most 2000 ms each; a result that arrives during a
                    // pause ends it early and is consumed.
                    if (i + 1 < len) {
                        try {
                            blockingQueue.poll(wait, TimeUnit.MILLISECONDS);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    // A failure, for example while starting the activity, stops the remaining
                    // pages and returns the exception message as an error.
                    apiResult = Util.apiJsonResult(RET_ERROR_CODE, e.getMessage(), null);
                    return new ModuleResult(apiResult);
                }
            }
        }
        // apiResult is still null only when no element was a JSONArray, so the empty-content error
        // is returned.
        if (apiResult == null) apiResult = Util.apiJsonResult(RET_ERROR_CODE, "打印内容不能为空", null);
        return new ModuleResult(apiResult);
    }

    /**
     * Wraps the JSON from doIntentTrans into the ModuleResult that the JavaScript caller receives.
     */
    private ModuleResult doTrans(RequestBean requestData, UZModuleContext moduleContext) {
        return new ModuleResult(
                doIntentTrans(requestData, moduleContext)
        );
    }


    private JSONObject doIntentTrans(final RequestBean requestData, UZModuleContext moduleContext) {
        synchronized (transLock) {
            JSONObject apiResult = new JSONObject();
            try {
                // For a sale, type "1" and mode "1" give "1_1"; execResult compares each
                // response's own pair against this value.
                currentType = requestData.getBusinessType() + "_" + requestData.getBusinessMode();
                logger.info("易宝调用请求", logTag, "currentType = " + currentType, null);
                JSONObject kmExtra = getKmExtra(moduleContext);
                // A missing or non-positive "timeout" falls back to 60 seconds.
                Integer timeout = getTimeout(moduleContext);
                /**
                 * 交易调用
                 */
                if (blockingQueue.size() > 0) {
                    // Clears a stale answer left by an earlier call, which would otherwise be
                    // returned as this trade's result.
                    blockingQueue.clear();
                }
                // When not yet connected, the business starts only in onServiceConnected; the
                // waitBlock below still runs, so the wait covers both the connection and the
                // trade. If onNotFoundService fires, nothing is offered and the call ends with the
                // timeout error.
                if (!TradeController.getInstance().isConnect()) {
                    logger.info("易宝", logTag, "初始化连接", null);
                    TradeController.getInstance().init(
                            this.getContext().getApplicationContext(), new TradeController.ConnectionCallback() {
                                @Override
                                public void onServiceConnected() {
                                    TradeController.getInstance().doBusiness(requestData, transCallback);
                                }

                                @Override
                                public void onNotFoundService() {
                                }

                                @Override
                                public void onServiceDisconnected() {
                                }
                            });
                } else {
                    TradeController.getInstance().doBusiness(requestData, transCallback);
                    // Only in the connected path does mode "4" skip the wait; in the connecting
                    // path logout waits like any other call.
                    if(requestData.getBusinessMode().equals("4")) {
                        return apiResult;
                    }
                }
                // currentType is the tag of the timeout message, e.g. "1_1等待超时".
                apiResult = waitBlock(currentType, timeout);
                if (kmExtra != null) {
                    try {
                        // The caller's "kmextra" object is returned unchanged in the result under
                        // the same key.
                        apiResult.put("kmextra", kmExtra);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                // Exceptions become an error result; because the finally block returns, this
                // method returns a JSONObject in every case.
                apiResult = Util.apiJsonResult(RET_ERROR_CODE, e.getMessage(), null);
            } finally {
                logger.info("调用返回", logTag, apiResult, null);
                return apiResult;
            }
        }
    }

    private Map<String, Object> execResult(ResponseBean response) throws Exception {
        String responseType = response.getBusinessType() + "_" + response.getBusinessMode();
        // A mismatched pair raises TransTypeException; onSuccess catches it and drops that
        // response.
        if (!responseType.equals(currentType)) throw new TransTypeException();
        Map<String, Object> resultMap = new HashMap<String, Object>();
        String businessMode = response.getBusinessMode();
        // Only mode "7" adds entries; for any other mode the map stays empty, so the success
        // result carries no trade fields.
        if ("7".equals(businessMode)) {
            //查询终端信息
            resultMap.put("merchid", response.getMerchantNumber());//商户号
            resultMap.put("merchname", response.getMerchantName());//商户名称
            resultMap.put("model", response.getBatchNumber());//批次号
            resultMap.put("terid", response.getPosNo());//终端号
            resultMap.put("vendor", Util.getPosVendor(getContext()));//POS厂商
            resultMap.put("paychannel", payChannel); // 支付渠道
        } else {
            String businessType = response.getBusinessType();
            switch (businessType) {
                case "1"://消费
                case "2"://消费撤销
                case "4"://退货
                    break;
            }
        }
        logger.info("execResult", logTag, resultMap, null);
        return resultMap;
    }

    private JSONObject getKmExtra(UZModuleContext moduleContext) {
        return moduleContext.optJSONObject("kmextra");
    }

    private Integer getTimeout(UZModuleContext moduleContext) {
        Integer timeout = moduleContext.optInt("timeout");
        // Examples: 0 or an absent value gives 60, and 30 stays 30.
        if (timeout == null || timeout <= 0) {
            timeout = waitBlockTimeout;
        }
        return timeout;
    }

    private JSONObject waitBlock(String tag, Integer timeout) {
        try {
            // poll returns null when the timeout passes with no answer, which leads to the timeout
            // error below.
            JSONObject data = blockingQueue.poll(timeout, TimeUnit.SECONDS);
            // A further 100 ms poll takes out an answer that arrives just after the first one, so
            // that it cannot stay in the one-slot queue for the next call; this poll runs even
            // after a timeout.
            blockingQueue.poll(100, TimeUnit.MILLISECONDS);
            if (data != null) return data;
        } catch (InterruptedException e) {
            // An interrupt is only printed, and the caller receives the same timeout error as when
            // no answer arrives.
            e.printStackTrace();
        }
        return Util.apiJsonResult(RET_ERROR_CODE, tag + "等待超时", null);
    }


    /**
     * Capacity 1 allows one pending answer: producers offer without blocking, and the waiting call
     * polls with a timeout.
     */
    private BlockingQueue<JSONObject> blockingQueue = new ArrayBlockingQueue<>(1);

    /**
     * Passed to every doBusiness call; its results reach the blocked doIntentTrans through
     * blockingQueue.
     */
    private TransCallback transCallback = new TransCallback() {
        @Override
        public void onSuccess(ResponseBean responseData) {
            JSONObject apiResult = new JSONObject();
            // a response for a different request is dropped without notifying the waiter
            boolean notify = true;
            try {
                // execResult both checks that the response matches currentType and builds the data
                // map.
                apiResult = Util.apiJsonSuccResult(execResult(responseData));
            } catch (TransTypeException e) {
                notify = false;
                logger.info("移卡回包数据接收-两次操作不一致，直接返回，不需要通知结果", logTag, "", null);
                return;
            } catch (Exception e) {
                // Any other failure is still reported to the waiter as an error, so the call does
                // not wait until its timeout.
                apiResult = Util.apiJsonResult(RET_ERROR_CODE, ":交易失败:" + e.getMessage(), null);
                e.printStackTrace();
            } finally {
                if (notify) {
                    logger.info("移卡回包数据通知", logTag, apiResult, null);
                    if (blockingQueue != null) blockingQueue.offer(apiResult);
                }
            }
        }

        @Override
        public void onError(String code, String message) {
            // An error carries no business type to check against currentType; TradeController
            // hands on only the answers to the request that is still current.
            JSONObject apiResult = Util.apiJsonResult(RET_ERROR_CODE, currentType + ":交易失败[" + code + "]:" + message, null);
            // The error message includes currentType, e.g. "1_1:交易失败[code]:message".
            if (blockingQueue != null) blockingQueue.offer(apiResult);
        }

        @Override
        public void onTransSuccess(ResponseBean responseData) {

        }
    };

}
