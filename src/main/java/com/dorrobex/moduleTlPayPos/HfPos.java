/*
 * Bridges JavaScript module calls to a payment SDK and to a printer activity, turning their
 * asynchronous replies into blocking, synchronous results. Each transaction method builds a JSON
 * request and hands it to doIntentTrans, which holds the lock, records the pending type in
 * currentType, sends the request through DgApi and then waits on a one-slot queue. The SDK
 * listener, or onActivityResult for print copies, puts its result into that queue, and the waiting
 * caller returns it or an error once the timeout passes. The calling thread blocks for up to the
 * timeout, 60 seconds by default.
 */
package com.dorrobex.moduleTlPayPos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dorrobex.moduleTlPayPos.lkl.activity.PrinterActivity;
import com.telravik.pos.pay.sdk.api.DgApi;
import com.telravik.pos.pay.sdk.enums.DgTransType;
import com.telravik.pos.pay.sdk.listener.DgPayListener;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * K米POS调用流程
 */
public class HfPos extends BasePos implements IKmPos, IKmAuthPos {

    protected static final String logTag = "HfPos";

    /**
     * Timeout in seconds. Every print copy uses it, and getTimeout falls back to it when the
     * caller's timeout is missing or not positive.
     */
    private static final Integer waitBlockTimeout = 60; // 默认超时时间

    /**
     * Sent back unchanged as the paychannel field of the POS info result.
     */
    public static final Integer payChannel = 12;


    /**
     * Static, so it is shared by all instances. It is set before each SDK call and read by the
     * listener to decide how to parse the reply that arrives.
     */
    private static String currentType;

    /**
     * Zero-length array used only as a monitor. doIntentTrans and jsmethod_multi_print_sync both
     * synchronize on it.
     */
    private byte[] lock = new byte[0];

    /**
     * Capacity 1 hands one result from a callback thread to the waiting caller. offer returns
     * false and drops the new result if the slot is already full.
     */
    private BlockingQueue<JSONObject> blockingQueue;

    /**
     * Request code of the print activity now running. It is passed to startActivityForResult and
     * used as the wait tag.
     */
    private Integer currentRequestCode;

    private static Integer REQUEST_CODE_PRINT_SINGLE = 998;

    private static Integer REQUEST_CODE_PRINT_MULTI = 997;

    /**
     * onActivityResult handles only the request codes in this set, so both print codes are routed
     * to _onActivityResultKm.
     */
    private static HashSet<Integer> ALL_KM_REQUEST_CODE = new HashSet<Integer>(){
        {
            add(REQUEST_CODE_PRINT_MULTI);
            add(REQUEST_CODE_PRINT_SINGLE);
        }
    };

    public HfPos(UZWebView webView) {
        super(webView);
        // One slot suffices because only one caller at a time waits, under the lock.
        blockingQueue = new ArrayBlockingQueue<>(1);
        logger.info("初始化", logTag, "init HfPos", null);
    }

    /**
     * 消费
     *
     * @param context
     * @return
     */
    @Override
    public ModuleResult jsmethod_sale_bank_sync(final UZModuleContext context) {
        Integer amount = context.optInt("amount");
        String memo = context.optString("memo");
        String transcheck = context.optString("transcheck");
        JSONObject json = new JSONObject();
        try {
            // The amount is sent as the decimal string of the integer, so 1250 becomes "1250".
            json.put("transAmount", amount.toString());
            json.put("thirdOrderId", transcheck);
            json.put("thirdRemark", memo);
            // The flag is added only when royaltyFlagPos is true, so isDelayAcct is only ever "1".
            if(context.optBoolean("royaltyFlagPos")){
                json.put("isDelayAcct", context.optBoolean("royaltyFlagPos")?"1":"0");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return doIntent(DgTransType.SALE.value, json.toString(),context);
    }


    /**
     * 退货
     *
     * @param context
     * @return
     */
    @Override
    public ModuleResult jsmethod_refund_bank_sync(final UZModuleContext context) {
        Integer amount = context.optInt("amount");
        // Only the amount, transcheck and transcheckTl go into the request. These orig* reads do
        // not affect it.
        context.optString("origtraceno");
        context.optString("origrefno");
        context.optString("origdate");
        String transcheck = context.optString("transcheck");
        String transcheckTl = context.optString("transcheckTl");
        JSONObject json = new JSONObject();
        try {
            json.put("transAmount", amount.toString());
            json.put("thirdOrderId", transcheck);
            // The original order is identified by transcheckTl, not by the original trace or
            // reference numbers.
            json.put("orgOrderId", transcheckTl);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return doIntent(DgTransType.REFUND.value, json.toString(),context);
    }


    ///////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 撤销
     *
     * @param context
     * @return
     */
    @Override
    public ModuleResult jsmethod_void_bank_sync(final UZModuleContext context) {
        Integer amount = context.optInt("amount");
        context.optString("origtraceno");
        context.optString("origrefno");
        context.optString("origdate");
        String transcheck = context.optString("transcheck");
        String transcheckTl = context.optString("transcheckTl");
        JSONObject json = new JSONObject();
        try {
            json.put("transAmount", amount.toString());
            json.put("thirdOrderId", transcheck);
            json.put("orgOrderId", transcheckTl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return doIntent(DgTransType.VOID.value, json.toString(),context);
    }


    ///////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 获取pos信息并预登录
     *
     * @param context
     * @return
     */
    @Override
    public ModuleResult jsmethod_get_basic_info_sync(final UZModuleContext context) {
        // When isLogin is true the SDK is asked to log in quickly. Otherwise it is asked for POS
        // info with an empty payload. The listener builds the same POS info result for both types.
        if (context.optBoolean("isLogin") && Boolean.valueOf(context.optBoolean("isLogin"))) {
            JSONObject json = new JSONObject();
            try {
                json.put("loginType", "csnQuickLogin");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return doIntent(DgTransType.LOGIN.value, json.toString(),context);
        }
        return doIntent(DgTransType.GET_MSG.value, "",context);
    }

    @Override
    public ModuleResult jsmethod_multi_print_sync(final UZModuleContext context) {

        // Makes multi-print calls run one at a time, and apart from the transactions: both wait on
        // the same queue.
        synchronized (lock) {
            context.optInt("page");
            Integer wait = context.optInt("wait");
            JSONArray content = context.optJSONArray("content");
            context.optInt("vendor",0);

            // An empty list returns an error before any activity starts or the queue is touched.
            List<Object> list = transMultiPrintContent(content);
            if (list.size() <= 0) {
                JSONObject ret = Util.apiJsonResult(RET_ERROR_CODE, "打印内容不能为空", null);
                return new ModuleResult(ret);
            }
            logger.info("多联打印", logTag, "间隔时长：" + wait + "毫秒,等待时长：" + wait + "秒", content);
            // Set before printing so that the activity result arrives with a request code from
            // ALL_KM_REQUEST_CODE.
            currentRequestCode = REQUEST_CODE_PRINT_MULTI;

            return printByCenterm(list, wait);
        }
    }

    /**
     * Prints each JSONArray element of the list as one copy and skips elements of any other type.
     * For three arrays with a wait of 500, it prints copy 1, pauses 500 ms, prints copy 2, pauses
     * 500 ms, then prints copy 3. It returns the last copy's result, or a ModuleResult around null
     * if the list held no JSONArray.
     */
    private ModuleResult printByCenterm(List<Object> list, Integer wait) {
        JSONObject result = null;
        for (int i = 0, len = list.size(); i < len; i++) {
            Object item = list.get(i);
            if (item instanceof JSONArray) {

                String data = ((JSONArray) item).toString();
                Bundle bundle = new Bundle();
                bundle.putSerializable("content", data);
                try {
                    Intent intent = new Intent(getContext(), PrinterActivity.class);
                    intent.putExtras(bundle);
                    // Clears any stale result so that waitBlock cannot return a reply meant for an
                    // earlier copy.
                    if (blockingQueue.size() > 0) {
                        blockingQueue.clear();
                    }
                    startActivityForResult(intent, currentRequestCode);
                    // The tag is the request code, so a timeout reads like "997等待超时". The wait is
                    // always waitBlockTimeout, never the caller's timeout.
                    result = waitBlock(currentRequestCode.toString(), waitBlockTimeout);
                    logger.info(i + "联打印结束", logTag, result, null);
                    try {
                        // If errno is missing, the JSONException is only logged and printing goes
                        // on to the next copy.
                        // Stops at the first failed copy and returns its result. Later copies are
                        // not printed.
                        if (result.getInt("errno") != RET_SUCCESS_CODE) {
                            return new ModuleResult(result);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // No pause follows the last copy.
                    if (i + 1 < len) {
                        try {
                            // 两联之间等待间隔毫秒数
                            blockingQueue.poll(wait, TimeUnit.MILLISECONDS);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    // For example, a failure to start the activity ends printing with an error
                    // that carries the exception message.
                    result = Util.apiJsonResult(RET_ERROR_CODE, e.getMessage(), null);
                    return new ModuleResult(result);
                }
            }
        }
        return new ModuleResult(result);
    }

    @Override
    public ModuleResult jsmethod_is_exists_sdk_sync(final UZModuleContext context) {
        JSONObject result = null;
        // The check picks a success or an error code. No SDK request is made.
        if (Util.is_hfpos_sdk(getContext())) {
            result = Util.apiJsonResult(RET_SUCCESS_CODE, "exist telravik", null);
        } else {
            result = Util.apiJsonResult(RET_ERROR_CODE, "not exist telravik", null);
        }
        return new ModuleResult(result);
    }

    @Override
    public ModuleResult jsmethod_print_sync(final UZModuleContext context) {
        // 不提供此功能
        return null;
    }

    @Override
    public ModuleResult jsmethod_reprint_sync(final UZModuleContext context) {
        // 不提供此功能
        return null;
    }

    public JSONObject reprintSync(Map<String, Object> map) {
        // Returns null without reading the map.
        return null;
    }

    @Override
    public ModuleResult jsmethod_get_trans_info_sync(final UZModuleContext context) {
        // 不提供此功能
        return null;
    }

    public JSONObject getTransInfoSync(Map<String, Object> map) {
        // Returns null without reading the map.
        return null;
    }

    @Override
    public ModuleResult jsmethod_logout(final UZModuleContext context) {
        // 不提供此功能
        return null;
    }


    /**
     * 简单阻塞线程方法
     */
    private JSONObject waitBlock(String tag, Integer timeout) {
        JSONObject ret;
        try {
            // With the default of 60 this waits up to 60 seconds. The 100 ms drain after it runs
            // even when a result arrived at once.
            ret = blockingQueue.poll(timeout, TimeUnit.SECONDS);
            // 再等待100毫秒并丢弃随后到达的回包
            blockingQueue.poll(100, TimeUnit.MILLISECONDS);
            if (ret != null) {
                return ret;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // An interrupt also ends here, so the caller sees the same timeout error as a real
        // timeout.
        ret = Util.apiJsonResult(RET_ERROR_CODE, tag + "等待超时", null);
        return ret;
    }

    /**
     * 获取结果
     */
    private ModuleResult doIntent(String transType, String jsondata, final UZModuleContext context) {
        // Wraps the JSON from doIntentTrans. Every transaction method goes through here.
        return new ModuleResult(doIntentTrans(transType, jsondata, context));
    }


    /**
     * 和富汇付交易
     *
     * @param transType 交易类型
     * @param jsondata  json数据
     * @param context
     * @return
     */
    private JSONObject doIntentTrans(String transType, String jsondata, final UZModuleContext context) {
        // Holding the lock keeps currentType and the queue tied to a single pending request until
        // its result or timeout.
        synchronized (lock) {
            JSONObject ret = new JSONObject();
            try {
                // Must be set before trans is called, because the listener reads it to match and
                // parse the reply.
                currentType = transType;
                logger.info("汇付调用请求", logTag, "currentType = " + currentType, null);

                // kmextra is echoed back unchanged and may be null.
                JSONObject kmextra = getKmExtra(context);
                Integer timeout = getTimeout(context);
                // Drops any leftover reply so that waitBlock returns only a result for this
                // request.
                if (blockingQueue.size() > 0) {
                    blockingQueue.clear();
                }

                logger.info("富汇付调用请求", logTag, "transType:" + transType + ",jsondata:" + jsondata + "超时时间:" + timeout, null);
                // The reply reaches the listener, which offers it to the queue that waitBlock is
                // polling.
                DgApi.getInstance(getContext()).trans(transType, jsondata, listener); // 发交易
                ret = waitBlock(currentType, timeout);
                // Attached to every returned result, including SDK errors and timeouts.
                if (kmextra != null) {
                    try {
                        ret.put("kmextra", kmextra);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }catch (Exception e){
                ret = Util.apiJsonResult(RET_ERROR_CODE, e.getMessage(),null);
            }
            finally {
                logger.info("调用返回", logTag, ret, null);
                // 无论何种异常都返回结果
                return ret;
            }
        }
    }

    /**
     * Parses the SDK reply string. A responseCode of "200" takes the success path. Any other code,
     * or any JSON parsing failure, produces an error result. The finally block offers the result
     * to the queue unless the reply was judged to belong to another operation.
     */
    private final DgPayListener listener = new DgPayListener() {
        @Override
        public void callback(String rs) {
            JSONObject ret = new JSONObject();
            boolean shouldNotify = true;
            try {
                JSONObject jsonObj = new JSONObject(rs);
                String code = jsonObj.getString("responseCode");
                String desc = jsonObj.getString("responseMessage");
                if (code.equals("200")) {
                    // transData is a JSON string nested inside the reply, so it is parsed a second
                    // time.
                    JSONObject transData = new JSONObject(jsonObj.getString("transData"));
                    if (currentType.equals(DgTransType.GET_MSG.value) || currentType.equals(DgTransType.LOGIN.value)) { //获取pos信息
                        Map<String, Object> map = new HashMap<String, Object>();
                        ret = Util.apiJsonResult(RET_SUCCESS_CODE, "success", map);
                        // POS fields are written into the object stored under "result" in the
                        // response just built.
                        JSONObject posInfo = ret.getJSONObject("result");
                        posInfo.put("merchid",transData.opt("huifuId"));
                        posInfo.put("merchname",transData.opt("merchantName"));
                        posInfo.put("terid",transData.opt("deviceId"));
                        posInfo.put("paychannel",payChannel);
                        posInfo.put("vendor",Util.getPosVendor(getContext()));
                        // branch is added only when the channel equals "02". Otherwise the field
                        // is left out.
                        if("02".equals(transData.opt("channel"))){
                            posInfo.put("branch","合利宝");
                        }
                        // Returning here still runs the finally block, which offers this POS info
                        // result.
                        return;
                    }

                    // A missing payType throws a JSONException, which becomes an error result that
                    // is still offered.
                    String payType = transData.getString("payType");

                    // Each transaction type accepts exactly one payType code. A reply whose code
                    // does not match is treated as belonging to another operation: SALE pending
                    // with payType C003 is dropped, and the caller keeps waiting until a matching
                    // reply arrives or the timeout passes.
                    if ((currentType.equals(DgTransType.SALE.value) && !"C001".equals(payType))
                            || (currentType.equals(DgTransType.VOID.value) && !"C002".equals(payType))
                            || (currentType.equals(DgTransType.REFUND.value) && !"C003".equals(payType))
                            || (currentType.equals(DgTransType.AUTH.value) && !"C004".equals(payType))
                            || (currentType.equals(DgTransType.AUTH_VOID.value) && !"C006".equals(payType))
                            || (currentType.equals(DgTransType.AUTH_CM.value) && !"C005".equals(payType))
                            || (currentType.equals(DgTransType.AUTH_CM_VOID.value) && !"C007".equals(payType))) {
                        logger.info("K米回包数据接收-两次操作不一致，直接返回，不需要通知结果", logTag, rs, null);
                        // 交易类型与回包类型不一致时不通知结果
                        shouldNotify = false;
                        return;
                    }

                    Map<String, Object> map = new HashMap<String, Object>();
                    // The success result carries an empty map. No transData fields are returned
                    // for transactions.
                    ret = Util.apiJsonResult(RET_SUCCESS_CODE, "success", map);
                } else {
                    // The message takes the form "<type>:交易失败:<responseMessage>".
                    ret = Util.apiJsonResult(RET_ERROR_CODE, currentType + ":交易失败:" + desc, null);
                }
            } catch (JSONException e) {
                ret = Util.apiJsonResult(RET_ERROR_CODE, currentType + ":交易失败:" + e.getMessage(), null);
                e.printStackTrace();
            }finally {
                // If a result already occupies the single slot, offer drops this one.
                if(shouldNotify && blockingQueue != null){
                    logger.info("移卡回包数据通知", logTag, rs, null);
                    if(blockingQueue != null){
                        blockingQueue.offer(ret);
                    }
                }
            }
        }
    };

    private JSONObject getKmExtra(final UZModuleContext context) {
        return context.optJSONObject("kmextra");
    }

    private Integer getTimeout(final UZModuleContext context) {
        // A timeout of 30 gives 30 seconds. A timeout of 0 or a negative value gives 60.
        Integer timeout = context.optInt("timeout");
        timeout = timeout != null && timeout > 0 ? timeout : waitBlockTimeout;
        return timeout;
    }

    private List<Object> transMultiPrintContent(JSONArray data) {
        return Util.jsonArrayToList(data);
    }

    /**
     * Same clearing that printByCenterm and doIntentTrans do inline.
     */
    private void clearBlockQueue() {
        if (blockingQueue.size() > 0) {
            blockingQueue.clear();
        }
    }

    /////////////////////////////////////  预授权  //////////////////////////////////////


    /**
     * 预授权提交
     * @param context
     * @return
     */
    @Override
    public ModuleResult jsmethod_sale_bank_auth_sync(final UZModuleContext context) {
        Integer amount = context.optInt("amount");
        String memo = context.optString("memo");
        String transcheck = context.optString("transcheck");
        // printcontent is read but not placed in the request.
        context.optString("printcontent");
        JSONObject json = new JSONObject();
        try {
            json.put("transAmount", amount.toString());
            json.put("thirdOrderId", transcheck);
            // Same fields as a sale, except that isDelayAcct is never added.
            json.put("thirdRemark", memo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return doIntent(DgTransType.AUTH.value, json.toString(),context);
    }

    @Override
    public ModuleResult jsmethod_void_bank_auth_sync(final UZModuleContext context) {
        // No amount is sent. The original authorization is identified by origauthno and origdate.
        context.optInt("amount");
        String origauthno = context.optString("origauthno");
        String origdate = context.optString("origdate");
        String transcheck = context.optString("transcheck");
        JSONObject json = new JSONObject();
        try {
            json.put("thirdOrderId", transcheck);
            json.put("orgOrderId", origauthno);
            json.put("orgTransDate", origdate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return doIntent(DgTransType.AUTH_VOID.value, json.toString(),context);
    }


    /**
     * 预授权完成提交
     * @param context
     * @return
     */
    @Override
    public ModuleResult jsmethod_sale_bank_auth_complete_sync(final UZModuleContext context) {
        Integer amount = context.optInt("amount");
        String origauthno = context.optString("origauthno");
        String origdate = context.optString("origdate");
        String transcheck = context.optString("transcheck");
        JSONObject json = new JSONObject();
        try {
            json.put("thirdOrderId", transcheck);
            // Completion is the only authorization follow-up that sends an amount.
            json.put("transAmount", amount.toString());
            json.put("orgOrderId", origauthno);
            json.put("orgTransDate", origdate);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return doIntent(DgTransType.AUTH_CM.value, json.toString(),context);
    }

    @Override
    public ModuleResult jsmethod_void_bank_auth_complete_sync(final UZModuleContext context) {
        context.optInt("amount");
        // The original authorization number and date identify the completion to reverse. No amount
        // is sent.
        context.optString("origtraceno");
        String transcheck = context.optString("transcheck");
        String origauthno = context.optString("origauthno");
        String origdate = context.optString("origdate");
        JSONObject json = new JSONObject();
        try {
            json.put("thirdOrderId", transcheck);
            json.put("orgOrderId", origauthno);
            json.put("orgTransDate", origdate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return doIntent(DgTransType.AUTH_CM_VOID.value, json.toString(),context);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for any other request code are ignored, and nothing is offered to the queue.
        if(ALL_KM_REQUEST_CODE.contains(requestCode)){
            _onActivityResultKm(requestCode,resultCode,data);
        }
    }

    /**
     * Converts a print activity result into JSON and always offers it to the queue in finally, so
     * a waiting printByCenterm call wakes even on errors.
     */
    private void _onActivityResultKm(int requestCode,int resultCode,Intent data){
        JSONObject ret = new JSONObject();
        try{
            // Null data becomes an error result, for example "997:交易失败:no data provided".
            if(data == null){
                throw new Exception("no data provided");
            }
            // -2 is read as a failure. For any other code, ret stays an empty object.
            Bundle bundle = data.getExtras();
            switch(resultCode){
                case Activity.RESULT_OK:
                    if(bundle == null){
                        throw new Exception("no extras provided");
                    }
                    Map<String,Object> map = new HashMap<String,Object>();
                    Set<String> keys = bundle.keySet();
                    // Every extra is copied as-is into the success map.
                    for(String key:keys){
                        map.put(key,bundle.get(key));
                    }
                    logger.info("K米接收回包数据", logTag, map,null);
                    ret = Util.apiJsonSuccResult(map);
                    break;
                case Activity.RESULT_CANCELED:
                    // With no extras, reason stays "" rather than null, so the exception is still
                    // thrown with an empty reason. Extras without a reason key give null, and ret
                    // stays an empty object.
                    String reason = "";
                    if(bundle != null){
                        reason = bundle.getString("reason");
                    }
                    if(reason != null) {
                        throw new Exception("K米返回交易取消:" + reason);
                    }
                    break;
                case -2:
                    // A null reason falls through and ret stays an empty object.
                    reason = bundle.getString("reason");
                    if(reason != null) {
                        throw new Exception("K米返回交易失败:" + reason);
                    }
                    break;
            }
        }catch (JSONException e){
            ret = Util.apiJsonResult(RET_ERROR_CODE, requestCode + ":交易失败:" + e.getMessage(), null);
            e.printStackTrace();
        }catch (Exception e){
            // The message starts with the request code and then the exception text.
            ret = Util.apiJsonResult(RET_ERROR_CODE, requestCode + ":交易失败:" + e.getMessage(), null);
            e.printStackTrace();
        }finally {
            if(blockingQueue != null){
                logger.info("K米回包数据通知", logTag, requestCode + ":" + ret.toString(), null);
                // If a result already sits in the slot, this one is dropped.
                blockingQueue.offer(ret);
            }
        }
    }
}
