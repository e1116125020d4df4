/*
 * Bridges the module's synchronous JS calls to a payment terminal app reached by explicit Android
 * intent. Each sale, void, refund, pre-authorization, parameter query or print request becomes an
 * extras bundle; the activity is started for a result, and the calling thread blocks until the
 * answer arrives. The answer comes back through onActivityResult, which turns the returned extras
 * into JSON and hands it over through a one-slot blocking queue that waitBlock polls with a
 * timeout. currentRequestCode ties the two sides together: a request method sets it before the
 * activity starts, and results under another code are dropped. Multi-page printing loops over
 * pages, sends each to the terminal app or to PrinterActivity, pauses between pages and stops at
 * the first failed page.
 */
package com.dorrobex.moduleTlPayPos;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;

import com.dorrobex.moduleTlPayPos.lkl.activity.PrinterActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调用富友的sdk
 * @class FuiouPos
 * @extends BasePos
 *
 */
public class FuiouPos extends BasePos implements IKmPos, IKmAuthPos {
    protected static final String logTag = "FuiouPos";
    /**
     * PKG and CLS name the terminal app's package and activity; every SDK request and the
     * existence check target this component explicitly instead of resolving an intent action.
     */
    private static final String PKG = "com.fuiou.pay.fzgpos";
    private static final String CLS = "com.fuiou.pay.fzgpos.support.PosSupportActivity";
    /**
     * Fallback wait in seconds when the caller gives no positive timeout; printByCenterm always
     * uses it for each page.
     */
    private static final Integer waitBlockTimeout = 60;//s
    public static final Integer payChannel = 10;//渠道编号
    private static Integer REQUEST_CODE_PRINT_SINGLE = 998;//单联打印请求编号
    /**
     * Request code for every page of a multi-page job, on both print paths.
     */
    private static Integer REQUEST_CODE_PRINT_MULTI = 997;//富友多联打印请求编号
    /**
     * Each jsmethod sets this before its request is sent, holding the module's monitor until its
     * answer comes, and onActivityResult compares against it. A result with a different request
     * code is dropped without waking the waiter, which then runs into its timeout. For example, a
     * late result for code 13 that arrives while code 21 is pending is ignored.
     */
    private Integer currentRequestCode;
    /**
     * Monitor for doIntentTrans, so only one terminal request at a time sits between starting its
     * activity and reading its answer.
     */
    private byte[] lock = new byte[0];
    /**
     * Serializes whole multi-page print jobs. printByCenterm does not take lock; the module's
     * monitor keeps it apart from the other requests.
     */
    private byte[] printLock = new byte[0];
    /**
     * One-slot hand-off from onActivityResult to the thread blocked in waitBlock; callers clear it
     * before each request so a leftover answer is not read as the new one.
     */
    private BlockingQueue<JSONObject> blockingQueue = new ArrayBlockingQueue<JSONObject>(1);

    /**
     * Passes the web view to BasePos and logs the start.
     */
    public FuiouPos(UZWebView uzWebView) {
        super(uzWebView);
        logger.info("初始化", logTag, "init FuiouPos", null);
    }

    /**
     * Queries terminal parameters; transType and the request code share one constant, so
     * onActivityResult recognises the answer and adds the alias fields to it.
     */
    @Override
    public synchronized ModuleResult jsmethod_get_basic_info_sync(UZModuleContext uzModuleContext) {
        Bundle bundle = new Bundle();
        bundle.putInt("transType", FuiouConstants.TRAN_PARAM);
        currentRequestCode = FuiouConstants.TRAN_PARAM;
        return doTrans(bundle, uzModuleContext);
    }

    @Override
    public ModuleResult jsmethod_get_trans_info_sync(UZModuleContext uzModuleContext) {
        return null;
    }

    /**
     * Sends a card sale with the amount zero-filled by Util.zerofilling and transcheck sent as
     * orderNumber. Like every transaction method here it is synchronized, so currentRequestCode
     * stays set until doTrans returns.
     */
    @Override
    public synchronized ModuleResult jsmethod_sale_bank_sync(UZModuleContext uzModuleContext) {
        Integer amount = uzModuleContext.optInt("amount");
        String memo = uzModuleContext.optString("memo");
        String transcheck = uzModuleContext.optString("transcheck");

        String amountText = Util.zerofilling(amount);
        Bundle bundle = new Bundle();
        bundle.putInt("transType", FuiouConstants.TRAN_CONSUME);
        bundle.putString("amount", amountText);
        bundle.putString("orderNumber", transcheck);
        bundle.putString("version", FuiouConstants.VERSION);
        currentRequestCode = FuiouConstants.TRAN_CONSUME;
        return doTrans(bundle, uzModuleContext);
    }

    /**
     * Voids a sale by its original trace number; isManagePwd is always sent as the string false.
     */
    @Override
    public synchronized ModuleResult jsmethod_void_bank_sync(UZModuleContext uzModuleContext) {
        Integer amount = uzModuleContext.optInt("amount");
        String oldTrace = uzModuleContext.optString("origtraceno");
        String transcheck = uzModuleContext.optString("transcheck");

        String amountText = Util.zerofilling(amount);
        Bundle bundle = new Bundle();
        bundle.putInt("transType", FuiouConstants.TRAN_CANCEL);
        bundle.putString("amount", amountText);
        bundle.putString("oldTrace", oldTrace);
        bundle.putString("isManagePwd", "false");
        bundle.putString("orderNumber", transcheck);
        bundle.putString("version", FuiouConstants.VERSION);
        currentRequestCode = FuiouConstants.TRAN_CANCEL;
        return doTrans(bundle, uzModuleContext);
    }

    /**
     * A refund needs the original trace, reference number and date (sent as transMMDD) besides the
     * amount.
     */
    @Override
    public synchronized ModuleResult jsmethod_refund_bank_sync(UZModuleContext uzModuleContext) {
        Integer amount = uzModuleContext.optInt("amount");
        String oldTrace = uzModuleContext.optString("origtraceno");//原凭证号
        String oldRefno = uzModuleContext.optString("origrefno");//原参考号
        String oldDate = uzModuleContext.optString("origdate");//原操作日期
        String transcheck = uzModuleContext.optString("transcheck");//该条交易唯一标识

        String amountText = Util.zerofilling(amount);
        Bundle bundle = new Bundle();
        bundle.putInt("transType", FuiouConstants.TRAN_REFUND);
        bundle.putString("amount", amountText);
        bundle.putString("oldTrace", oldTrace);
        bundle.putString("oldRefNo", oldRefno);
        bundle.putString("transMMDD", oldDate);
        bundle.putString("orderNumber", transcheck);
        bundle.putString("version", FuiouConstants.VERSION);
        currentRequestCode = FuiouConstants.TRAN_REFUND;
        return doTrans(bundle, uzModuleContext);
    }

    /**
     * Prints one page by handing the content array to printSingle, which goes through the terminal
     * app rather than PrinterActivity.
     */
    @Override
    public ModuleResult jsmethod_print_sync(UZModuleContext uzModuleContext) {
        Integer page = uzModuleContext.optInt("page");
        Integer wait = 1;
        JSONArray content = uzModuleContext.optJSONArray("content");
        Integer vendor = uzModuleContext.optInt("vendor");
        return this.printSingle(uzModuleContext, content, page, wait);
    }

    /**
     * Converts the items into the terminal's print JSON and sends one TRAN_PRINT request under
     * that same code.
     */
    private synchronized ModuleResult printSingle(UZModuleContext moduleContext, JSONArray arrayContent, Integer page, Integer wait) {
        Bundle bundle = new Bundle();
        bundle.putInt("transType", FuiouConstants.TRAN_PRINT);
        bundle.putString("data", transPrintContent(arrayContent));
        currentRequestCode = FuiouConstants.TRAN_PRINT;
        return doTrans(bundle, moduleContext);
    }

    /**
     * Takes the module monitor first and printLock second on every call, so a whole job runs apart
     * from any other synchronized request and from other jobs.
     */
    @Override
    public synchronized ModuleResult jsmethod_multi_print_sync(UZModuleContext uzModuleContext) {
        synchronized (printLock) {
            Integer page = uzModuleContext.optInt("page");
            Integer wait = uzModuleContext.optInt("wait");
            JSONArray content = uzModuleContext.optJSONArray("content");
            // vendor defaults to 0, which picks the terminal-app path; only 1 selects
            // printByCenterm.
            Integer vendor = uzModuleContext.optInt("vendor", 0);
            List<Object> arrayList = transMultiPrintContent(content);

            // An empty page list is refused before a request code is set or any activity is
            // started.
            if (arrayList.size() <= 0) {
                JSONObject error = Util.apiJsonResult(RET_ERROR_CODE, "打印内容不能为空", null);
                return new ModuleResult(error);
            }
            logger.info("多联打印", logTag, "间隔时长：" + wait + "毫秒,等待时长：" + wait + "秒", content);
            // Both paths run under this code, so onActivityResult accepts the answer for every
            // page of the job.
            currentRequestCode = REQUEST_CODE_PRINT_MULTI;
            if (vendor == 1) {
                //vendor为1时走中商的打印模块
                currentRequestCode = REQUEST_CODE_PRINT_MULTI;
                return this.printByCenterm(arrayList, wait);
            } else {
                return this.printBySDK(uzModuleContext, arrayList, wait);
            }
        }
    }

    /**
     * Sends each page to PrinterActivity inside this app and waits up to waitBlockTimeout seconds
     * for it, whatever timeout the caller gave. Elements that are not JSONArrays are skipped, so a
     * list like [page, "x", page] prints two pages.
     */
    private ModuleResult printByCenterm(List<Object> arrayList, Integer wait) {
        Integer page = 1;
        int size = arrayList.size();
        JSONObject lastResult = null;
        for (int i = 0; i < size; i++) {
            Object o = arrayList.get(i);
            if (!(o instanceof JSONArray)) {
                continue;
            }
            String content = ((JSONArray) o).toString();

            Bundle bundle = new Bundle();
            // The page goes over as the raw JSON text of its array, whereas printBySDK converts it
            // with transPrintContent first.
            bundle.putSerializable("content", content);

            Intent intent = null;
            try {
                intent = new Intent(getContext(), PrinterActivity.class);
                intent.putExtras(bundle);
                // Clearing first keeps an answer left over from an earlier page from being taken
                // as this page's result.
                if (blockingQueue.size() > 0) {
                    blockingQueue.clear();
                }
                startActivityForResult(intent, currentRequestCode);
                lastResult = this.waitBlock(currentRequestCode, waitBlockTimeout);
                logger.info(i + "联打印结束", logTag, lastResult, null);
                try {
                    // A page whose errno differs from RET_SUCCESS_CODE ends the job and its answer
                    // is returned; an answer without errno only logs the JSONException, and
                    // printing goes on.
                    if (lastResult.getInt("errno") != RET_SUCCESS_CODE) {
                        return new ModuleResult(lastResult);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The pause between pages is a poll on the queue for up to wait milliseconds,
                // skipped after the last page; for example, three pages with wait 2000 add about
                // four seconds of pauses.
                if (i + 1 < size) {
                    try {
                        //不是最后一张才需要等待
                        blockingQueue.poll(wait, TimeUnit.MILLISECONDS);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                }
            } catch (Exception e) {
                JSONObject ret = Util.apiJsonResult(RET_ERROR_CODE, e.getMessage(), null);
                return new ModuleResult(ret);
            }
        }
        // Once every page has been handled, the answer of the final printed page is the job's
        // result.
        return new ModuleResult(lastResult);
    }

    /**
     * Sends each page through doIntentTrans, so each page uses the caller's timeout and kmextra
     * and the request code set by jsmethod_multi_print_sync.
     */
    private ModuleResult printBySDK(UZModuleContext moduleContext, List<Object> arrayList, Integer wait) {
        Integer page = 1;
        int size = arrayList.size();
        JSONObject lastResult = null;
        for (int i = 0; i < size; i++) {
            Object o = arrayList.get(i);
            if (!(o instanceof JSONArray)) {
                continue;
            }
            JSONArray arrayContent = (JSONArray) o;
            String content = transPrintContent(arrayContent);

            Bundle bundle = new Bundle();
            bundle.putInt("transType", FuiouConstants.TRAN_PRINT);
            bundle.putString("data", content);
            logger.info(i + "联打印开始", logTag, content, null);
            lastResult = this.doIntentTrans(bundle, moduleContext);
            logger.info(i + "联打印结束 ", logTag, lastResult, null);
            try {
                JSONObject result = lastResult.getJSONObject("result");
                // Success is judged by the reason text inside the answer's result object, not by
                // errno; any other reason stops the job and returns that page's answer. An answer
                // with no result object only logs the JSONException, and the next page follows.
                if (!"PRINT SUCCESS END".equals(result.getString("reason"))) {
                    return new ModuleResult(lastResult);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Same pause as in printByCenterm, after every page but the last.
            if (i + 1 < size) {
                try {
                    //不是最后一张才需要等待
                    blockingQueue.poll(wait, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        return new ModuleResult(lastResult);
    }

    private List<Object> transMultiPrintContent(JSONArray content) {
        return Util.jsonArrayToList(content);
    }

    /**
     * Builds {"spos":[...]} with one item per element, each holding contenttype, content,
     * position, size and bold as strings. Elements are cast to a HashMap of strings, and bold,
     * size and locate are parsed with Integer.valueOf, so a non-numeric value throws
     * NumberFormatException.
     */
    private String transPrintContent(JSONArray content) {
        List<Object> listContent = Util.jsonArrayToList(content);
        JsonObject jsonObject = new JsonObject();
        JsonArray spos = new JsonArray();
        for (int i = 0; i < listContent.size(); i++) {
            HashMap<String, String> m = (HashMap) listContent.get(i);

            String text = null, qrcode = null;
            Bitmap bitmap = null;
            if (m.containsKey("text")) {
                text = m.get("text");
            }
            if (m.containsKey("url")) {
                bitmap = Util.getLocalOrNetBitmap(m.get("url"));
            }
            // Defaults are bold 0, size 24 (which maps to size "2") and locate 3 (centred).
            Integer bold = m.containsKey("bold") ? Integer.valueOf(m.get("bold")) : 0;
            Integer size = 24;
            if (m.containsKey("size")) {
                size = Integer.valueOf(m.get("size"));
            }
            Integer locate = 3;
            if (m.containsKey("locate")) {
                locate = Integer.valueOf(m.get("locate"));
            }

            JsonObject item = new JsonObject();
            // When several content keys are set, each later addProperty replaces the earlier one,
            // so an image beats text and text beats a QR code.
            if (m.containsKey("qrcode")) {
                qrcode = m.get("qrcode");
                item.addProperty("contenttype", "two-dimension");
                item.addProperty("content", qrcode);
            }
            if (text != null) {
                item.addProperty("contenttype", "txt");
                item.addProperty("content", text);
            }
            if (bitmap != null) {
                // The image is sent as a lossless PNG in Base64 with NO_WRAP, so the string
                // carries no line breaks inside the JSON.
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
                item.addProperty("contenttype", "bmp");
                item.addProperty("content", Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
            }
            /*
            POSITION 居左-LEFT   居中-CENTER   居右-RIGHT
            locate 2、5居右，3居中，其余居左
            * */
            if (locate == 2 || locate == 5) {
                item.addProperty("position", "right");
            } else if (locate == 3) {
                item.addProperty("position", "center");
            } else {
                item.addProperty("position", "left");
            }

            // Only 16 and 32 map to sizes 1 and 3; any other value, including the default 24,
            // becomes 2. For example, {text: Total, size: 32, locate: 5} becomes {contenttype:
            // txt, content: Total, position: right, size: 3, bold: 0}.
            if (size == 16) {
                item.addProperty("size", "1");
            } else if (size == 32) {
                item.addProperty("size", "3");
            } else {
                item.addProperty("size", "2");
            }

            item.addProperty("bold", "" + bold);
            spos.add(item);
        }
        jsonObject.add("spos", spos);

        return jsonObject.toString();
    }


    /**
     * Only checks, through Util.isIntentExisting, whether the terminal app's activity resolves on
     * this device; no request is sent and currentRequestCode is untouched.
     */
    @Override
    public ModuleResult jsmethod_is_exists_sdk_sync(UZModuleContext uzModuleContext) {
        Intent intent = new Intent();
        //富友的包名，应用的activity路径
        ComponentName cn = new ComponentName(PKG, CLS);
        intent.setComponent(cn);
        JSONObject result = Util.isIntentExisting(intent, getContext()) ? Util.apiJsonResult(RET_SUCCESS_CODE, "exist FuiouSdk", null)
                : Util.apiJsonResult(RET_ERROR_CODE, "not exist FuiouSdk", null);
        return new ModuleResult(result);
    }

    @Override
    public ModuleResult jsmethod_reprint_sync(UZModuleContext uzModuleContext) {
        return null;
    }

    /**
     * Wraps the JSON answer for the JS side; timeouts and failures caught in doIntentTrans also
     * come back as results, not exceptions.
     */
    private ModuleResult doTrans(Bundle bundle, UZModuleContext moduleContext) {
        return new ModuleResult(doIntentTrans(bundle, moduleContext));
    }

    /**
     * Starts the terminal activity under currentRequestCode, which the caller must set first. It
     * then blocks in waitBlock until onActivityResult offers the answer or the timeout passes.
     */
    private JSONObject doIntentTrans(Bundle bundle, UZModuleContext moduleContext) {
        synchronized (lock) {
            JSONObject ret = new JSONObject();
            try {
                JSONObject kmextra = getKmExtra(moduleContext);
                Integer timeout = getTimeout(moduleContext);
                logger.info("富友调用请求", logTag, bundle.toString(), null);

                Intent intent = new Intent();
                //富友的包名，应用入口activity路径
                ComponentName cn = new ComponentName(PKG, CLS);
                intent.setComponent(cn);
                intent.putExtras(bundle);
                // This clearing matters because the queue holds one item: a stale answer would be
                // returned at once, and the new answer would be lost when offered to the full
                // queue.
                if (blockingQueue.size() > 0) {
                    blockingQueue.clear();
                }
                startActivityForResult(intent, currentRequestCode);
                ret = this.waitBlock(currentRequestCode, timeout);
                // The caller's kmextra is echoed back in the answer, on timeout too, so the JS
                // side can match the answer to its request.
                if (kmextra != null) {
                    try {
                        ret.put("kmextra", kmextra);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                ret = Util.apiJsonResult(RET_ERROR_CODE, e.getMessage(), null);
            } finally {
                logger.info("富友调用返回", logTag, ret, null);
            }
            return ret;
        }
    }

    private JSONObject getKmExtra(UZModuleContext moduleContext) {
        return moduleContext.optJSONObject("kmextra");
    }

    /**
     * A zero or negative timeout falls back to 60 seconds; for example, timeout 0 waits up to 60 s
     * and timeout 15 up to 15 s.
     */
    private Integer getTimeout(UZModuleContext moduleContext) {
        Integer timeout = moduleContext.optInt("timeout");
        if (timeout == null || timeout <= 0) {
            timeout = waitBlockTimeout;
        }
        return timeout;
    }

    /**
     * Waits up to timeout seconds for the answer, then polls another 100 ms and throws away
     * whatever that returns. For example, timeout 6 with no answer returns after about 6.1 s with
     * an error naming the request code; an interrupt ends in the same error.
     */
    private JSONObject waitBlock(int requestCode, Integer timeout) {
        JSONObject result = null;
        try {
            //e.g. timeout=6(second)
            result = blockingQueue.poll(timeout, TimeUnit.SECONDS);
            // 再额外等待100ms后才返回
            blockingQueue.poll(100, TimeUnit.MILLISECONDS);

            if (result != null) {
                return result;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        result = Util.apiJsonResult(RET_ERROR_CODE, requestCode + "等待超时", null);

        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        JSONObject ret = new JSONObject();
        boolean notify = true;
        try {
            // On RESULT_OK both the intent and its extras must be present; otherwise the catch
            // below turns the failure into an error result.
            if (resultCode == Activity.RESULT_OK) {
                if (data == null) {
                    throw new Exception("no data provided");
                }
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    throw new Exception("no extras provided");
                }

                HashMap<String, Object> result = new HashMap<String, Object>();
                // Every extra is copied whatever its type; Util.transfromUpperCase and
                // Util.apiJsonSuccResult then build the success JSON from the copy.
                for (String key : bundle.keySet()) {
                    result.put(key, bundle.get(key));
                }
                // The return here still runs the finally block, where notify false keeps this
                // answer out of the queue.
                if (requestCode != currentRequestCode) {
                    // 请求编号与当前操作不一致，忽略该结果，不通知等待方
                    logger.info("富友回包数据接收-两次操作不一致，直接返回，不需要通知结果", logTag, result, null);
                    notify = false;
                    return;
                }

                ret = Util.apiJsonSuccResult(Util.transfromUpperCase(result));
                logger.info("富友回包数据接收", logTag, requestCode + ":" + ret.toString(), null);

                // Only the basic-info request (code 5) gets these alias fields: merchid, terid and
                // merchname are copied from merchantld, terminalld and merchantname, and
                // paychannel is always 10. A missing source key leaves its alias absent.
                if (FuiouConstants.TRAN_PARAM == currentRequestCode) {
                    JSONObject posinfo = ret.getJSONObject("result");
                    posinfo.put("merchid", posinfo.opt("merchantld"));
                    posinfo.put("terid", posinfo.opt("terminalld"));
                    posinfo.put("merchname", posinfo.opt("merchantname"));
                    posinfo.put("paychannel", payChannel);
                    posinfo.put("vendor", Util.getPosVendor(getContext()));
                }

            } else if (resultCode == Activity.RESULT_CANCELED) {
                String reason = "";
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        reason = bundle.getString("reason", "");
                    }
                }
                throw new Exception("富友返回交易失败" + ":" + reason);
            }
        } catch (JSONException e) {
            // Error messages name the request code; for example, code 997 with message x reads
            // 997:交易失败:x.
            ret = Util.apiJsonResult(RET_ERROR_CODE, requestCode + ":交易失败" + ":" + e.getMessage(), null);
            e.printStackTrace();
        } catch (Exception e) {
            ret = Util.apiJsonResult(RET_ERROR_CODE, requestCode + ":交易失败" + ":" + e.getMessage(), null);
            e.printStackTrace();
        } finally {
            // Only answers for the pending request code are offered, errors included; offer does
            // not block, so if the single slot is already taken this answer is dropped.
            if (notify && requestCode == currentRequestCode && blockingQueue != null) {
                logger.info("富友回包数据通知", logTag, requestCode + ":" + ret.toString(), null);
                blockingQueue.offer(ret);
            }
        }
    }

    @Override
    public synchronized ModuleResult jsmethod_sale_bank_auth_sync(UZModuleContext uzModuleContext) {
        Integer amount = uzModuleContext.optInt("amount");
        String memo = uzModuleContext.optString("memo");
        String transcheck = uzModuleContext.optString("transcheck");
        String printcontent = uzModuleContext.optString("printcontent");

        String amountText = Util.zerofilling(amount);
        Bundle bundle = new Bundle();
        bundle.putInt("transType", FuiouConstants.TRAN_AUTH);
        bundle.putString("amount", amountText);
        bundle.putString("orderNumber", transcheck);
        bundle.putString("version", FuiouConstants.VERSION);
        currentRequestCode = FuiouConstants.TRAN_AUTH;
        return doTrans(bundle, uzModuleContext);
    }

    @Override
    public synchronized ModuleResult jsmethod_void_bank_auth_sync(UZModuleContext uzModuleContext) {
        Integer amount = uzModuleContext.optInt("amount");
        String auth = uzModuleContext.optString("origauthno");
        String transmmdd = uzModuleContext.optString("origdate");
        String transcheck = uzModuleContext.optString("transcheck");

        String amountText = Util.zerofilling(amount);
        Bundle bundle = new Bundle();
        bundle.putInt("transType", FuiouConstants.TRAN_AUTH_VOID);
        bundle.putString("amount", amountText);
        bundle.putString("authNo", auth);
        bundle.putString("transMMDD", transmmdd);
        bundle.putString("orderNumber", transcheck);
        bundle.putString("version", FuiouConstants.VERSION);
        currentRequestCode = FuiouConstants.TRAN_AUTH_VOID;
        return doTrans(bundle, uzModuleContext);
    }

    @Override
    public synchronized ModuleResult jsmethod_sale_bank_auth_complete_sync(UZModuleContext uzModuleContext) {
        Integer amount = uzModuleContext.optInt("amount");
        String oldauth = uzModuleContext.optString("origauthno");
        String oldDate = uzModuleContext.optString("origdate");
        String transcheck = uzModuleContext.optString("transcheck");
        String amountText = Util.zerofilling(amount);
        Bundle bundle = new Bundle();
        bundle.putInt("transType", FuiouConstants.TRAN_AUTH_COM);
        bundle.putString("amount", amountText);
        bundle.putString("authNo", oldauth);
        bundle.putString("transMMDD", oldDate);
        bundle.putString("orderNumber", transcheck);
        bundle.putString("version", FuiouConstants.VERSION);
        currentRequestCode = FuiouConstants.TRAN_AUTH_COM;
        return doTrans(bundle, uzModuleContext);
    }

    @Override
    public synchronized ModuleResult jsmethod_void_bank_auth_complete_sync(UZModuleContext uzModuleContext) {
        Integer amount = uzModuleContext.optInt("amount");
        String origTraceNo = uzModuleContext.optString("origtraceno");
        String transcheck = uzModuleContext.optString("transcheck");

        String amountText = Util.zerofilling(amount);
        Bundle bundle = new Bundle();
        bundle.putInt("transType", FuiouConstants.TRAN_AUTH_CANCEL);
        bundle.putString("amount", amountText);
        bundle.putString("oldTrace", origTraceNo);
        bundle.putString("orderNumber", transcheck);
        bundle.putString("version", FuiouConstants.VERSION);
        currentRequestCode = FuiouConstants.TRAN_AUTH_CANCEL;
        return doTrans(bundle, uzModuleContext);
    }

    @Override
    public ModuleResult jsmethod_logout(UZModuleContext uzModuleContext) {
        return null;
    }

}
