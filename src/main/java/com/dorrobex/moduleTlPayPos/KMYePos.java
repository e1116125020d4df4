/*
 * Bridges a hybrid web page's payment calls to a card-payment SDK and a local printer page,
 * turning each asynchronous reply into a blocking, synchronous result. Each request sets the
 * expected transaction type, clears a one-slot queue, sends the request and then waits on that
 * queue. Replies arrive either through a registered broadcast receiver, which converts the SDK
 * response into JSON, or through onActivityResult for the printer page, and both paths offer the
 * JSON into the same queue. Transactions and print jobs synchronize on one shared lock object, so
 * only one caller waits on the queue at a time. The page receives results as an errno/errmsg JSON
 * object built by Util.
 */
package com.dorrobex.moduleTlPayPos;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.dorrobex.moduleTlPayPos.lkl.activity.PrinterActivity;
import com.dorrobex.moduleTlPayPos.exception.TransTypeException;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.ixdevo.shouyintong.sdk.ISytEventHandler;
import com.ixdevo.shouyintong.sdk.action.PosActivate;
import com.ixdevo.shouyintong.sdk.action.PosSign;
import com.ixdevo.shouyintong.sdk.action.PreAuth;
import com.ixdevo.shouyintong.sdk.action.PreAuthCancel;
import com.ixdevo.shouyintong.sdk.action.PreAuthDone;
import com.ixdevo.shouyintong.sdk.action.PreAuthDoneCancel;
import com.ixdevo.shouyintong.sdk.action.PrinterTicket;
import com.ixdevo.shouyintong.sdk.action.QueryDeviceSn;
import com.ixdevo.shouyintong.sdk.action.ReprintTicket;
import com.ixdevo.shouyintong.sdk.action.SwipeCardRefund;
import com.ixdevo.shouyintong.sdk.action.SwipeCardRevoke;
import com.ixdevo.shouyintong.sdk.action.SwipeCardTrans;
import com.ixdevo.shouyintong.sdk.action.TransQueryDetail;
import com.ixdevo.shouyintong.sdk.action.base.BaseReq;
import com.ixdevo.shouyintong.sdk.action.base.BaseResp;
import com.ixdevo.shouyintong.sdk.api.SytApi;
import com.ixdevo.shouyintong.sdk.api.SytFactory;
import com.ixdevo.shouyintong.sdk.info.TradeInfo;
import com.ixdevo.shouyintong.sdk.printer.PrinterContent;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both the plain card interface and the pre-authorization interface, so the same queue,
 * lock and receiver serve sales, refunds, voids and every pre-auth step.
 */
public class KMYePos extends BasePos implements IKmPos, IKmAuthPos {

    protected static final String logTag = "KMYePos";
    /**
     * Default wait in seconds. getTimeout falls back to it, and multi-ticket printing always waits
     * this long for each ticket.
     */
    private static final Integer waitBlockTimeout = 60;//阻塞操作的超时时长
    /**
     * Reported to the page as "paychannel" in the basic-info result.
     */
    private static final Integer payChannel = 5;
    private static final String IXDEVO_INTENT_CATEGORY = "android.intent.category.DEFAULT";
    /**
     * Compared against the "errno" field of queued results to decide whether a print step
     * succeeded.
     */
    private static final int RET_SUCCESS_CODE = 0;//成功返回码
    private static final int RET_ERROR_CODE = 1;//失败返回码

    /**
     * Request code for the printer page. onActivityResult only handles codes that are in
     * ALL_KM_REQUEST_CODE.
     */
    private static Integer REQUEST_CODE_PRINT_SINGLE = 998;//回包的requestCode：单联打印
    private static Integer REQUEST_CODE_PRINT_MULTI = 997;//回包的requestCode：多联打印
    /**
     * Set of request codes that onActivityResult forwards to _onActivityResultKm. Results for any
     * other code are ignored here.
     */
    private static HashSet<Integer> ALL_KM_REQUEST_CODE = new HashSet<Integer>() {{//回包requestCode
        add(KMYePos.REQUEST_CODE_PRINT_MULTI);
        add(KMYePos.REQUEST_CODE_PRINT_SINGLE);
    }};

    private static final int RET_SUMMI_RETCODE = 0;//summi返回码

    /**
     * Created in the constructor. The receiver uses it to decode broadcast results and the
     * transaction methods use it to send requests.
     */
    SytApi sytApi;
    /**
     * Type string of the request now being waited on. execResult compares each reply against it,
     * and waitBlock uses it in the timeout message.
     */
    private String currentType;
    /**
     * Empty array used only as a monitor, so that a transaction, a single print and a multi print
     * never wait on the queue at the same time.
     */
    private byte[] lock = new byte[0];//交易/打印锁
    /**
     * Request code passed to startActivityForResult for the printer page, also used as the label
     * in its timeout message.
     */
    private Integer currentRequestCode = 0;//当前请求的requestCode
    /**
     * Receives SDK result broadcasts and turns each one into exactly one queue offer, or into none
     * when the reply belongs to a different request type.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 调用handleAction处理广播消息，回调ISytEventHandler
            sytApi.handleAction(intent, new ISytEventHandler() {
                @Override
                public void onResponse(BaseResp resp) {
                    // Cleared only when the reply's type differs from currentType, so a stale
                    // reply never wakes the current waiter.
                    boolean shouldNotify = true;
                    JSONObject retJsonObj = new JSONObject();
                    try {
                        // Successful replies are mapped field by field by execResult, and that map
                        // becomes the success JSON.
                        if (resp.isSuccessful()) {// 交易成功，封装回包数据
                            Map<String, Object> data = execResult(resp);
                            retJsonObj = Util.apiJsonSuccResult(data);

                        } else {
                            // Failure message combines the pending type with the SDK code and
                            // message, so the page can see which call failed.
                            retJsonObj = Util.apiJsonResult(RET_ERROR_CODE, currentType + ":交易失败[" + resp.getCode() + "]:" + resp
                                    .getMsg(), null);
                        }
                    } catch (TransTypeException e) {
                        // A type mismatch means this reply answers an earlier or different
                        // request, so it is dropped and the caller keeps waiting until its own
                        // reply or its timeout.
                        shouldNotify = false;
                        logger.info("移卡回包数据接收-两次操作不一致，直接返回，不需要通知结果", logTag, null, null);
                    } catch (Exception e) {
                        retJsonObj = Util.apiJsonResult(RET_ERROR_CODE, ":交易失败:" + e.getMessage(), null);
                        e.printStackTrace();
                    } finally {
                        if (shouldNotify) {
                            logger.info("移卡回包数据通知", logTag, retJsonObj, null);
                            // The queue holds one item, so offer returns false and discards this
                            // result if an earlier one has not been taken yet.
                            if (blockingQueue != null) {
                                blockingQueue.offer(retJsonObj);
                            }
                        }
                    }
                }
            });

        }
    };
    /**
     * Field initializers run after super(webView) and before the constructor body, so the context
     * is available here and packageName is set before the filter is built.
     */
    private String packageName = this.getContext().getPackageName();
    /**
     * Capacity one: every waiter expects a single reply, and callers clear it before sending so
     * that no leftover reply is read as theirs.
     */
    private BlockingQueue<JSONObject> blockingQueue = new ArrayBlockingQueue<>(1);

    /**
     * @param webView
     */
    public KMYePos(UZWebView webView) {
        super(webView);
        // Only broadcasts carrying the package-prefixed result action and the DEFAULT category
        // reach the receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction(this.packageName + ".com.ixdevo.L3.RESULT");
        filter.addCategory(IXDEVO_INTENT_CATEGORY);
        // The receiver is registered before sytApi is created, but it only touches sytApi inside
        // onReceive, after the constructor has finished.
        this.getContext().registerReceiver(receiver, filter);
        final String method = "初始化";
        final String stage = "init KMYePos";
        logger.info(method, logTag, stage, null);
        // 创建SytApi实例
        sytApi = SytFactory.createSytIml(getContext());
    }

    @Override
    protected void onClean() {
        // Pairs with the registration in the constructor. Without it the receiver would keep a
        // reference to this object after cleanup.
        this.getContext().unregisterReceiver(receiver);
    }

    /**
     * 校验请求和回包的交易类型是否相同
     *
     * @param transType 交易类型
     * @throws TransTypeException 如果两次交易类型不一致，抛出异常
     */
    private void checkTransType(String transType) throws TransTypeException {
        // currentType must already be set by a request before any reply is checked. The literal
        // type names in execResult must match what each request's getType() returns.
        if (!this.currentType.equals(transType)) {
            throw new TransTypeException();
        }
    }

    /**
     * 回包结果封装成Map<String,Object>对象
     *
     * @param baseResp
     * @return
     * @throws Exception
     */
    private Map<String, Object> execResult(BaseResp baseResp) throws Exception {
        // The receiver only calls this after checking success, so this guard matters only for
        // other callers.
        if (!baseResp.isSuccessful()) {
            throw new Exception(baseResp.getCode() + "_" + baseResp.getMsg());
        }
        Map<String, Object> data = new HashMap<>();
        // Each reply class is matched to its type name and checked against the pending request
        // before anything is extracted. A reply class not listed here returns an empty map without
        // any type check.
        if (baseResp instanceof PosActivate.Resp) {
            checkTransType("pos_activate");
        } else if (baseResp instanceof QueryDeviceSn.Resp) {
            checkTransType("query_device_sn");
            QueryDeviceSn.Resp resp = (QueryDeviceSn.Resp) baseResp;
            data.put("sn", resp.deviceSn);
        } else if (baseResp instanceof PosSign.Resp) {
            checkTransType("pos_sign");
            PosSign.Resp resp = (PosSign.Resp) baseResp;
            data.put("merchid", resp.merchantId);
            data.put("merchname", resp.merchantName);
            // The SDK's batch number is what the page receives under the "model" key.
            data.put("model", resp.batchNo);
            data.put("version", resp.getVersion());
            data.put("terid", resp.terminalId);
            data.put("vendor", Util.getPosVendor(this.getContext()));
            data.put("paychannel", payChannel);
        } else if (baseResp instanceof TransQueryDetail.Resp) {
            checkTransType("trans_query_detail");
            // Every trade-style reply carries a TradeInfo, which is logged and then converted with
            // the pending type, so the field names are the same across all of them.
            TradeInfo tradeInfo = ((TransQueryDetail.Resp) baseResp).tradeInfo;
            logTradeInfo("trans_query_detail", tradeInfo);
            data = convertTradeInfo(this.currentType, tradeInfo);
        } else if (baseResp instanceof SwipeCardTrans.Resp) {
            checkTransType("swipe_trans");
            TradeInfo tradeInfo = ((SwipeCardTrans.Resp) baseResp).tradeInfo;
            logTradeInfo("swipe_trans", tradeInfo);
            data = convertTradeInfo(this.currentType, tradeInfo);
        } else if (baseResp instanceof SwipeCardRefund.Resp) {
            checkTransType("swipe_refund");
            TradeInfo tradeInfo = ((SwipeCardRefund.Resp) baseResp).tradeInfo;
            logTradeInfo("swipe_refund", tradeInfo);
            data = convertTradeInfo(this.currentType, tradeInfo);
        } else if (baseResp instanceof SwipeCardRevoke.Resp) {
            checkTransType("swipe_revoke");
            TradeInfo tradeInfo = ((SwipeCardRevoke.Resp) baseResp).tradeInfo;
            logTradeInfo("swipe_revoke", tradeInfo);
            data = convertTradeInfo(this.currentType, tradeInfo);
        } else if (baseResp instanceof PreAuth.Resp) {
            checkTransType("pre_auth");
            TradeInfo tradeInfo = ((PreAuth.Resp) baseResp).tradeInfo;
            logTradeInfo("pre_auth", tradeInfo);
            data = convertTradeInfo(this.currentType, tradeInfo);
        } else if (baseResp instanceof PreAuthCancel.Resp) {
            checkTransType("pre_auth_cancel");
            TradeInfo tradeInfo = ((PreAuthCancel.Resp) baseResp).tradeInfo;
            logTradeInfo("pre_auth_cancel", tradeInfo);
            data = convertTradeInfo(this.currentType, tradeInfo);
        } else if (baseResp instanceof PreAuthDone.Resp) {
            checkTransType("pre_auth_done");
            TradeInfo tradeInfo = ((PreAuthDone.Resp) baseResp).tradeInfo;
            logTradeInfo("pre_auth_done", tradeInfo);
            data = convertTradeInfo(this.currentType, tradeInfo);
        } else if (baseResp instanceof PreAuthDoneCancel.Resp) {
            checkTransType("pre_auth_done_cancel");
            TradeInfo tradeInfo = ((PreAuthDoneCancel.Resp) baseResp).tradeInfo;
            logTradeInfo("pre_auth_done_cancel", tradeInfo);
            data = convertTradeInfo(this.currentType, tradeInfo);
        } else if (baseResp instanceof ReprintTicket.Resp) {
            checkTransType("reprint_ticket");
            ReprintTicket.Resp resp = (ReprintTicket.Resp) baseResp;
            // A reprint reply is successful only when printSuccess is set. Otherwise the exception
            // becomes an error result in the receiver.
            if (!resp.printSuccess) {
                throw new Exception(currentType + "重打印失败");
            }
        } else if (baseResp instanceof PrinterTicket.Resp) {
            // A print reply adds no data. The page receives a success result with an empty map.
            checkTransType("print_ticket");
        }
        logger.info("execResult", logTag, data, null);
        return data;
    }

    private void logTradeInfo(String type, TradeInfo tradeInfo) {
        logger.info(type, logTag, tradeInfo.toString(), null);
    }

    public Map<String, Object> convertTradeInfo(String type, TradeInfo tradeInfo) throws Exception {
        Map<String, Object> data = new HashMap<>();
        // The trade fields are filled only when the condition matches one of the eight trade
        // types. For any other type the method returns an empty map.
        if (type == "swipe_trans" || type == "swipe_refund" || type == "swipe_revoke" || type == "trans_query_detail" || type == "pre_auth" || type == "pre_auth_cancel" || type == "pre_auth_done" || type == "pre_auth_done_cancel") {
            data.put("authno", tradeInfo.getAuthorizedResponseCode());//授权码
            data.put("amount", tradeInfo.getAmount());//交易金额
            data.put("batchno", tradeInfo.getBatchNo());//批次号
            data.put("cardno", tradeInfo.getCardNo());//交易卡号
            data.put("cardtype", tradeInfo.getCardType());//交易卡类
            data.put("cardtypeidenty", tradeInfo.getPayType());//交易卡类标示
            data.put("issname", tradeInfo.getBankName());//发卡行名称
            data.put("merchid", tradeInfo.getMerchantId());
            data.put("merchname", tradeInfo.getMerchantName());
            data.put("refno", tradeInfo.getReferenceNo());//参考号
            data.put("terid", tradeInfo.getTerminalId());
            data.put("time", tradeInfo.getTime());//交易时间
            data.put("traceno", tradeInfo.getFlowId());//终端流水号
            data.put("transcheck", tradeInfo.getCustomOrderId());//统一支付单号
            data.put("transticketno", tradeInfo.getOrderId());//交易单号
            data.put("transactiontype", tradeInfo.getTransactionType());//交易类型
            // The raw transaction type is mapped to the page's own codes, for example 5 gives
            // CONSUME, 3 gives CANCEL, 4 gives REFUND and any other number gives NO.
            data.put("transtype", (data.containsKey("transactiontype")) ? convertTransactionType(Integer.valueOf(tradeInfo.getTransactionType())) : Constants.TRANSACTION_TYPE_NO);//转换后的交易类型
            data.put("expdate", "");//有效期
            data.put("memo", "");//备注
            data.put("origrefno", tradeInfo.getOldReferenceNo());//原参考号
            // The original batch number is what the page receives as the original trace number.
            data.put("origtraceno", tradeInfo.getOldBatchNo());//原流水号
        }
        return data;
    }

    private String convertTransactionType(Integer type) {
        // Nested conditionals checked in the order 5, 3, 4, with every other value falling through
        // to TRANSACTION_TYPE_NO.
        return (type.intValue() == 5) ? Constants.TRANSACTION_TYPE_CONSUME : (type.intValue() == 3) ? Constants.TRANSACTION_TYPE_CANCEL : (type.intValue() == 4) ? Constants.TRANSACTION_TYPE_REFUND : Constants.TRANSACTION_TYPE_NO;
    }

    /**
     * 消费交易:同步
     */
    @Override
    public ModuleResult jsmethod_sale_bank_sync(UZModuleContext moduleContext) {
        // Amount in the smallest currency unit as read from the page; the request stores it
        // narrowed to int.
        final Long amount = moduleContext.optLong("amount"); //交易金额
        final String memo = moduleContext.optString("memo");
        final String transCheck = moduleContext.optString("transcheck");//订单号码

        ModuleResult ret = null;
        JSONObject retJsonObj;

        // Rejects zero or negative amounts and a blank order number before anything reaches the
        // SDK, returning errno 1 immediately.
        if (amount <= 0) {
            retJsonObj = Util.apiJsonResult(RET_ERROR_CODE, "金额错误", null);
            ret = new ModuleResult(retJsonObj);
        } else if (transCheck.trim().length() == 0) {
            retJsonObj = Util.apiJsonResult(RET_ERROR_CODE, "统一支付单号错误", null);
            ret = new ModuleResult(retJsonObj);
        } else {
            SwipeCardTrans.Req req = new SwipeCardTrans.Req();
            req.amount = amount.intValue();//交易金额
            req.customOrderId = transCheck;
            // The royalty flag is copied only when the page passes true. Otherwise the request
            // keeps its own default.
            if (moduleContext.optBoolean("royaltyFlagPos")) {
                req.royaltyFlagPos = moduleContext.optBoolean("royaltyFlagPos");
            }
            // Blocks until the SDK broadcasts the sale result or the timeout expires.
            ret = doIntent(req, moduleContext);
        }

        return ret;
    }

    /**
     * 退货
     */
    @Override
    public ModuleResult jsmethod_refund_bank_sync(UZModuleContext moduleContext) {
        final Long amount = moduleContext.optLong("amount"); //交易金额
        final String origTraceNo = moduleContext.optString("origtraceno");//原流水号
        final String origRefNo = moduleContext.optString("origrefno");//原参考号
        final String origDate = moduleContext.optString("origdate");//原交易的日期
        final String transCheck = moduleContext.optString("transcheck");//订单号码, 必填
        final String oriTransCheck = moduleContext.optString("oritranscheck");//原订单号码

        ModuleResult ret = null;
        JSONObject retJsonObj;

        // A refund needs a positive amount and a non-blank new order number. The original order
        // number and reference number are passed through unchecked.
        if (amount <= 0) {
            retJsonObj = Util.apiJsonResult(RET_ERROR_CODE, "退款金额错误", null);
            ret = new ModuleResult(retJsonObj);
        } else if (transCheck.trim().length() == 0) {
            retJsonObj = Util.apiJsonResult(RET_ERROR_CODE, "交易单号必填", null);
            ret = new ModuleResult(retJsonObj);
        } else {
            // The original order is identified by its order number and reference number. The
            // original trace number and date are read but not sent.
            SwipeCardRefund.Req req = new SwipeCardRefund.Req();
            req.amount = amount.intValue();//交易金额
            req.oriOrderId = oriTransCheck;//原统一支付单号
            req.customOrderId = transCheck;//统一支付单号
            req.referenceNo = origRefNo;//原参考号
            ret = doIntent(req, moduleContext);
        }

        return ret;
    }

    /**
     * 交易撤销
     */
    @Override
    public ModuleResult jsmethod_void_bank_sync(UZModuleContext moduleContext) {
        final Integer amount = moduleContext.optInt("amount"); //交易金额
        final String origTraceNo = moduleContext.optString("origtraceno");//原流水号
        final String transCheck = moduleContext.optString("transcheck");//订单号码, 必填
        final String oriTransCheck = moduleContext.optString("oritranscheck");//原订单号码
        final String origRefNo = moduleContext.optString("origrefno");//原参考号

        ModuleResult ret = null;
        JSONObject retJsonObj;

        // Only the new order number is validated. The amount is read but not placed on the revoke
        // request.
        if (transCheck.trim().length() == 0) {
            retJsonObj = Util.apiJsonResult(RET_ERROR_CODE, "交易单号必填", null);
            ret = new ModuleResult(retJsonObj);
        } else {
            // The original transaction is identified by order number, reference number and trace
            // number.
            SwipeCardRevoke.Req req = new SwipeCardRevoke.Req();
            req.customOrderId = transCheck;//统一支付单号
            req.oriOrderId = oriTransCheck;//原统一支付单号
            req.referenceNo = origRefNo;//原参考号
            req.flowId = origTraceNo;//原流水号
            ret = doIntent(req, moduleContext);
        }
        return ret;
    }

    /**
     * 获取基本信息
     */
    @Override
    public ModuleResult jsmethod_get_basic_info_sync(UZModuleContext moduleContext) {
        // A sign-in request carries no parameters. Its reply supplies merchant, terminal and
        // version fields through execResult.
        PosSign.Req req = new PosSign.Req();
        return doIntent(req, moduleContext);
    }

    /**
     * 获取交易信息-不使用
     *
     * @param moduleContext
     * @return
     */
    @Override
    public ModuleResult jsmethod_get_trans_info_sync(UZModuleContext moduleContext) {
        // Returns null, so the page receives no result object from this call.
        return null;
    }

    /**
     * 打印
     */
    @Override
    public ModuleResult jsmethod_print_sync(UZModuleContext moduleContext) {
        // page is the number of copies. doPrint appends the same content that many times into one
        // print job.
        Integer page = moduleContext.optInt("page");
        JSONArray content = moduleContext.optJSONArray("content");

        return doPrint(page, content, moduleContext);
    }

    /**
     * 多联打印[同步]
     *
     * @return
     */
    @Override
    public ModuleResult jsmethod_multi_print_sync(UZModuleContext moduleContext) {
        // Held for the whole multi print, so no transaction can clear or consume the queue between
        // tickets.
        synchronized (lock) {
            final Integer page = moduleContext.optInt("page");
            // Pause in milliseconds between tickets, 100 by default.
            final Integer wait = moduleContext.optInt("wait", 100);//默认等待100毫秒
            // Only logged here. Each ticket below waits the fixed waitBlockTimeout instead.
            final Integer timeout = getTimeout(moduleContext);//等待时长
            JSONArray content = moduleContext.optJSONArray("content");
            final Integer vendor = moduleContext.optInt("vendor", 0);
            final String stage = "多联打印";

            logger.info(stage, logTag, "间隔时长：" + wait + "毫秒,等待时长：" + timeout + "秒", content);
            ModuleResult ret;
            // 把content转化成collection
            JSONObject retJSONObj = null;
            // Each element that is a JSONArray is one ticket. Other elements are skipped by both
            // print paths.
            List<Object> contentList = transMultiPrintContent(content);
            if (contentList.size() > 0) {
                // vendor 1 prints through the local PrinterActivity and gets results via
                // onActivityResult. Any other value sends PrinterTicket requests to the SDK.
                if (vendor == 1) {
                    this.currentRequestCode = REQUEST_CODE_PRINT_MULTI;
                    ret = printByCenterm(moduleContext, contentList, page, wait);
                } else {
                    // 循环每一张单子
                    try {
                        Integer n = contentList.size();
                        for (int i = 0; i < n; i++) {
                            Object o = contentList.get(i);
                            if (o instanceof JSONArray) {
                                // 清空阻塞队列
                                clearBlockQueue();
                                PrinterContent printerContent = new PrinterContent();
                                transPrintContent(printerContent, (JSONArray) o);
                                // 打印
                                PrinterTicket.Req printRequest = new PrinterTicket.Req();
                                // Sets the type the receiver checks against, so only a print reply
                                // can complete this wait.
                                this.currentType = printRequest.getType();
                                printRequest.printerContent = printerContent;
                                // 开始打印的时候，需要清空阻塞队列
                                if (blockingQueue.size() > 0) {
                                    blockingQueue.clear();
                                }
                                // Each ticket is sent and awaited in turn. The next ticket is not
                                // sent until this reply arrives or 60 seconds pass.
                                sytApi.sendReq(printRequest);
                                logger.info((i) + "联打印开始", logTag, o, null);
                                retJSONObj = waitBlock(this.currentType, waitBlockTimeout);
                                logger.info((i) + "联打印结束", logTag, retJSONObj, null);
                                // A failed or timed-out ticket stops the loop. The remaining
                                // tickets are not printed and the catch reports the error message.
                                if (retJSONObj.getInt("errno") != RET_SUCCESS_CODE) {
                                    logger.info("打印失败" + retJSONObj.getString("errmsg"), logTag, retJSONObj, null);
                                    throw new Exception(retJSONObj.getString("errmsg"));
                                }
                                // 如果有下一轮，执行等待
                                if (((i + 1) < n)) {
                                    try {
                                        // Used as a pause of up to wait milliseconds. Any reply
                                        // that arrives meanwhile ends the pause early and is
                                        // discarded.
                                        this.blockingQueue.poll(wait, TimeUnit.MILLISECONDS);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Also catches JSONException when a reply lacks errno or errmsg.
                        retJSONObj = Util.apiJsonResult(RET_ERROR_CODE, e.getMessage(), null);
                    } finally {
                        logger.info("多联打印结束", logTag, retJSONObj, null);
                        // The page receives the last ticket's reply on success, or the error built
                        // by the catch.
                        ret = new ModuleResult(retJSONObj);
                    }
                }
            } else {
                // Reached when the content list is empty, so no request is sent.
                ret = new ModuleResult(Util.apiJsonResult(RET_ERROR_CODE, "打印内容不能为空", null));
            }

            return ret;
        }

    }

    /**
     * 检查第三方pos sdk是否存在 同步
     *
     * @param moduleContext
     * @return
     */
    @Override
    public ModuleResult jsmethod_is_exists_sdk_sync(UZModuleContext moduleContext) {
        JSONObject retJsonObj;
        // Reports errno 0 or 1 depending on whether Util detects the SDK on this device.
        if (Util.is_yepos_sdk(getContext())) {
            retJsonObj = Util.apiJsonResult(RET_SUCCESS_CODE, "exist ixdevo", null);
        } else {
            retJsonObj = Util.apiJsonResult(RET_ERROR_CODE, "not exist ixdevo", null);
        }
        return new ModuleResult(retJsonObj);
    }

    /**
     * 重打印
     *
     * @return
     */
    @Override
    public ModuleResult jsmethod_reprint_sync(UZModuleContext moduleContext) {
        // Returns null, so the page receives no result object.
        return null;
    }

    /**
     * 签退
     *
     * @param moduleContext
     * @return
     */
    @Override
    public ModuleResult jsmethod_logout(UZModuleContext moduleContext) {
        // Returns null, so the page receives no result object.
        return null;
    }

    /**
     * 通过Centerm打印页面多联打印
     *
     * @param moduleContext
     * @param multiContent
     * @param page
     * @param wait
     * @return
     */
    private ModuleResult printByCenterm(UZModuleContext moduleContext, List<Object> multiContent, Integer page, Integer wait) {
        ModuleResult ret;
        // Only logged as intent. Each ticket is opened once.
        Integer copies = 1;//只打印一版
        JSONObject retJSONObj = null;
        int n = multiContent.size();
        for (int i = 0; i < n; i++) {
            Object o = multiContent.get(i);
            if (o instanceof JSONArray) {
                // The ticket's JSON array travels to PrinterActivity as a string extra under
                // "content".
                String printContent = ((JSONArray) o).toString();
                Bundle bundle = new Bundle();
                bundle.putSerializable("content", printContent);
                try {
                    Intent intent = new Intent(this.getContext(), PrinterActivity.class);
                    intent.putExtras(bundle);
                    if (blockingQueue.size() > 0) {
                        blockingQueue.clear();
                    }
                    // The result comes back through onActivityResult under currentRequestCode, and
                    // _onActivityResultKm offers it to the queue that the next line waits on.
                    startActivityForResult(intent, currentRequestCode);
                    // The timeout message carries the request code, for example "997等待超时".
                    retJSONObj = waitBlock(this.currentRequestCode.toString(), waitBlockTimeout);
                    logger.info((i) + "联打印结束", logTag, retJSONObj, null);
                    try {
                        // A non-zero errno stops the loop and that result is returned. A reply
                        // without errno throws JSONException, which is only printed, so printing
                        // continues with the next ticket.
                        if (retJSONObj.getInt("errno") != RET_SUCCESS_CODE) {
                            break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // 如果有下一轮，执行等待
                    if (((i + 1) < n)) {
                        try {
                            // Short pause between tickets. Any reply arriving in this window is
                            // taken and discarded.
                            blockingQueue.poll(wait, TimeUnit.MILLISECONDS);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    // Any other failure, such as an activity that cannot be started, ends the loop
                    // at once with an errno 1 result.
                    retJSONObj = Util.apiJsonResult(RET_ERROR_CODE, e.getMessage(), null);
                    ret = new ModuleResult(retJSONObj);
                    return ret;
                }
            }
        }
        // Returns the reply of the last ticket that was attempted.
        return new ModuleResult(retJSONObj);
    }


    /**
     * 等待阻塞队列消息
     *
     * @param waitErr
     * @param waitBlockTimeout
     * @return
     */
    private JSONObject waitBlock(String waitErr, Integer waitBlockTimeout) {
        JSONObject retJSONObj = null;
        try {
            // Waits up to waitBlockTimeout seconds for the one reply. The next line then waits up
            // to 100 ms more and discards a second item, so a late duplicate does not remain for
            // the next call.
            retJSONObj = blockingQueue.poll(waitBlockTimeout, TimeUnit.SECONDS);
            // 清空阻塞队列
            blockingQueue.poll(100, TimeUnit.MILLISECONDS);
            if (retJSONObj != null) {
                return retJSONObj;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Both timeout and interruption produce the same errno 1 result labelled with waitErr, for
        // example "pos_sign等待超时".
        retJSONObj = Util.apiJsonResult(RET_ERROR_CODE, waitErr + "等待超时", null);
        return retJSONObj;
    }

    /**
     * 执行交易
     *
     * @param req
     * @param moduleContext
     * @return
     */
    private ModuleResult doIntent(BaseReq req, UZModuleContext moduleContext) {
        // Wraps the JSON from doIntentTrans, which returns a result on every path, including an
        // errno 1 result for any exception.
        return new ModuleResult(doIntentTrans(req, moduleContext));
    }


    private JSONObject doIntentTrans(BaseReq baseReq, UZModuleContext moduleContext) {
        // Shares the lock with the print methods, so setting currentType, clearing the queue and
        // waiting happen as one unit per call.
        synchronized (lock) {
            JSONObject retJsonObj = new JSONObject();
            try {
                // Must be set before sendReq, because the receiver checks each reply's type
                // against this value.
                this.currentType = baseReq.getType();
                // 如果有kmextra，塞到retJsonObj里面
                JSONObject kmextran = getKmExtra(moduleContext);
                // Seconds to wait for this reply, taken from the page or defaulting to 60.
                Integer timeout = getTimeout(moduleContext);

                // 调用前，清空阻塞队列
                if (blockingQueue.size() > 0) {
                    // Removes a stale reply that arrived after an earlier caller stopped waiting.
                    // Without this the new call could return that old result.
                    blockingQueue.clear();
                }
                // sendReq returning false means the request was never dispatched, so no reply is
                // awaited and an error naming the type is returned.
                boolean ret = sytApi.sendReq(baseReq);
                if (ret) {
                    retJsonObj = waitBlock(this.currentType, timeout);
                    // The page's kmextra object is attached unchanged to the result, including
                    // timeout results, so the page can match results to its calls.
                    if (kmextran != null) {
                        try {
                            retJsonObj.put("kmextra", kmextran);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    throw new Exception(this.currentType + "调用请求失败");
                }
            } catch (Exception e) {
                retJsonObj = Util.apiJsonResult(RET_ERROR_CODE, e.getMessage(), null);
            } finally {
                logger.info("移卡调用返回", logTag, retJsonObj, null);
                // Returning from finally makes the logged object the result on every path.
                return retJsonObj;
            }
        }
    }

    private JSONObject getKmExtra(UZModuleContext moduleContext) {
        // Returns whatever the page passed under "kmextra".
        return moduleContext.optJSONObject("kmextra");
    }

    /**
     * 获取超时时长
     *
     * @param moduleContext
     * @return
     */
    private Integer getTimeout(UZModuleContext moduleContext) {
        // timeout is read in seconds. Zero, a negative number or a missing value falls back to 60,
        // for example 0 gives 60 and 30 gives 30.
        Integer timeout = moduleContext.optInt("timeout");
        if (timeout == null || timeout <= 0) {
            timeout = waitBlockTimeout;
        }
        return timeout;
    }

    /**
     * 遍历打印
     *
     * @param page
     * @param content
     * @return
     */
    private ModuleResult doPrint(Integer page, JSONArray content, UZModuleContext moduleContext) {
        // Holds the shared lock so no transaction can consume this print reply.
        synchronized (lock) {//锁定lock对象
            JSONObject retJsonObj = new JSONObject();
            logger.info("打印", logTag, content, null);
            PrinterContent printerContent = new PrinterContent();
            // Appends the content page times into the same PrinterContent, so page 2 gives one job
            // with two copies, and page 0 gives an empty job.
            for (int i = 0; i < page; i++) {//遍历打印
                clearBlockQueue();
                transPrintContent(printerContent, content);
            }
            PrinterTicket.Req req = new PrinterTicket.Req();
            this.currentType = req.getType();
            req.printerContent = printerContent;
            // Sends through a separately created SytApi instance. The reply still comes back
            // through the broadcast receiver, which decodes it with the field instance.
            SytApi sytApi = SytFactory.createSytIml(this.getContext());
            sytApi.sendReq(req);
            try {
                Integer timeout = getTimeout(moduleContext);
                // Waits on the same queue as transactions. The next poll waits up to 100 ms more
                // and discards any duplicate reply.
                retJsonObj = blockingQueue.poll(timeout, TimeUnit.SECONDS);
                // 清空阻塞队列
                blockingQueue.poll(100, TimeUnit.MILLISECONDS);
                // A null poll result means the timeout passed without a print reply.
                if (retJsonObj == null) {
                    retJsonObj = Util.apiJsonResult(RET_ERROR_CODE, this.currentType + "等待超时", null);
                }
            } catch (Exception e) {
                retJsonObj = Util.apiJsonResult(RET_ERROR_CODE, "打印等待失败:" + e.getMessage(), null);
            } finally {
                logger.info("打印结果返回", logTag, retJsonObj, null);
                return new ModuleResult(retJsonObj);
            }
        }
    }


    /**
     * 解析JSONArray：需要打印的内容
     *
     * @param content
     * @return
     */
    private List<Object> transMultiPrintContent(JSONArray content) {
        // Each list element stands for one ticket for the multi-print loops.
        return Util.jsonArrayToList(content);
    }

    /**
     * 解析JSONArray：包含只包含一张单子的list
     *
     * @param printerContent
     * @param content
     */
    private void transPrintContent(PrinterContent printerContent, JSONArray content) {
        // Each element must be a HashMap, with all numeric settings given as strings. A
        // non-numeric string makes Integer.valueOf throw.
        List<Object> data = Util.jsonArrayToList(content);
        for (int i = 0; i < data.size(); i++) {
            // Each map is one print line: optional text, an image from "url" or a generated QR
            // code, and its bold, size and alignment settings.
            HashMap<String, Object> hmObj = (HashMap<String, Object>) (data.get(i));
            // 解析文本
            String text = (hmObj.containsKey("text")) ? (String) hmObj.get("text") : null;
            // 解析图片
            Bitmap imgBitmap = (hmObj.containsKey("url")) ? Util.getLocalOrNetBitmap((String) hmObj.get("url")) : null;
            // 解析加粗
            Integer bold = (hmObj.containsKey("bold")) ? Integer.valueOf((String) hmObj.get("bold")) : 0;
            // 解析字号
            Integer fontSize = (hmObj.containsKey("size")) ? Integer.valueOf((String) hmObj.get("size")) : 24;
            // 解析位置
            Integer align = (hmObj.containsKey("locate")) ? Integer.valueOf((String) hmObj.get("locate")) : 0;
            // 解析二维码
            if (hmObj.containsKey("qrcode")) {
                // QR codes default to 192 by 192, and both qrcode_w and qrcode_h must be present
                // to change that.
                Integer qrcodeW = 192;
                Integer qrcodeH = 192;
                String qrCodeContent = (String) hmObj.get("qrcode");
                if (hmObj.containsKey("qrcode_w") && hmObj.containsKey("qrcode_h")) {
                    qrcodeW = Integer.valueOf((String) hmObj.get("qrcode_w"));
                    qrcodeH = Integer.valueOf((String) hmObj.get("qrcode_h"));
                }
                String tmpQrImgPath = "fs://data/kmqrcode";
                tmpQrImgPath = this.makeRealPath(tmpQrImgPath);
                // 找到本地一个随机文件名
                String tmpFilePath = getRandFileName(tmpQrImgPath, "jpeg");

                // When the QR image is created, its bitmap replaces any image loaded from "url".
                // If creation fails, the url image, if any, is kept.
                if (QRCodeUtil.createQRImage(qrCodeContent, qrcodeW, qrcodeH, null, tmpFilePath)) {
                    imgBitmap = Util.getLocalOrNetBitmap("file://" + tmpFilePath);
                }
                // QR codes are always centred, overriding "locate".
                align = 1;//二维码：居中
            }

            // Bold is switched on before the text and image and off after them, so it applies only
            // to this line.
            if (bold == 1) {
                printerContent.bold(); // 打印加粗开始
            }
            // Only sizes 16, 24 and 32 map to the printer's small, medium and large settings. Any
            // other size prints medium.
            switch (fontSize) {
                case 16:
                    printerContent.setFontSize(0);// 小
                    break;
                case 24:
                    printerContent.setFontSize(1); // 中
                    break;
                case 32:
                    printerContent.setFontSize(2); // 大
                    break;
                default:
                    printerContent.setFontSize(1); // 默认中
            }
            // locate 0, 1 and 2 mean left, centre and right. Any other value prints left.
            switch (align) {
                case 0:
                    printerContent.setAlignment(0); // 居左打印
                    break;
                case 1:
                    printerContent.setAlignment(1); // 居中打印
                    break;
                case 2:
                    printerContent.setAlignment(2); // 居右打印
                    break;
                default:
                    printerContent.setAlignment(0);// 默认居左打印
                    break;
            }
            // Text is printed before the image when a line has both.
            if (text != null) {
                printerContent.printlnText(text); // 文字打印
            }
            if (imgBitmap != null) {
                printerContent.printBitmap(imgBitmap);
            }
            if (bold == 1) {
                printerContent.cancelBold(); // 打印加粗结束
            }
        }
    }

    /**
     * 获取本地文件名
     *
     * @param relPicDir
     * @param ext
     * @return
     */
    private String getRandFileName(String relPicDir, String ext) {
        // Creates the directory, including parents, before a file is written into it.
        File saveDir = new File(relPicDir);
        if (!saveDir.exists()) {
            saveDir.mkdirs();
        }
        // Math.random() lies in [0,1), so the value lies in [100000, 1000000). For example 0.5
        // gives (4.5+1)*100000 = 550000.
        String tmpFileName = Integer.toString((int) ((Math.random() * 9 + 1) * 100000));
        // The six-digit number is passed through Util.getTransCheck, and the file extension is
        // appended.
        String tmpFilePath = Util.getTransCheck(tmpFileName) + "." + ext;

        return relPicDir + "/" + tmpFilePath;
    }

    /**
     * 清空队列
     */
    private void clearBlockQueue() {
        // Leaves the queue empty so the next wait only sees a reply sent after this point.
        if (blockingQueue.size() > 0) {
            blockingQueue.clear();
        }
    }

    /**
     * 预授权
     */
    @Override
    public ModuleResult jsmethod_sale_bank_auth_sync(UZModuleContext moduleContext) {
        // No checks are made on amount or order number for pre-authorization. The values go
        // straight to the request, and memo and printcontent are read but not sent.
        final Integer amount = moduleContext.optInt("amount"); //交易金额
        final String memo = moduleContext.optString("memo");
        final String transCheck = moduleContext.optString("transcheck");//订单号码
        final String printContent = moduleContext.optString("printcontent", "");

        // The pre-auth reply is mapped through execResult with the pre_auth type.
        PreAuth.Req req = new PreAuth.Req();
        req.amount = amount.intValue();
        req.customOrderId = transCheck;
        return doIntent(req, moduleContext);
    }

    /**
     * 预授权撤销
     */
    @Override
    public ModuleResult jsmethod_void_bank_auth_sync(UZModuleContext moduleContext) {
        // The cancel is tied to the original authorization code. The original date is read but not
        // sent.
        final Integer amount = moduleContext.optInt("amount"); //交易金额
        final String origAuthNo = moduleContext.optString("origauthno");//原授权码
        final String origDate = moduleContext.optString("origdate");//原交易的日期
        final String transCheck = moduleContext.optString("transcheck");//订单号码

        // The amount, original authorization code and new order number are copied unchanged.
        PreAuthCancel.Req req = new PreAuthCancel.Req();
        req.amount = amount.intValue();
        req.authCode = origAuthNo;
        req.customOrderId = transCheck;
        return doIntent(req, moduleContext);
    }

    /**
     * 预授权完成
     */
    @Override
    public ModuleResult jsmethod_sale_bank_auth_complete_sync(UZModuleContext moduleContext) {
        // Completion is tied to the original authorization code. The original date is read but not
        // sent.
        final Integer amount = moduleContext.optInt("amount"); //交易金额
        final String origAuthNo = moduleContext.optString("origauthno");//原授权码
        final String origDate = moduleContext.optString("origdate");//原交易的日期
        final String transCheck = moduleContext.optString("transcheck");//订单号码

        // Same fields as a pre-auth cancel, sent as a completion request.
        PreAuthDone.Req req = new PreAuthDone.Req();
        req.amount = amount.intValue();
        req.authCode = origAuthNo;
        req.customOrderId = transCheck;
        return doIntent(req, moduleContext);
    }

    /**
     * 预授权完成撤销
     */
    @Override
    public ModuleResult jsmethod_void_bank_auth_complete_sync(UZModuleContext moduleContext) {
        // Amount is read but not placed on this request. The original trace number and
        // authorization code identify the completion being cancelled.
        final Integer amount = moduleContext.optInt("amount"); //交易金额
        final String origTraceNo = moduleContext.optString("origtraceno");//原流水号
        final String transCheck = moduleContext.optString("transcheck");//订单号码
        final String origAuthNo = moduleContext.optString("origauthno");//原授权码

        // The original authorization code, original trace number and new order number are copied
        // unchanged.
        PreAuthDoneCancel.Req req = new PreAuthDoneCancel.Req();
        req.authCode = origAuthNo;
        req.flowId = origTraceNo;
        req.customOrderId = transCheck;
        return doIntent(req, moduleContext);
    }

    /////////////////////**************************events************************/////////////////////////////////////////////
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only printer-page results, codes 997 and 998, reach the queue. Every other request code
        // is left alone.
        if (ALL_KM_REQUEST_CODE.contains(requestCode)) {//K米多联打印回包回调
            _onActivityResultKm(requestCode, resultCode, data);
        }
    }

    /**
     * 处理K米多联打印返回结果，并通知阻塞队列
     *
     * @param requestCode
     * @param resultCode
     * @param data
     *
     */
    private void _onActivityResultKm(int requestCode, int resultCode, Intent data) {
        // Stays an empty object when no branch sets a result, and that empty object is what the
        // finally block offers.
        JSONObject retJsonObj = new JSONObject();
        try {
            // Missing result data becomes an errno 1 result in the catch below.
            if (data == null) {
                throw new Exception("no data provided");
            }

            Bundle extras = data.getExtras();
            // RESULT_OK copies every extra into the success data. RESULT_CANCELED and -2 throw
            // only when a reason is found. Other result codes offer the empty object.
            switch (resultCode) {
                case Activity.RESULT_OK:
                    if (extras == null) {
                        throw new Exception("no extras provided");
                    } else {
                        HashMap<String, Object> map = new HashMap<>();
                        for (String key : extras.keySet()) {
                            map.put(key, extras.get(key));
                        }
                        logger.info("K米接收回包数据", logTag, map, null);
                        retJsonObj = Util.apiJsonSuccResult(map);
                    }
                    break;
                case Activity.RESULT_CANCELED:
                    // Starts as an empty string, so a cancel without extras still throws, with an
                    // empty reason.
                    String cancelReason = "";
                    if (extras != null) {
                        cancelReason = extras.getString("reason");
                    }
                    // A cancel whose extras lack "reason" gives null here, so nothing is thrown
                    // and the empty object is offered.
                    if (cancelReason != null) {
                        throw new Exception("K米返回交易取消:" + cancelReason);
                    }
                    break;
                case -2://交易失败
                    // If extras is null this call throws, and the general catch turns it into an
                    // errno 1 result.
                    String failReason = extras.getString("reason");
                    if (failReason != null) {
                        throw new Exception("K米返回交易失败:" + failReason);
                    }
                    break;
            }
        } catch (JSONException e) {
            // The message carries the request code, for example "997:交易失败:no data provided".
            retJsonObj = Util.apiJsonResult(RET_ERROR_CODE, requestCode + ":交易失败:" + e.getMessage(), null);
            e.printStackTrace();
        } catch (Exception e) {
            retJsonObj = Util.apiJsonResult(RET_ERROR_CODE, requestCode + ":交易失败:" + e.getMessage(), null);
            e.printStackTrace();
        } finally {
            // Every path offers one result to wake the printByCenterm waiter. The offer is
            // discarded if the queue is already full.
            if (blockingQueue != null) {
                logger.info("K米回包数据通知", logTag, requestCode + ":" + retJsonObj.toString(), null);
                blockingQueue.offer(retJsonObj);
            }
        }
    }

}
