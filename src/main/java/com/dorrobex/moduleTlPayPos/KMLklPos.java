/*
 * Bridges JavaScript calls to an external payment app and to local print and info screens, turning
 * each asynchronous activity result into a synchronous return value. Transaction methods fill a
 * Bundle and pass it through doTrans to doIntentTrans, which starts the payment app's main menu
 * activity; the print and info methods start PrinterActivity or EmptyActivity directly. Each path
 * clears the one-slot blockingQueue and stores a request code in currentRequestCode. It then calls
 * startActivityForResult and blocks in waitBlock until onActivityResult offers a JSON result or
 * the wait times out. The lock object keeps doIntentTrans and multi-print from overlapping, since
 * both use the shared queue and currentRequestCode.
 */
package com.dorrobex.moduleTlPayPos;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.dorrobex.moduleTlPayPos.lkl.activity.EmptyActivity;
import com.dorrobex.moduleTlPayPos.lkl.activity.PrinterActivity;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KMLklPos extends BasePos implements IKmPos {
    protected static final String logTag = "KMLklPos";

    /**
     * Explicit component of the external payment app; doIntentTrans launches it and
     * jsmethod_is_exists_sdk_sync checks that it resolves.
     */
    private static final String LKL_PKG="com.lkl.cloudpos.payment";
    private static final String LKL_CLS="com.lkl.cloudpos.payment.activity.MainMenuActivity";
    /**
     * Wait in seconds used by the print and info calls, and by getTimeout when the caller gives no
     * positive timeout.
     */
    private static final Integer waitBlockTimeout=60;// 60s
    /**
     * Request codes for the locally started activities; transaction calls use their numeric
     * proc_cd as the request code instead.
     */
    private static Integer REQUEST_CODE_BASIC_INFO=999;
    private static Integer REQUEST_CODE_PRINT_SINGLE=998;
    private static Integer REQUEST_CODE_PRINT_MULTI=997;
    /**
     * onActivityResult drops a RESULT_OK reply whose request code differs from this value, so a
     * late answer to an earlier launch is not handed to the current waiter.
     */
    private Integer currentRequestCode;//当前操作的code
    private String packageName;//当前包名

    /**
     * Zero-length array used only as a monitor for the synchronized blocks.
     */
    private byte[] lock=new byte[0];
    /**
     * Capacity one: onActivityResult offers into it and waitBlock polls it, and an offer made
     * while a result is still unread is lost, so each call clears the queue before starting its
     * activity.
     */
    private BlockingQueue<JSONObject> blockingQueue=new ArrayBlockingQueue<JSONObject>(1);


    public KMLklPos(UZWebView webView) {
        super(webView);
        // The app's own package name is sent as appid with every transaction request.
        this.packageName=getContext().getPackageName();
        logger.info("初始化",logTag,"lklpos init",null);
    }

    //银行卡消费同步api
    @Override
    public ModuleResult jsmethod_sale_bank_sync(UZModuleContext moduleContext) {
        Integer amount = moduleContext.optInt("amount");
        String memo=moduleContext.optString("memo");
        String transcheck=moduleContext.optString("transcheck");

        // The integer amount from JS is converted by Util.changeF2Y into the string placed in amt.
        String changeAmount=Util.changeF2Y(amount);
        Bundle bundle=new Bundle();

        bundle.putString("msg_tp",LklConstants.msg_trade);
        bundle.putString("pay_tp",LklConstants.pay_type_consume);
        bundle.putString("proc_tp","00");
        bundle.putString("proc_cd",LklConstants.proc_consume);
        bundle.putString("amt",changeAmount);
        bundle.putString("order_no",transcheck);
        bundle.putString("appid",packageName);
        bundle.putString("time_stamp",""+System.currentTimeMillis());
        bundle.putString("order_info",memo);
        bundle.putString("reverse_sign","0");

        // Only the sale request carries this extra key; the other transaction builders leave it
        // out.
        bundle.putString(LklConstants.REQUEST_CODE,LklConstants.request_code_consume);


        return doTrans(bundle,moduleContext);
    }

    //银行卡退货同步api
    @Override
    public ModuleResult jsmethod_refund_bank_sync(UZModuleContext moduleContext) {
        Integer amount = moduleContext.optInt("amount");
        String origtraceno=moduleContext.optString("origtraceno");
        String origrefno=moduleContext.optString("origrefno");
        String origdate=moduleContext.optString("origdate");
        String transcheck=moduleContext.optString("transcheck");
        String changeAmount = Util.changeF2Y(amount);

        // Unlike sale and void, the refund request carries no pay_tp, time_stamp or reverse_sign,
        // and it names the original sale by reference number and date.
        Bundle bundle=new Bundle();
        bundle.putString("msg_tp",LklConstants.msg_trade);
        bundle.putString("proc_tp","00");
        bundle.putString("proc_cd",LklConstants.proc_refund);
        bundle.putString("refernumber",origrefno);
        bundle.putString("trans_date",origdate);
        bundle.putString("amt",changeAmount);
        bundle.putString("order_no",transcheck);
        bundle.putString("appid",packageName);

        return doTrans(bundle,moduleContext);
    }

    //银行卡撤销同步api
    @Override
    public ModuleResult jsmethod_void_bank_sync(UZModuleContext moduleContext) {
        String origtraceno=moduleContext.optString("origtraceno");
        String transcheck=moduleContext.optString("transcheck");

        Bundle bundle=new Bundle();
        bundle.putString("msg_tp",LklConstants.msg_trade);
        bundle.putString("pay_tp",LklConstants.pay_type_consume);
        bundle.putString("proc_tp","00");
        bundle.putString("proc_cd",LklConstants.proc_revoke);
        bundle.putString("order_no",transcheck);
        bundle.putString("appid",packageName);
        bundle.putString("time_stamp",""+System.currentTimeMillis());
        // The original transaction is named by the trace number passed in as origtraceno.
        bundle.putString("batchbillno",origtraceno);
        bundle.putString("reverse_sign","0");

        return doTrans(bundle,moduleContext);
    }

    @Override
    public ModuleResult jsmethod_logout(UZModuleContext moduleContext) {
        return null;
    }

    //获取设备基本信息
    @Override
    public ModuleResult jsmethod_get_basic_info_sync(UZModuleContext moduleContext) {
        // Set before the launch so that onActivityResult accepts the EmptyActivity reply for
        // request 999.
        currentRequestCode=REQUEST_CODE_BASIC_INFO;
        JSONObject result;

        try {
            Intent intent=new Intent(getContext(), EmptyActivity.class);
            logger.info("get_basic_info",logTag,intent.getExtras(),null);
            // Drops any leftover result, so waitBlock can only see a reply that arrives after this
            // launch.
            if(blockingQueue.size()>0){
                blockingQueue.clear();
            }
            startActivityForResult(intent,currentRequestCode);
            // Blocks up to 60 s; a timeout comes back as an error JSON, not as an exception.
            result=waitBlock(currentRequestCode,waitBlockTimeout);//等待结果返回
        } catch (Exception e) {
            // A failed launch becomes an error result carrying the exception message.
            result = Util.apiJsonResult(RET_ERROR_CODE,e.getMessage(),null);
        }
        logger.info("get_basic_info_response",logTag,result,null);
        return new ModuleResult(result);
    }

    //app定制打印机
    @Override
    public ModuleResult jsmethod_print_sync(UZModuleContext moduleContext) {
        Integer currentPage=moduleContext.optInt("page");
        Integer totalPage=1;//默认是1页

        JSONArray array =moduleContext.optJSONArray("content");
        currentRequestCode=REQUEST_CODE_PRINT_SINGLE;
        JSONObject result;

        try {
            // A missing content array becomes an error result.
            String content=array.toString();
            Bundle bundle=new Bundle();
            // PrinterActivity receives the JSON text of the whole content array under the content
            // key.
            bundle.putSerializable("content",content);

            Intent intent=new Intent(getContext(),PrinterActivity.class);
            intent.putExtras(bundle);
            if(blockingQueue.size()>0){
                blockingQueue.clear();
            }
            // Uses request code 998, which onActivityResult matches against currentRequestCode.
            startActivityForResult(intent,currentRequestCode);
            result=waitBlock(currentRequestCode,waitBlockTimeout);//等待结果返回
        } catch (Exception e) {
            result=Util.apiJsonResult(RET_ERROR_CODE,e.getMessage(),null);
        }
        return new ModuleResult(result);
    }

    //多联打印
    @Override
    public ModuleResult jsmethod_multi_print_sync(UZModuleContext moduleContext) {
        // Serializes multi-print calls with each other and with the transactions in doIntentTrans:
        // both wait on the same queue.
        synchronized (lock){
            currentRequestCode=REQUEST_CODE_PRINT_MULTI;

            Integer currentPage=moduleContext.optInt("page");
            // Pause between copies in milliseconds, 100 when the caller gives none.
            Integer waitInterval=moduleContext.optInt("wait",100);
            Integer totalPage=1;//默认是1页
            JSONArray array =moduleContext.optJSONArray("content");
            // Each top-level element of content is one copy; only elements that are themselves
            // JSON arrays are printed, and any other element is skipped.
            List<Object> list=this.transMultiPrintContent(array);
            JSONObject  result=null;

            // An empty list returns an error without launching anything.
            if(list.size()>0){
                logger.info("多联打印",logTag,array,null);
                int count=list.size();
                for(int i=0;i<count;i++){
                    Object obj=list.get(i);
                    if(obj instanceof  JSONArray){
                        JSONArray jsonArray=(JSONArray)obj;
                        String content= jsonArray.toString();
                        Bundle bundle=new Bundle();
                        bundle.putSerializable("content",content);

                        try {
                            Intent intent=new Intent(getContext(),PrinterActivity.class);
                            intent.putExtras(bundle);
                            if(blockingQueue.size()>0){
                                blockingQueue.clear();
                            }
                            // Each copy is a separate PrinterActivity launch with request code
                            // 997, and the loop waits for each one before starting the next.
                            startActivityForResult(intent,currentRequestCode);
                            result=waitBlock(currentRequestCode,waitBlockTimeout);//等待结果返回
                            logger.info(i+"联打印结束",logTag,result,null);

                            try {
                                // A copy that reports a non-success errno stops the loop and
                                // becomes the returned result; a result without errno is only
                                // logged and printing goes on.
                                Integer errno = result.getInt("errno");
                                if (errno != RET_SUCCESS_CODE) {
                                    break;
                                }
                            } catch (JSONException e) {//错误不处理，继续打印
                                e.printStackTrace();
                            }

                            // No pause follows the last copy: with three copies and wait 100, the
                            // loop pauses only after copies 1 and 2.
                            if(i+1<count){
                                try {
                                    // Polling the queue acts as the sleep and also throws away any
                                    // stray result that arrives during the pause.
                                    blockingQueue.poll(waitInterval,TimeUnit.MILLISECONDS);//等待一段时间，下次打印
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            // A launch failure stops the remaining copies and returns an error
                            // result.
                            result=Util.apiJsonResult(RET_ERROR_CODE,e.getMessage(),null);
                            break;
                        }
                    }
                }
            }else{
                result=Util.apiJsonResult(RET_ERROR_CODE,"打印内容不能为空",null);
            }
            // Returns the result of the last copy waited for, or of the first copy that failed.
            return new ModuleResult(result);
        }
    }

    @Override
    public ModuleResult jsmethod_is_exists_sdk_sync(UZModuleContext moduleContext) {
        Intent intent=new Intent();
        intent.setComponent(new ComponentName(LKL_PKG,LKL_CLS));
        JSONObject json = null;
        // Checks only that the payment app's main menu activity can be resolved; nothing is
        // launched.
        if(Util.isIntentExisting(intent,getContext())){//是否存在
            json = Util.apiJsonResult(RET_SUCCESS_CODE,"exist usdk",null);
        }else{
            json = Util.apiJsonResult(RET_ERROR_CODE,"not exist usdk",null);
        }
        return new ModuleResult(json);
    }


    //获取交易信息
    @Override
    public ModuleResult jsmethod_get_trans_info_sync(UZModuleContext moduleContext) {
        String transcheck=moduleContext.optString("transcheck");

        Bundle bundle=new Bundle();
        // Uses the query message type with the consume processing code to look up the order named
        // by transcheck.
        bundle.putString("msg_tp",LklConstants.msg_query);
        bundle.putString("pay_tp",LklConstants.pay_type_consume);
        bundle.putString("proc_cd",LklConstants.proc_consume);
        bundle.putString("order_no",transcheck);
        bundle.putString("appid",packageName);

        return doTrans(bundle,moduleContext);
    }

    @Override
    public ModuleResult jsmethod_reprint_sync(UZModuleContext moduleContext) {
        String transcheck=moduleContext.optString("transcheck");
        String origtraceno=moduleContext.optString("origtraceno");

        Bundle bundle=new Bundle();
        bundle.putString("msg_tp",LklConstants.msg_trade);
        bundle.putString("pay_tp",LklConstants.pay_type_consume);
        bundle.putString("proc_tp","00");
        bundle.putString("proc_cd",LklConstants.proc_reprint);
        bundle.putString("order_no",transcheck);
        bundle.putString("appid",packageName);
        // Milliseconds since the epoch, as sale and void send.
        bundle.putString("time_stamp",""+System.currentTimeMillis());
        // The transaction to reprint is chosen by origtraceno, sent as batchbillno.
        bundle.putString("batchbillno",origtraceno);

        return doTrans(bundle,moduleContext);
    }

    //通用的基于Intent的doTrans方法（内部封装）
    private ModuleResult doTrans(Bundle bundle,UZModuleContext moduleContext){
        return new ModuleResult(doIntentTrans(bundle,moduleContext));//走基于Intent的doTrans方法
    }

    /**
     * Runs one request against the payment app under lock and returns its reply, a timeout error,
     * or an error built from any exception.
     */
    private  JSONObject doIntentTrans(Bundle bundle,UZModuleContext moduleContext){
        synchronized (lock) {
            JSONObject result = new JSONObject();

            try {
                JSONObject kmExtra=getKmExtra(moduleContext);
                Integer timeout=getTimeout(moduleContext);

                String proc_cd = bundle.getString("proc_cd");
                // proc_cd must be a decimal string because it becomes the request code; a missing
                // or non-numeric value throws and is returned as an error result.
                currentRequestCode=Integer.valueOf(proc_cd);
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(LKL_PKG,LKL_CLS));
                intent.putExtras(bundle);

                if(blockingQueue.size()>0){
                    blockingQueue.clear();
                }

                logger.info("拉卡拉调用请求",logTag,intent.getExtras(),"超时时间:"+timeout);
                startActivityForResult(intent,currentRequestCode);
                // Waits for the caller's timeout in seconds, as worked out by getTimeout.
                result=waitBlock(currentRequestCode,timeout);//等待结果返回


                // The caller's kmextra object is put into the reply under the same key, including
                // into a timeout or failure reply.
                if(kmExtra!=null){
                    try {
                        result.put("kmextra",kmExtra);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                result = Util.apiJsonResult(RET_ERROR_CODE,e.getMessage(),null);
            }finally {
                logger.info("拉卡拉调用返回",logTag,result,logTag);
            }
            return result;
        }
    }

    /**
     * 获取拓展信息
     * @param moduleContext
     * @return
     */
    private JSONObject getKmExtra(UZModuleContext moduleContext){
        return moduleContext.optJSONObject("kmextra");
    }

    /**
     * 获取当前操作的超时时间
     * @param moduleContext
     * @return
     */
    private Integer getTimeout(UZModuleContext moduleContext){
        Integer timeout=moduleContext.optInt("timeout");
        // A missing, zero or negative timeout falls back to 60 seconds: timeout 0 gives 60, and
        // timeout 90 gives 90.
        if(timeout==null||timeout<=0){
            timeout=waitBlockTimeout;
        }
        return timeout;
    }

    /**
     * 等待结果返回--同步----------------------如果正常返回json拉卡拉信息，否则返回errno错误信息
     * @return
     */
    private JSONObject waitBlock(int requestCode,Integer timeout){
        try {
            // The timeout is counted in seconds here.
            JSONObject result=blockingQueue.poll(timeout, TimeUnit.SECONDS);
            // A second short poll removes a result that arrives just after the first one, so it is
            // not left in the queue; it also adds up to 100 ms to every call.
            blockingQueue.poll(100,TimeUnit.MILLISECONDS);//续命

            if(result!=null){
                return result;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        //超时直接返回
        return Util.apiJsonResult(RET_ERROR_CODE,requestCode+"等待超时", null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        JSONObject result = new JSONObject();
        // Set to false only for a mismatched RESULT_OK reply; in that case the finally block
        // offers nothing.
        boolean notify = true;//操作不一致时不通知结果

        try {
            Bundle extras=data==null?null:data.getExtras();
            String message;
            // -2 means failure, RESULT_OK success and RESULT_CANCELED cancel; any other code
            // offers the empty result object created above.
            switch (resultCode) {
                // Fails with the reason, which is empty when none is given.
                case -2://交易失败
                     // With null extras this line throws a NullPointerException, which the catch
                     // below still reports as a failure.
                     message=extras.getString("reason","");
                    if(message!=null){
                        throw new Exception("拉卡拉返回交易失败:"+message);
                    }
                    break;
                case Activity.RESULT_OK://正确返回
                    if(data==null){
                        throw new Exception("no data provided");
                    }
                    if(extras==null){
                        throw new Exception("no extras provided");
                    }

                     // Every extra is copied into the map, so the whole reply reaches JS as the
                     // success payload.
                     Map<String,Object> retData=new HashMap<>();
                    Iterator<String> iter = extras.keySet().iterator();
                    while(iter.hasNext()){
                        String key=iter.next();
                        retData.put(key,extras.get(key));
                    }

                    //判断是否唯一
                    if(requestCode != currentRequestCode){
                        // A reply for another request code, for example 998 arriving while 999 is
                        // current, is only logged and never reaches the waiting caller.
                        logger.info("拉卡拉回包数据接收-两次操作不一致，直接返回，不需要通知结果",logTag,retData,null);
                        notify = false;
                        // Returning here still runs the finally block, but with notify false
                        // nothing is offered.
                        return;
                    }

                    logger.info("拉卡拉接收回包数据",logTag,retData,null);
                    result=Util.apiJsonSuccResult(retData);
                    break;
                // Fails with the reason, which is empty when none is given.
                case Activity.RESULT_CANCELED://取消
                    message="";
                    if(extras!=null){
                        message=extras.getString("reason","");
                    }
                    if(message!=null){
                        throw new Exception("拉卡拉返回交易取消:"+message);
                    }
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            result=Util.apiJsonResult(RET_ERROR_CODE,requestCode+":交易失败:"+e.getMessage(),null);
            e.printStackTrace();
        } catch (Exception e) {
            result=Util.apiJsonResult(RET_ERROR_CODE,requestCode+":交易失败:"+e.getMessage(),null);
            e.printStackTrace();
        }finally {
            // offer never blocks: if the queue already holds an unread result, this one is
            // discarded.
            if(notify && blockingQueue!=null){
                logger.info("拉卡拉回包数据通知",logTag,requestCode+":"+result.toString(),null);
                blockingQueue.offer(result);
            }
        }
    }

    /**
     * 多联打印内容转换
     * @param content
     * @return
     */
    private List<Object> transMultiPrintContent(JSONArray content){
        return Util.jsonArrayToList(content);
    }
}
