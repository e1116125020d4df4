/*
 * Connects the calling app to an external payment app installed on the same device, sending it
 * requests and turning its replies into typed response objects. Outgoing requests pass through
 * sendReq and processRequest, which check the arguments, then on a background thread pick a send
 * method by the request's type string; each send method packs its fields into a positional string
 * array that linkSyt puts in an explicit Intent aimed at a fixed activity in that app. Replies
 * come back as Intents whose action is the caller's package name plus a fixed suffix: handleAction
 * matches that action, processResponse switches on the actionType extra, and each receive method
 * fills the common code, message and version fields through getBaseResp, adds its own extras, and
 * passes the result to the caller's ISytEventHandler. The constructor must succeed before anything
 * else, since it sets the application context, the caller's package name and the init flag that
 * every later check reads.
 */
package com.ixdevo.shouyintong.sdk.api;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixdevo.shouyintong.sdk.ISytEventHandler;
import com.ixdevo.shouyintong.sdk.action.CameraScannerInfo;
import com.ixdevo.shouyintong.sdk.action.ElectronicSignature;
import com.ixdevo.shouyintong.sdk.action.ElectronicSignatureStatus;
import com.ixdevo.shouyintong.sdk.action.GetFreePwdTradeConfig;
import com.ixdevo.shouyintong.sdk.action.InputCardRefund;
import com.ixdevo.shouyintong.sdk.action.LockPos;
import com.ixdevo.shouyintong.sdk.action.MagCardInfo;
import com.ixdevo.shouyintong.sdk.action.PosActivate;
import com.ixdevo.shouyintong.sdk.action.PosDeviceLoginSetting;
import com.ixdevo.shouyintong.sdk.action.PosSign;
import com.ixdevo.shouyintong.sdk.action.PreAuth;
import com.ixdevo.shouyintong.sdk.action.PreAuthCancel;
import com.ixdevo.shouyintong.sdk.action.PreAuthCancelInput;
import com.ixdevo.shouyintong.sdk.action.PreAuthDone;
import com.ixdevo.shouyintong.sdk.action.PreAuthDoneCancel;
import com.ixdevo.shouyintong.sdk.action.PreAuthDoneCancelInput;
import com.ixdevo.shouyintong.sdk.action.PreAuthDoneInput;
import com.ixdevo.shouyintong.sdk.action.PreAuthDoneNotify;
import com.ixdevo.shouyintong.sdk.action.PrinterTicket;
import com.ixdevo.shouyintong.sdk.action.QrPayBScanC;
import com.ixdevo.shouyintong.sdk.action.QrPayCScanBWx;
import com.ixdevo.shouyintong.sdk.action.QrPayCScanBYl;
import com.ixdevo.shouyintong.sdk.action.QrPayCScanBZfb;
import com.ixdevo.shouyintong.sdk.action.QrPayRefund;
import com.ixdevo.shouyintong.sdk.action.QueryBalanceInfo;
import com.ixdevo.shouyintong.sdk.action.QueryDeviceSn;
import com.ixdevo.shouyintong.sdk.action.ReprintTicket;
import com.ixdevo.shouyintong.sdk.action.SetFreePwdTradeConfig;
import com.ixdevo.shouyintong.sdk.action.SetPrintCashier;
import com.ixdevo.shouyintong.sdk.action.SetPrintStoreInfo;
import com.ixdevo.shouyintong.sdk.action.SetPrintStoreName;
import com.ixdevo.shouyintong.sdk.action.SetTmkRegionInfo;
import com.ixdevo.shouyintong.sdk.action.SwipeCardRefund;
import com.ixdevo.shouyintong.sdk.action.SwipeCardRevoke;
import com.ixdevo.shouyintong.sdk.action.SwipeCardTrans;
import com.ixdevo.shouyintong.sdk.action.TransQueryDetail;
import com.ixdevo.shouyintong.sdk.action.TransQueryList;
import com.ixdevo.shouyintong.sdk.action.base.BaseReq;
import com.ixdevo.shouyintong.sdk.action.base.BaseResp;
import com.ixdevo.shouyintong.sdk.excep.IllegalParameterException;
import com.ixdevo.shouyintong.sdk.excep.SytNotFoundApplication;
import com.ixdevo.shouyintong.sdk.info.TradeInfo;
import com.ixdevo.shouyintong.sdk.log.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements SytApi. State is set once in the constructor and read by the send and receive paths;
 * outgoing calls are fire-and-forget, and results arrive only later, when the caller feeds the
 * returned Intent to handleAction.
 */
public class DefaultApiImpV11 implements SytApi {

    /**
     * Becomes true only at the end of a successful constructor; every failed context check below
     * resets it to false, and nothing here sets it back to true after that.
     */
    private boolean isInitFlag = false;
    /**
     * Application context taken in the constructor; PackageManager lookups and startActivity in
     * linkSyt both go through it, so a null value makes every send path throw.
     */
    private Context appContext = null;
    /**
     * AsyncQueryHandler over the application's content resolver, created once in the constructor.
     */
    private QueryHandler queryHandler;
    /**
     * Caller's own package name: it fills the first slot of every params array sent out, and
     * handleAction builds the expected result action from it.
     */
    private String packageName;//本身包名

    /**
     * Tag shared by the Log.e and LogUtils.i calls in this class.
     */
    private final String TAG ="DefaultApiImpV1";//log TAG
    /**
     * isSDKFeatureSupported compares with a strict greater-than, so an installed version code
     * exactly equal to this value still counts as unsupported.
     */
    private final int FEATURE_SUPPORT_VERSION = 201000; //收银通版本号需大于此值才支持SDK功能

    /**
     * Returns a fixed version string compiled into the SDK; no device or package lookup is made.
     */
    @Override
    public String getSdkVersion() {
        return "2.4.1(006)";
    }

    /* 无效方法 */
    @Override
    public boolean sendResp(BaseReq baseReq) {
        // Returns false for every argument and has no side effects.
        return false;
    }

    /**
     * 判断收银通是否支持SDK 功能
     * @return
     */
    @Override
    public boolean isSDKFeatureSupported(){
        // The starting 0 only satisfies definite assignment: the value is either replaced by the
        // real version code or the method returns false first.
        long currentSytVersion = 0;
        try {
            // getSytAppVersion throws SytNotFoundApplication when the package is missing; catching
            // it here turns "not installed" into a plain false after printing the stack trace.
            currentSytVersion = getSytAppVersion();
        } catch (SytNotFoundApplication sytNotFoundApplication) {
            sytNotFoundApplication.printStackTrace();
            return false;
        }
        // Worked example: a version code of 201000 gives false, and 201001 gives true.
        return currentSytVersion > FEATURE_SUPPORT_VERSION;
    }

    @Override
    public boolean isSytInstalled() {
        // Asks PackageManager for the fixed target package with no extra flags;
        // NameNotFoundException means not installed. appContext must already be set, so this
        // depends on a successful constructor.
        try {
            PackageInfo pi = appContext.getPackageManager().getPackageInfo("com.ixdevo.android.pospay", 0);
            return pi != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 获取收银通版本号
     */
    @Override
    public long getSytAppVersion() {
        try {
            PackageInfo pi = appContext.getPackageManager().getPackageInfo("com.ixdevo.android.pospay", 0);
            // From API 28 (P) getLongVersionCode returns the full 64-bit code; on older devices
            // the int versionCode field is read and widened to long.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? pi.getLongVersionCode() : pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Converts the platform's checked NameNotFoundException into the SDK's own exception,
            // which isSDKFeatureSupported catches to return false.
            throw new SytNotFoundApplication();
        }
    }

    /**
     * The lock only covers the context check and the scheduling done by processRequest; the Intent
     * is started later on a background thread, after this method has already returned.
     */
    @Override
    public synchronized boolean sendReq(BaseReq request) {
        // A missing context or resolver throws instead of returning false, and clears the init
        // flag so that isInitSuc reports false afterwards.
        if (appContext == null || appContext.getContentResolver() == null) {
            isInitFlag = false;
            throw new IllegalParameterException(" appContext or appContext.getContentResolver() is null");
        }
        // False only when the request's checkArgs fails; true means the work was scheduled, not
        // that the payment app opened or finished.
        return processRequest(request);
    }

    /**
     * The caller passes incoming Intents here; only those whose action equals the caller's package
     * name plus the fixed result suffix are consumed and decoded.
     */
    @Override
    public boolean handleAction(Intent intent, ISytEventHandler iSytEventHandler) {
        // equalsIgnoreCase returns false for a null argument, so an Intent with no action is
        // rejected here rather than failing.
        if ((packageName + ".com.ixdevo.L3.RESULT").equalsIgnoreCase(intent.getAction())){
            // processResponse's own result is dropped: once the action matches this returns true,
            // even when the actionType extra names no known case.
            processResponse(intent, iSytEventHandler);
            return true;
        }else {
            return false;
        }

    }

    /**
     * Rechecks the context on every call and latches the flag to false if the context or its
     * resolver has gone, so a false result never turns back to true.
     */
    @Override
    public boolean isInitSuc() {
        if(appContext != null && appContext.getContentResolver() != null) {
            return isInitFlag;
        } else {
            isInitFlag = false;
            return false;
        }
    }

    /*
     * 构造方法, 验证上下文等绑定必须值
     *
     * @param context 上下文, 这里接受general一般级别的上下文
     */
    public DefaultApiImpV11(Context context) {
        // Validates before any field is set; on failure the constructor throws, so no half-built
        // instance reaches the caller.
        if (context == null || context.getApplicationContext() == null) {
            isInitFlag = false;
            throw new IllegalParameterException(" appContext.getApplicationContext() is null");
        }

        // Only the application context is kept, so an Activity or Service passed in is not held by
        // this object for its lifetime.
        appContext = context.getApplicationContext();
        if (appContext == null || appContext.getContentResolver() == null) {
            isInitFlag = false;
            throw new IllegalParameterException(" appContext.getContentResolver() is null");
        }
        // The package name comes from the passed context; it later prefixes the result action that
        // handleAction matches and heads every params array.
        packageName = context.getPackageName();
        final ContentResolver cr = appContext.getContentResolver();
        // The handler is created from the same resolver just checked above, so it is built only
        // over a non-null resolver.
        queryHandler = new QueryHandler(cr);

        // Set last, so the flag is true only when every check above has passed.
        isInitFlag=true;
    }

    /*
     * 处理响应返回
     *
     * @param intent 收银通返回的结果
     * @param iSytEventHandler
     */
    private boolean processResponse(Intent intent, ISytEventHandler iSytEventHandler) {
        // Stays false when the actionType matches no case, through the default branch at the end.
        boolean processSucc = false;
        // The case labels here are the same type strings that processRequest switches on when
        // sending, so each kind of request has a matching receive method.
        String actionTypeExtra = intent.getStringExtra("actionType");
        switch (actionTypeExtra) {
            case "pos_activate":
                // 激活完成
                processSucc = receivePosActivate(intent, iSytEventHandler);
                break;

            case "pos_sign":
                //签到完成
                processSucc = receivePosSign(intent, iSytEventHandler);
                break;

            case "mag_card":
                // 读磁条卡完成
                processSucc = receiveMagCard(intent, iSytEventHandler);
                break;

            case "camera_scanner":
                // 扫码完成
                processSucc = receiveCameraScanner(intent, iSytEventHandler);
                break;

            case "swipe_trans":
                // 刷卡交易完成
                processSucc = receiveSwipeTrans(intent, iSytEventHandler);
                break;

            case "swipe_revoke":
                // 刷卡撤销完成
                processSucc = receiveSwipeRevoke(intent, iSytEventHandler);
                break;

            case "swipe_refund":
                // 刷卡退款完成
                processSucc = receiveSwipeRefund(intent, iSytEventHandler);
                break;

            case "input_card_refund":
                // 手工输入卡号退款完成
                processSucc = receiveInputCardRefund(intent, iSytEventHandler);
                break;

            case "b_scan_c":
                // 系统被扫码完成
                processSucc = receiveQrpayBscanC(intent, iSytEventHandler);
                break;

            case "v_scan_b_wx":
                // 系统主动扫码-微信
                processSucc = receiveQrpayCscanBwx(intent, iSytEventHandler);
                break;

            case "v_scan_b_zfb":
                // 系统主动扫码-支付宝
                processSucc = receiveQrpayCscanBzfb(intent, iSytEventHandler);
                break;

            case "v_scan_b_yl":
                // 系统主动扫码-银联
                processSucc = receiveQrpayCscanByl(intent, iSytEventHandler);
                break;

            case "scan_pay_refund":
                // 二维码退款
                processSucc = receiveQrpayRefund(intent, iSytEventHandler);
                break;

            case "trans_query_list":
                // 交易列表
                processSucc = receiveTransQueryList(intent, iSytEventHandler);
                break;

            case "trans_query_detail":
                // 交易详情
                processSucc = receiveTransQueryDetail(intent, iSytEventHandler);
                break;

            case "print_ticket":
                //  打印
                processSucc = receivePrintTicket(intent, iSytEventHandler);
                break;

            case "pre_auth":
                // 预授权
                processSucc = receivePreAuth(intent, iSytEventHandler);
                break;

            case "pre_auth_cancel":
                // 预授权撤销
                processSucc = receivePreAuthCancel(intent, iSytEventHandler);
                break;

            case "pre_auth_cancel_by_input":
                // 手工预授权撤销
                processSucc = receivePreAuthCancelByInput(intent, iSytEventHandler);
                break;

            case "pre_auth_done":
                // 预授权完成
                processSucc = receivePreAuthDone(intent, iSytEventHandler);
                break;

            case "pre_auth_done_by_input":
                // 手工预授权完成
                processSucc = receivePreAuthDoneByInput(intent, iSytEventHandler);
                break;

            case "pre_auth_done_notify":
                // 预授权完成通知
                processSucc = receivePreAuthDoneNotify(intent, iSytEventHandler);
                break;

            case "pre_auth_done_cancel":
                // 预授权完成撤销
                processSucc = receivePreAuthDoneCancel(intent, iSytEventHandler);
                break;

            case "pre_auth_done_cancel_by_input":
                // 手工预授权完成撤销
                processSucc = receivePreAuthDoneCancelByInput(intent, iSytEventHandler);
                break;

            case "query_device_sn":
                // 获取SN号
                processSucc = receiveDeviceSN(intent, iSytEventHandler);
                break;

            case "reprint_ticket":
                // 重打印
                processSucc = receiveReprintTicket(intent, iSytEventHandler);
                break;

            case "lock_pos":
                //锁定收银通
                processSucc = receiveLockPos(intent, iSytEventHandler);
                break;

            case "electronic_signature":
                // 开启关闭电子签
                processSucc = receiveElectronicSignature(intent, iSytEventHandler);
                break;
            case "electronic_signature_status":
                // 查询开启关闭电子签状态
                processSucc = receiveElectronicSignatureStatus(intent, iSytEventHandler);
                break;
            case "is_pos_device_login":
                //检测收银通是否配置了登录账号
                processSucc = receivePosDeviceLoginSetting(intent, iSytEventHandler);
                break;
            case "setting_print_store_info":
                //配置门店小票打印
                processSucc = receiveSetPrintStoreInfo(intent, iSytEventHandler);
                break;
            case "setting_print_store_name":
                //配置小票门店名称
                processSucc = receiveSetPrintStoreName(intent, iSytEventHandler);
                break;
            case "setting_print_cashier":
                //配置门店收银员打印
                processSucc = receiveSetPrintCashier(intent, iSytEventHandler);
                break;

            case "set_tmk_region_info":
                //配置收银通注册信息
                processSucc = receiveSetTmkRegionInfo(intent, iSytEventHandler);
                break;

            case "get_balance_info":
                //获取收银通余额
                processSucc = receiveQueryBalanceInfo(intent, iSytEventHandler);
                break;

            case "get_pos_free_pwd_trade_config":
                processSucc = receiveQueryFreePwdTradeConfig(intent, iSytEventHandler);
                break;

            case "set_pos_free_pwd_trade_config":
                processSucc = receiveSetFreePwdTradeConfig(intent, iSytEventHandler);
                break;

            // Unknown action types are ignored: no response object is built and the handler is not
            // called.
            default:
                break;
        }
        return processSucc;
    }

    /**
     * Copies the trackInfo extra as a raw string into the response; the value is null when the
     * extra is absent.
     */
    private boolean receiveMagCard(Intent intent, ISytEventHandler iSytEventHandler) {
        MagCardInfo.Resp resp = (MagCardInfo.Resp) getBaseResp(new MagCardInfo.Resp(), intent);
        resp.magCardInfo = intent.getStringExtra("trackInfo");
        if (iSytEventHandler != null) {
            iSytEventHandler.onResponse(resp);
        }
        return true;
    }

    /**
     * Copies the scannerInfo extra as it arrives; getStringExtra yields null when the payment app
     * leaves it out.
     */
    private boolean receiveCameraScanner(Intent intent, ISytEventHandler iSytEventHandler) {
        CameraScannerInfo.Resp resp = (CameraScannerInfo.Resp) getBaseResp(new CameraScannerInfo.Resp(), intent);
        resp.scannerInfo = intent.getStringExtra("scannerInfo");
        if (iSytEventHandler != null) {
            iSytEventHandler.onResponse(resp);
        }
        return true;
    }

    /**
     * Printing replies carry only the common code, message and version, so the plain BaseResp type
     * is enough and no cast is needed.
     */
    private boolean receivePrintTicket(Intent intent, ISytEventHandler iSytEventHandler) {
        BaseResp resp = getBaseResp(new PrinterTicket.Resp(), intent);
        if (iSytEventHandler != null) {
            iSytEventHandler.onResponse(resp);
        }
        return true;
    }

    /**
     * Shared first step of every receive method: it sets the common fields on the object passed in
     * and returns that same object, so each caller's cast back to its own Resp type always
     * matches. A missing resultCode becomes -1; missing errorMsg or version become null.
     */
    private BaseResp getBaseResp(BaseResp resp, Intent intent) {
        if(resp != null) {
            int code = intent.getIntExtra("resultCode", -1);
            String msg = intent.getStringExtra("errorMsg");
            String version = intent.getStringExtra("version");
            resp.setCode(code);
            resp.setMsg(msg);
            resp.setVersion(version);
        }
        return resp;
    }

    /**
     * 签到返回
     *
     * @param intent
     * @param iSytEventHandler
     * @return
     */
    private boolean receivePosSign(Intent intent, ISytEventHandler iSytEventHandler) {
        // On top of the common fields, the sign-in reply adds merchant id and name, terminal id
        // and batch number, each null when missing.
        PosSign.Resp resp = (PosSign.Resp)getBaseResp(new PosSign.Resp(), intent);
        resp.merchantId = intent.getStringExtra("merchantId");
        resp.merchantName = intent.getStringExtra("merchantName");
        resp.terminalId = intent.getStringExtra("terminalId");
        resp.batchNo = intent.getStringExtra("batchNo");
        if (iSytEventHandler != null) {
            iSytEventHandler.onResponse(resp);
        }
        return true;
    }

    /**
     * 激活返回
     *
     * @param intent
     * @param iSytEventHandler
     * @return
     */
    private boolean receivePosActivate(Intent intent, ISytEventHandler iSytEventHandler) {
        // Activation replies use only the common fields filled by getBaseResp.
        PosActivate.Resp resp = (PosActivate.Resp)getBaseResp(new PosActivate.Resp(), intent);
        if (iSytEventHandler != null) {
            iSytEventHandler.onResponse(resp);
        }
        return true;
    }

    /**
     * 刷卡交易返回
     *
     * @param intent
     * @param iSytEventHandler
     * @return
     */
    private boolean receiveSwipeTrans(Intent intent, ISytEventHandler iSytEventHandler) {
        // The trade record is built by getTradeInfo from extras on the same Intent, which several
        // other receive methods share.
        SwipeCardTrans.Resp resp = (SwipeCardTrans.Resp) getBaseResp(new SwipeCardTrans.Resp(), intent);
        resp.tradeInfo = getTradeInfo(intent);
        if (iSytEventHandler != null) {
            iSytEventHandler.onResponse(resp);
        }
        return true;
    }

    /**
     * 刷卡撤销返回
     *
     * @param intent
     * @param iSytEventHandler
     * @return
     */
    private boolean receiveSwipeRevoke(Intent intent, ISytEventHandler iSytEventHandler) {
        // Reads the same flat trade extras as a sale; only the Resp type tells the handler that
        // this result is a revoke.
        SwipeCardRevoke.Resp resp = (SwipeCardRevoke.Resp) getBaseResp(new SwipeCardRevoke.Resp(), intent);
        resp.tradeInfo = getTradeInfo(intent);
        if (iSytEventHandler != null) {
            iSytEventHandler.onResponse(resp);
        }
        return true;
    }


    /**
     * 从intent获取交易明细信息
     */
    private TradeInfo getTradeInfo(Intent intent) {
        // Builds one TradeInfo from flat extras on the reply Intent. A missing string extra
        // becomes null; amount, paymentType and transactionType default to 0, transCreatedTime to
        // 0L, and print_success to true.
        String terminalId = intent.getStringExtra("terminalId");
        String transDate = intent.getStringExtra("transDate");
        String transTime = intent.getStringExtra("transTime");
        String transId = intent.getStringExtra("transId");
        // Read as a long, so the creation time keeps the full 64-bit range.
        long transCreatedTime = intent.getLongExtra("transCreatedTime",
                0);
        // The amount is read as an int, so it holds a whole number rather than a decimal amount.
        int amount = intent.getIntExtra("amount", 0);
        String voucherNo = intent.getStringExtra("voucherNo");
        String batchNo = intent.getStringExtra("batchNo");
        String referenceNo = intent.getStringExtra("referenceNo");
        String cardNo = intent.getStringExtra("cardNo");
        String answerCode = intent.getStringExtra("answerCode");
        // Uses an underscore key unlike most neighbouring extras; it is combined with transId
        // further down to choose the order id.
        String orderId = intent.getStringExtra("order_id");
        int paymentType = intent.getIntExtra("paymentType", 0);
        int transactionType = intent.getIntExtra("transactionType", 0);
        String bankName = intent.getStringExtra("bankName");
        String merchantId = intent.getStringExtra("merchantId");
        String merchantName = intent.getStringExtra("merchantName");
        String authorizedResponseCode = intent.getStringExtra("authorizedResponseCode");
        String ixdevoMerchantId=intent.getStringExtra("ixdevoMerchantId");
        String ixdevoMerchantName=intent.getStringExtra("ixdevoMerchantName");
        String bankDeviceId=intent.getStringExtra("bankDeviceId");
        // Defaults to true, so a reply without this extra reports the ticket as printed.
        boolean printSuccess = intent.getBooleanExtra("print_success", true);

        // The text label is mapped to single-bit values: "MAG" becomes 1, "IC" becomes 2 (1 << 1),
        // "NFC" becomes 4 (1 << 2), and any other or missing value becomes 0. The match is
        // case-sensitive, and "MAG".equals(null) is false, so a null label falls through to 0.
        String cardTypeStr= intent.getStringExtra("cardType");
        int cardType = 0;
        if("MAG".equals(cardTypeStr)) {
            cardType = 1;
        }else if("IC".equals(cardTypeStr)) {
            cardType = 1 << 1;
        }else if("NFC".equals(cardTypeStr)) {
            cardType = 1<<2;
        }

        String royaltyFlagPos= intent.getStringExtra("is_royalty_flag_pos");
        String cardLabel = intent.getStringExtra("cardLabel");
        String cardValidity = intent.getStringExtra("cardValidity");


        // Fields are copied one by one, so a new extra from the payment app shows up here only if
        // a matching setter call is added.
        TradeInfo tradeInfo = new TradeInfo();
        tradeInfo.setTerminalId(terminalId);
        tradeInfo.setAmount(amount);
        tradeInfo.setMerchantId(merchantId);
        tradeInfo.setMerchantName(merchantName);
        tradeInfo.setCreateTimeStamp(transCreatedTime);
        tradeInfo.setDate(transDate);
        tradeInfo.setTime(transTime);
        // The voucher number is stored as the flow id on the record.
        tradeInfo.setFlowId(voucherNo);
        tradeInfo.setPayType(paymentType);
        tradeInfo.setBatchNo(batchNo);
        tradeInfo.setBankName(bankName);
        tradeInfo.setReferenceNo(referenceNo);
        tradeInfo.setCardNo(cardNo);
        tradeInfo.setAuthorizedResponseCode(authorizedResponseCode);
        tradeInfo.setAnswerCode(answerCode);
        // transId is kept as the custom order id and also serves as the fallback order id just
        // below.
        tradeInfo.setCustomOrderId(transId);

        //没有orderId时以transId作为订单号
        if (TextUtils.isEmpty(orderId) && !TextUtils.isEmpty(transId)){
            tradeInfo.setOrderId(transId);
        }else {
            tradeInfo.setOrderId(orderId);
        }

        tradeInfo.setIxdevoMerchantId(ixdevoMerchantId);
        tradeInfo.setBankDeviceId(bankDeviceId);
        tradeInfo.setIxdevoMerchantName(ixdevoMerchantName);
        tradeInfo.setTransactionType(transactionType);
        tradeInfo.setPrintSuccess(printSuccess);
        tradeInfo.setCardType(cardType);
        tradeInfo.setCardLabel(cardLabel);
        tradeInfo.setRoyaltyFlagPos(royaltyFlagPos);

        tradeInfo.setCardValidity(cardValidity);
        // Logs the full record through LogUtils after all setters have run, so the line shows
        // exactly what the handler receives.
        LogUtils.i(TAG,"tradeInfo:" + tradeInfo.toString());

        return tradeInfo;
    }

    /**
     * 刷卡退款返回
     *
     * @param intent
     * @param iSytEventHandler
     * @return
     */
    private boolean receiveSwipeRefund(Intent intent, ISytEventHandler iSytEventHandler) {
        // Refund by swiping fills tradeInfo from the same extras as a sale; the handler tells them
        // apart only by the Resp type.
        SwipeCardRefund.Resp resp = (SwipeCardRefund.Resp) getBaseResp(new SwipeCardRefund.Resp(), intent);
        resp.tradeInfo = getTradeInfo(intent);
        if (iSytEventHandler != null) {
            iSytEventHandler.onResponse(resp);
        }
        return true;
    }

    /**
     * 手工输入信息银行卡退款
     *
     * @param intent
     * @param iSytEventHandler
     * @return
     */
    private boolean receiveInputCardRefund(Intent intent, ISytEventHandler iSytEventHandler) {
        // Refunds from manually keyed card details come back in the same flat trade format and are
        // decoded by getTradeInfo.
        InputCardRefund.Resp resp = (InputCardRefund.Resp) getBaseResp(new InputCardRefund.Resp(), intent);
        resp.tradeInfo = getTradeInfo(intent);
        if (iSytEventHandler != null) {
            iSytEventHandler.onResponse(resp);
        }
        return true;
    }

    /**
     * 系统被扫码完成返回结果
     *
     * @param intent
     * @param iSytEventHandler
     * @return
     */
    private boolean receiveQrpayBscanC(Intent intent, ISytEventHandler iSytEventHandler) {
        // The scanned-code payment result carries the full trade record, decoded just as card
        // trades are.
        QrPayBScanC.Resp resp = (QrPayBScanC.Resp) getBaseResp(new QrPayBScanC.Resp(), intent);
        resp.tradeInfo = getTradeInfo(intent);
        if (iSytEventHandler != null) {
            iSytEventHandler.onResponse(resp);
        }
        return true;
    }

    /**
     * 系统主动扫码-微信
     *
     * @param intent
     * @param iSytEventHandler
     * @return
     */
    private boolean receiveQrpayCscanBwx(Intent intent, ISytEventHandler iSytEventHandler) {
        // Result for the v_scan_b_wx request type; apart from the Resp type it is handled the same
        // way as the other two v_scan_b branches.
        QrPayCScanBWx.Resp resp = (QrPayCScanBWx.Resp) getBaseResp(new QrPayCScanBWx.Resp(), intent);
        resp.tradeInfo = getTradeInfo(intent);
        if (iSytEventHandler != null) {
            iSytEventHandler.onResponse(resp);
        }
        return true;
    }

    /**
     * 系统主动扫码-支付宝
     *
     * @param intent
     * @param iSytEventHandler
     * @return
     */
    private boolean receiveQrpayCscanBzfb(Intent intent, ISytEventHandler iSytEventHandler) {
        // Result for the v_scan_b_zfb request type; the trade record comes from getTradeInfo.
        QrPayCScanBZfb.Resp resp = (QrPayCScanBZfb.Resp) getBaseResp(new QrPayCScanBZfb.Resp(), intent);
        resp.tradeInfo = getTradeInfo(intent);
        if (iSytEventHandler != null) {
            iSytEventHandler.onResponse(resp);
        }
        return true;
    }

    /**
     * 系统主动扫码-银联
     *
     * @param intent
     * @param iSytEventHandler
     * @return
     */
    private boolean receiveQrpayCscanByl(Intent intent, ISytEventHandler iSytEventHandler) {
        // Result for the v_scan_b_yl request type; the trade record comes from getTradeInfo.
        QrPayCScanBYl.Resp resp = (QrPayCScanBYl.Resp) getBaseResp(new QrPayCScanBYl.Resp(), intent);
        resp.tradeInfo = getTradeInfo(intent);
        if (iSytEventHandler != null) {
            iSytEventHandler.onResponse(resp);
        }
        return true;
    }


    /**
     * 二维码退款
     *
     * @param intent
     * @param iSytEventHandler
     * @return
     */
    private boolean receiveQrpayRefund(Intent intent, ISytEventHandler iSytEventHandler) {
        // Code-payment refunds return a single trade record, decoded through getTradeInfo.
        QrPayRefund.Resp resp = (QrPayRefund.Resp) getBaseResp(new QrPayRefund.Resp(), intent);
        resp.tradeInfo = getTradeInfo(intent);
        if (iSytEventHandler != null) {
            iSytEventHandler.onResponse(resp);
        }
        return true;
    }

    /**
     * 交易流水列表
     *
     * @param intent
     * @param iSytEventHandler
     * @return
     */
    private boolean receiveTransQueryList(Intent intent, ISytEventHandler iSytEventHandler) {
        // Unlike the single-trade replies, this one carries a JSON array in the tradeList extra
        // instead of flat trade extras.
        TransQueryList.Resp resp = (TransQueryList.Resp) getBaseResp(new TransQueryList.Resp(), intent);
        String tradeListJsonString = intent.getStringExtra("tradeList");
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic type List<TradeInfo> at runtime, so
        // Gson builds TradeInfo objects rather than maps. Gson returns null for a null string, and
        // malformed JSON throws JsonSyntaxException out through handleAction.
        List<TradeInfo> tradeInfoList = gson.fromJson(tradeListJsonString, new TypeToken<List<TradeInfo>>() {
        }.getType());

        // A null or empty parse result is swapped for a new empty ArrayList, so the handler always
        // gets a non-null list.
        if (tradeInfoList != null && tradeInfoList.size() != 0) {
            resp.tradeInfoList = tradeInfoList;
        } else {
            resp.tradeInfoList = new ArrayList<TradeInfo>();
        }

        if (iSytEventHandler != null) {
            iSytEventHandler.onResponse(resp);
        }
        return true;
    }

    /**
     * 交易流水详情
     *
     * @param intent
     * @param iSytEventHandler
     * @return
     */
    private boolean receiveTransQueryDetail(Intent intent, ISytEventHandler iSytEventHandler) {
        // Detail queries return one flat trade record, decoded through getTradeInfo like the
        // payment replies.
        TransQueryDetail.Resp resp = (TransQueryDetail.Resp) getBaseResp(new TransQueryDetail.Resp(), intent);
        resp.tradeInfo = getTradeInfo(intent);
        if (iSytEventHandler != null) {
            iSytEventHandler.onResponse(resp);
        }
        return true;
    }


    /**
     * 预授权
     *
     * @param intent
     * @param iSytEventHandler
     * @return
     */
    private boolean receivePreAuth(Intent intent, ISytEventHandler iSytEventHandler) {
        // Pre-authorisation results use the shared trade decoder; the specific Resp type marks
        // which operation finished.
        PreAuth.Resp resp = (PreAuth.Resp) getBaseResp(new PreAuth.Resp(), intent);
        resp.tradeInfo = getTradeInfo(intent);
        if (iSytEventHandler != null) {
            iSytEventHandler.onResponse(resp);
        }
        return true;
    }

    /**
     * 预授权撤销
     *
     * @param intent
     * @param iSytEventHandler
     * @return
     */
    private boolean receivePreAuthCancel(Intent intent, ISytEventHandler iSytEventHandler) {
        // Cancelling a pre-authorisation returns the same flat trade record, decoded by
        // getTradeInfo.
        PreAuthCancel.Resp resp = (PreAuthCancel.Resp) getBaseResp(new PreAuthCancel.Resp(), intent);
        resp.tradeInfo = getTradeInfo(intent);
        if (iSytEventHandler != null) {
            iSytEventHandler.onResponse(resp);
        }
        return true;
    }

    /**
     * 手动预授权撤销
     *
     * @param intent
     * @param iSytEventHandler
     * @return
     */
    private boolean receivePreAuthCancelByInput(Intent intent, ISytEventHandler iSytEventHandler) {
        // Cancellation keyed in by hand is answered in the same trade format as the card-based
        // cancel.
        PreAuthCancelInput.Resp resp = (PreAuthCancelInput.Resp) getBaseResp(new PreAuthCancelInput.Resp(), intent);
        resp.tradeInfo = getTradeInfo(intent);
        if (iSytEventHandler != null) {
            iSytEventHandler.onResponse(resp);
        }
        return true;
    }


    /**
     * 预授权完成接口
     *
     * @param intent
     * @param iSytEventHandler
     * @return
     */
    private boolean receivePreAuthDone(Intent intent, ISytEventHandler iSytEventHandler) {
        // Completion of a pre-authorisation fills tradeInfo from the reply extras through
        // getTradeInfo.
        PreAuthDone.Resp resp = (PreAuthDone.Resp) getBaseResp(new PreAuthDone.Resp(), intent);
        resp.tradeInfo = getTradeInfo(intent);
        if (iSytEventHandler != null) {
            iSytEventHandler.onResponse(resp);
        }
        return true;
    }

    /**
     * 手动预授权完成接口
     *
     * @param intent
     * @param iSytEventHandler
     * @return
     */
    private boolean receivePreAuthDoneByInput(Intent intent, ISytEventHandler iSytEventHandler) {
        // Completion from keyed-in details is decoded in the same way as the card-based
        // completion.
        PreAuthDoneInput.Resp resp = (PreAuthDoneInput.Resp) getBaseResp(new PreAuthDoneInput.Resp(), intent);
        resp.tradeInfo = getTradeInfo(intent);
        if (iSytEventHandler != null) {
            iSytEventHandler.onResponse(resp);
        }
        return true;
    }

    /**
     * 预授权完成通知
     *
     * @param intent
     * @param iSytEventHandler
     * @return
     */
    private boolean receivePreAuthDoneNotify(Intent intent, ISytEventHandler iSytEventHandler) {
        // The completion notice also brings a full trade record read by getTradeInfo.
        PreAuthDoneNotify.Resp resp = (PreAuthDoneNotify.Resp) getBaseResp(new PreAuthDoneNotify.Resp(), intent);
        resp.tradeInfo = getTradeInfo(intent);
        if (iSytEventHandler != null) {
            iSytEventHandler.onResponse(resp);
        }
        return true;
    }

    /**
     * 预授权完成撤销
     * @param intent
     * @param iSytEventHandler
     * @return
     */
    private boolean receivePreAuthDoneCancel(Intent intent, ISytEventHandler iSytEventHandler) {
        // Cancelling a completed pre-authorisation comes back with the trade record through
        // getTradeInfo.
        PreAuthDoneCancel.Resp resp = (PreAuthDoneCancel.Resp) getBaseResp(new PreAuthDoneCancel.Resp(), intent);
        resp.tradeInfo = getTradeInfo(intent);
        if (iSytEventHandler != null) {
            iSytEventHandler.onResponse(resp);
        }
        return true;
    }


    /**
     * 手动预授权完成撤销
     * @param intent
     * @param iSytEventHandler
     * @return
     */
    private boolean receivePreAuthDoneCancelByInput(Intent intent, ISytEventHandler iSytEventHandler) {
        // The keyed-in variant of cancelling a completion uses the same decoding as the others.
        PreAuthDoneCancelInput.Resp resp = (PreAuthDoneCancelInput.Resp) getBaseResp(new PreAuthDoneCancelInput.Resp(), intent);
        resp.tradeInfo = getTradeInfo(intent);
        if (iSytEventHandler != null) {
            iSytEventHandler.onResponse(resp);
        }
        return true;
    }

    /**
     * 获取SN号
     *
     * @param intent
     * @param iSytEventHandler
     * @return
     */
    private boolean receiveDeviceSN(Intent intent, ISytEventHandler iSytEventHandler) {
        // The serial number arrives in the device_sn extra, null when absent; no trade record is
        // built for this reply.
        QueryDeviceSn.Resp resp = (QueryDeviceSn.Resp) getBaseResp(new QueryDeviceSn.Resp(), intent);
        resp.deviceSn = intent.getStringExtra("device_sn");
        if (iSytEventHandler != null) {
            iSytEventHandler.onResponse(resp);
        }
        return true;
    }


    /**
     * 重打印
     *
     * @param intent
     * @param iSytEventHandler
     * @return
     */
    private boolean receiveReprintTicket(Intent intent, ISytEventHandler iSytEventHandler) {
        // Reprint replies carry a full trade record so the handler can see which trade was printed
        // again.
        ReprintTicket.Resp resp = (ReprintTicket.Resp) getBaseResp(new ReprintTicket.Resp(), intent);
        resp.tradeInfo = getTradeInfo(intent);
        // Copied from the record just built, so it follows getTradeInfo's default of true when
        // print_success is missing.
        resp.printSuccess = resp.tradeInfo.isPrintSuccess();
        if (iSytEventHandler != null) {
            iSytEventHandler.onResponse(resp);
        }
        return true;
    }

    private boolean receiveLockPos(Intent intent, ISytEventHandler iSytEventHandler) {
        // Lock results use only the common code, message and version fields.
        LockPos.Resp resp = (LockPos.Resp) getBaseResp(new LockPos.Resp(), intent);
        if (iSytEventHandler != null) {
            iSytEventHandler.onResponse(resp);
        }
        return true;
    }

    /**
     * 检测收银通是否配置了登录账号
     *
     * @param intent
     * @param iSytEventHandler
     * @return
     */
    private boolean receivePosDeviceLoginSetting(Intent intent, ISytEventHandler iSytEventHandler) {
        // The login-check reply carries only the common fields; any answer has to be read from its
        // code or message.
        PosDeviceLoginSetting.Resp resp = (PosDeviceLoginSetting.Resp) getBaseResp(new PosDeviceLoginSetting.Resp(), intent);
        if (iSytEventHandler != null) {
            iSytEventHandler.onResponse(resp);
        }
        return true;
    }

    /**
     * 配置小票相关数据
     *
     * @param intent
     * @param iSytEventHandler
     * @return
     */
    private boolean receiveSetPrintStoreInfo(Intent intent, ISytEventHandler iSytEventHandler) {
        // Setting store printing details returns only the common fields.
        SetPrintStoreInfo.Resp resp = (SetPrintStoreInfo.Resp) getBaseResp(new SetPrintStoreInfo.Resp(), intent);
        if (iSytEventHandler != null) {
            iSytEventHandler.onResponse(resp);
        }
        return true;
    }

    /**
     * 配置小票门店名称
     *
     * @param intent
     * @param iSytEventHandler
     * @return
     */
    private boolean receiveSetPrintStoreName(Intent intent, ISytEventHandler iSytEventHandler) {
        // Setting the store name returns only the common fields.
        SetPrintStoreName.Resp resp = (SetPrintStoreName.Resp) getBaseResp(new SetPrintStoreName.Resp(), intent);
        if (iSytEventHandler != null) {
            iSytEventHandler.onResponse(resp);
        }
        return true;
    }

    /**
     * 配置小票收银员
     *
     * @param intent
     * @param iSytEventHandler
     * @return
     */
    private boolean receiveSetPrintCashier(Intent intent, ISytEventHandler iSytEventHandler) {
        // Setting the cashier returns only the common fields.
        SetPrintCashier.Resp resp = (SetPrintCashier.Resp) getBaseResp(new SetPrintCashier.Resp(), intent);
        if (iSytEventHandler != null) {
            iSytEventHandler.onResponse(resp);
        }
        return true;
    }

    /**
     * 配置收银通注册信息
     *
     * @param intent
     * @param iSytEventHandler
     * @return
     */
    private boolean receiveSetTmkRegionInfo(Intent intent, ISytEventHandler iSytEventHandler) {
        // Setting the registration data returns only the common fields.
        SetTmkRegionInfo.Resp resp = (SetTmkRegionInfo.Resp) getBaseResp(new SetTmkRegionInfo.Resp(), intent);
        if (iSytEventHandler != null) {
            iSytEventHandler.onResponse(resp);
        }
        return true;
    }


    /**
     * 获取收银通余额
     *
     * @param intent
     * @param iSytEventHandler
     * @return
     */
    private boolean receiveQueryBalanceInfo(Intent intent, ISytEventHandler iSytEventHandler) {
        // Adds the balance from the amount extra, read as an int that defaults to 0 when missing.
        QueryBalanceInfo.Resp resp = (QueryBalanceInfo.Resp) getBaseResp(new QueryBalanceInfo.Resp(), intent);
        resp.amount = intent.getIntExtra("amount", 0);
        if (iSytEventHandler != null) {
            iSytEventHandler.onResponse(resp);
        }
        return true;
    }


    /**
     * 开启/关闭电子签
     *
     * @param intent
     * @param iSytEventHandler
     * @return
     */
    private boolean receiveElectronicSignature(Intent intent, ISytEventHandler iSytEventHandler) {
        // The toggle reply carries no new state, only the common fields.
        ElectronicSignature.Resp resp = (ElectronicSignature.Resp) getBaseResp(new ElectronicSignature.Resp(), intent);
        if (iSytEventHandler != null) {
            iSytEventHandler.onResponse(resp);
        }
        return true;
    }

    /**
     * 查询电子签开启状态
     * @param intent
     * @param iSytEventHandler
     * @return
     */
    private boolean receiveElectronicSignatureStatus(Intent intent, ISytEventHandler iSytEventHandler) {
        ElectronicSignatureStatus.Resp resp = (ElectronicSignatureStatus.Resp) getBaseResp(new ElectronicSignatureStatus.Resp(), intent);
        // A missing status extra reads as true, so a reply without it reports electronic signing
        // as enabled.
        resp.isElectronicSignature = intent.getBooleanExtra("electronic_signature_status", true);
        if (iSytEventHandler != null) {
            iSytEventHandler.onResponse(resp);
        }
        return true;
    }

    /**
     * Builds the free-password config reply from the same amount extra that the balance and trade
     * replies use.
     */
    private boolean receiveQueryFreePwdTradeConfig(Intent intent, ISytEventHandler iSytEventHandler) {
        GetFreePwdTradeConfig.Resp resp = (GetFreePwdTradeConfig.Resp) getBaseResp(new GetFreePwdTradeConfig.Resp(), intent);
        // The upper limit comes from the amount extra (0 when absent), the lower limit is always
        // set to 0, and the on/off flag defaults to false when missing.
        resp.maxAmount = intent.getIntExtra("amount", 0);
        resp.minAmount = 0;
        resp.isFreePwdTrade = intent.getBooleanExtra("is_free_pwd_trade", false);
        if (iSytEventHandler != null) {
            iSytEventHandler.onResponse(resp);
        }
        return true;
    }

    /**
     * Setting the free-password config returns only the common fields.
     */
    private boolean receiveSetFreePwdTradeConfig(Intent intent, ISytEventHandler iSytEventHandler) {
        SetFreePwdTradeConfig.Resp resp = (SetFreePwdTradeConfig.Resp) getBaseResp(new SetFreePwdTradeConfig.Resp(), intent);
        if (iSytEventHandler != null) {
            iSytEventHandler.onResponse(resp);
        }
        return true;
    }

    /*
     * 处理请求
     *
     * @param baseReq 请求
     */
    private boolean processRequest(final BaseReq baseReq) {
        // Arguments are checked on the calling thread before anything is scheduled, so a bad
        // request returns false at once and nothing is started.
        boolean checkPass = baseReq.checkArgs();
        if (!checkPass) {
            Log.e(TAG, "参数错误，请检查");
            return false;
        }

        //异步执行
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The type string picks the sender, and each case casts to the matching Req
                    // class; a request whose type string and class disagree raises
                    // ClassCastException, which the catch below logs.
                    switch (baseReq.getType()) {
                        case "pos_activate":
                            sendPosActivate((PosActivate.Req) baseReq);
                            break;
                        case "pos_sign":
                            sendPosSign((PosSign.Req) baseReq);
                            break;
                        case "mag_card":
                            sendMagCard((MagCardInfo.Req) baseReq);
                            break;
                        case "camera_scanner":
                            sendCameraScanner((CameraScannerInfo.Req) baseReq);
                            break;
                        case "swipe_trans":
                            sendSwipeTrans((SwipeCardTrans.Req) baseReq);
                            break;
                        case "swipe_revoke":
                            sendSwipeRevoke((SwipeCardRevoke.Req) baseReq);
                            break;
                        case "swipe_refund":
                            sendSwipeRefund((SwipeCardRefund.Req) baseReq);
                            break;
                        case "input_card_refund":
                            sendInputCardRefund((InputCardRefund.Req) baseReq);
                            break;
                        case "b_scan_c":
                            // 系统被扫码
                            sendQrpayBscanC((QrPayBScanC.Req) baseReq);
                            break;
                        case "v_scan_b_wx":
                            // 系统主动扫码-微信
                            sendQrpayCscanBwx((QrPayCScanBWx.Req) baseReq);
                            break;
                        case "v_scan_b_zfb":
                            // 系统主动扫码-支付宝
                            sendQrpayCscanBzfb((QrPayCScanBZfb.Req) baseReq);
                            break;

                        case "v_scan_b_yl":
                            // 系统主动扫码-银联
                            sendQrpayCscanByl((QrPayCScanBYl.Req) baseReq);
                            break;
                        case "scan_pay_refund":
                            // 二维码退款
                            sendQrpayRefund((QrPayRefund.Req) baseReq);
                            break;
                        case "trans_query_list":
                            // 交易流水列表
                            sendTransQueryList((TransQueryList.Req) baseReq);
                            break;
                        case "trans_query_detail":
                            // 交易流水详情
                            sendTransQueryDetail((TransQueryDetail.Req) baseReq);
                            break;
                        case "print_ticket":
                            sendPrinterTicket((PrinterTicket.Req) baseReq);
                            break;
                        case "pre_auth":
                            sendPreAuth((PreAuth.Req) baseReq);
                            break;
                        case "pre_auth_cancel":
                            sendPreAuthCancel((PreAuthCancel.Req) baseReq);
                            break;
                        case "pre_auth_cancel_by_input":
                            sendPreAuthCancelByInput((PreAuthCancelInput.Req) baseReq);
                            break;
                        case "pre_auth_done":
                            sendPreAuthDone((PreAuthDone.Req) baseReq);
                            break;
                        case "pre_auth_done_by_input":
                            sendPreAuthDoneByInput((PreAuthDoneInput.Req) baseReq);
                            break;
                        case "pre_auth_done_notify":
                            sendPreAuthDoneNotify((PreAuthDoneNotify.Req) baseReq);
                            break;
                        case "pre_auth_done_cancel":
                            //预授权完成撤销
                            sendPreAuthDoneCancel((PreAuthDoneCancel.Req) baseReq);
                            break;
                        case "pre_auth_done_cancel_by_input":
                            //手工预授权完成撤销
                            sendPreAuthDoneCancelByInput((PreAuthDoneCancelInput.Req) baseReq);
                            break;
                        case "query_device_sn":
                            sendQueryDeviceSn((QueryDeviceSn.Req) baseReq);
                            break;

                        case "reprint_ticket":
                            sendReprint((ReprintTicket.Req) baseReq);
                            break;
                        case "lock_pos":
                            sendLockPos((LockPos.Req) baseReq);
                            break;
                        case "electronic_signature":
                            sendElectronicSignature((ElectronicSignature.Req) baseReq);
                            break;
                        case "electronic_signature_status":
                            sendElectronicSignatureStatus((ElectronicSignatureStatus.Req) baseReq);
                            break;
                        case "is_pos_device_login":
                            sendPosDeviceLoginSetting((PosDeviceLoginSetting.Req) baseReq);
                            break;
                        case "setting_print_store_info":
                            sendSetPrintStoreInfo((SetPrintStoreInfo.Req) baseReq);
                            break;
                        case "setting_print_store_name":
                            sendSetPrintStoreName((SetPrintStoreName.Req) baseReq);
                            break;
                        case "setting_print_cashier":
                            sendSetPrintCashier((SetPrintCashier.Req) baseReq);
                            break;
                        case "set_tmk_region_info":
                            sendSetTmkRegionInfo((SetTmkRegionInfo.Req) baseReq);
                            break;
                        case "get_balance_info":
                            sendQueryBalanceInfo((QueryBalanceInfo.Req) baseReq);
                            break;
                        case "get_pos_free_pwd_trade_config":
                            sendGetFreePwdTradeConfig((GetFreePwdTradeConfig.Req) baseReq);
                            break;
                        case "set_pos_free_pwd_trade_config":
                            sendSetFreePwdTradeConfig((SetFreePwdTradeConfig.Req) baseReq);
                            break;
                        // An unknown type launches nothing, yet sendReq has already returned true
                        // for it.
                        default:
                            break;
                    }
                } catch (Exception e) {
                    Log.e(TAG, "请求错误，请检查初始化参数,error:" + e.getMessage());
                }
            }
        });
        return true;
    }

    /**
     * Some send methods repeat linkSyt's null check before building their array; for the others
     * linkSyt's own check still throws, so the outcome is the same.
     */
    private boolean sendPosActivate(PosActivate.Req req) {
        if (appContext == null) {
            isInitFlag = false;
            throw new IllegalParameterException(" appContext is null");
        }

        // Every array starts with the caller's package name; the slots that follow are positional,
        // so reordering them changes what each slot carries.
        return linkSyt("pos_activate", new String[]{packageName, req.authorizeCode});
    }

    private boolean sendPosSign(PosSign.Req req) {
        if (appContext == null) {
            isInitFlag = false;
            throw new IllegalParameterException(" appContext is null");
        }

        // Sign-in sends no fields beyond the package name.
        return linkSyt("pos_sign", new String[]{packageName});
    }

    private boolean sendMagCard(MagCardInfo.Req req) {
        if (appContext == null) {
            isInitFlag = false;
            throw new IllegalParameterException(" appContext is null");
        }

        // The card-read request carries only the package name; the track data comes back later in
        // the trackInfo extra.
        return linkSyt("mag_card", new String[]{packageName});
    }

    private boolean sendCameraScanner(CameraScannerInfo.Req req) {
        if (appContext == null) {
            isInitFlag = false;
            throw new IllegalParameterException(" appContext is null");
        }

        // The scan request carries only the package name; the scanned text comes back in the
        // scannerInfo extra.
        return linkSyt("camera_scanner", new String[]{packageName});
    }

    private boolean sendSwipeTrans(SwipeCardTrans.Req req) {
        if (appContext == null) {
            isInitFlag = false;
            throw new IllegalParameterException(" appContext is null");
        }

        // Numbers and booleans are turned into text, for example amount 100 becomes "100" and
        // isPrintTicket becomes "true" or "false"; a null customOrderId is stored as null in the
        // array.
        return linkSyt("swipe_trans", new String[]{packageName, req.amount + "", req.customOrderId, String.valueOf(req.isPrintTicket), req.isD0 + "", req.royaltyFlagPos + "", req.viewShowType + ""});
    }

    private boolean sendSwipeRevoke(SwipeCardRevoke.Req req) {
        // Revoke identifies the original trade by order id, reference number and flow id, with the
        // print flag and display type in fixed slots.
        return linkSyt("swipe_revoke", new String[]{packageName, req.oriOrderId, req.referenceNo, String.valueOf(req.isPrintTicket), req.customOrderId, req.flowId, req.viewShowType + ""});
    }

    private boolean sendSwipeRefund(SwipeCardRefund.Req req) {
        // Refund puts the amount second, then the original order id and reference number, followed
        // by the print flag, custom order id and display type.
        return linkSyt("swipe_refund", new String[]{packageName, req.amount + "", req.oriOrderId, req.referenceNo, String.valueOf(req.isPrintTicket), req.customOrderId, req.viewShowType + ""});
    }

    private boolean sendInputCardRefund(InputCardRefund.Req req) {
        if (appContext == null) {
            isInitFlag = false;
            throw new IllegalParameterException(" appContext is null");
        }

        // Keyed-in refunds add the card number and date-time fields after the custom order id,
        // before the display type.
        return linkSyt("input_card_refund", new String[]{packageName, req.amount + "", req.oriOrderId, req.referenceNo, String.valueOf(req.isPrintTicket), req.customOrderId, req.cardNo, req.dataTime, req.viewShowType + ""});
    }

    private boolean sendQrpayBscanC(QrPayBScanC.Req req) {
        // customOrderId fills both the third and the fifth slot of this array.
        return linkSyt("b_scan_c", new String[]{packageName, req.amount + "", req.customOrderId, String.valueOf(req.isPrintTicket), req.customOrderId});
    }

    private boolean sendQrpayCscanBwx(QrPayCScanBWx.Req req) {
        // The three v_scan_b senders build the same four-slot layout and differ only in the action
        // type string.
        return linkSyt("v_scan_b_wx", new String[]{packageName, req.amount + "", req.customOrderId, String.valueOf(req.isPrintTicket)});
    }

    private boolean sendQrpayCscanBzfb(QrPayCScanBZfb.Req req) {
        return linkSyt("v_scan_b_zfb", new String[]{packageName, req.amount + "", req.customOrderId, String.valueOf(req.isPrintTicket)});
    }

    private boolean sendQrpayCscanByl(QrPayCScanBYl.Req req) {
        return linkSyt("v_scan_b_yl", new String[]{packageName, req.amount + "", req.customOrderId, String.valueOf(req.isPrintTicket)});
    }

    private boolean sendQrpayRefund(QrPayRefund.Req req) {
        // Code refunds identify the original trade by order id and reference number, then the
        // print flag.
        return linkSyt("scan_pay_refund", new String[]{packageName, req.amount + "", req.oriOrderId, req.referenceNo, String.valueOf(req.isPrintTicket)});
    }

    private boolean sendTransQueryList(TransQueryList.Req req) {
        // Paging values are sent as text, for example page 1 of size 20 becomes "1" and "20".
        return linkSyt("trans_query_list", new String[]{packageName, req.merchantId, req.pageIndex + "", req.pageSize + ""});
    }


    private boolean sendTransQueryDetail(TransQueryDetail.Req req) {
        // The detail lookup sends order id, reference number, transaction type as text and
        // transaction id, in that order.
        return linkSyt("trans_query_detail", new String[]{packageName, req.orderId, req.referenceNo, req.transType + "", req.transactionId});
    }

    private boolean sendPrinterTicket(PrinterTicket.Req req) {
        // The printable content is taken from req.getContent() and sent whole as one slot.
        return linkSyt("print_ticket", new String[]{packageName, req.getContent()});
    }

    private boolean sendPreAuth(PreAuth.Req req) {
        if (appContext == null) {
            isInitFlag = false;
            throw new IllegalParameterException(" appContext is null");
        }
        // Here the print flag precedes the order id and amount, an order different from the swipe
        // sale layout.
        return linkSyt("pre_auth", new String[]{packageName, String.valueOf(req.isPrintTicket), req.customOrderId, String.valueOf(req.amount)});
    }

    private boolean sendPreAuthCancel(PreAuthCancel.Req req) {
        // authCode is wrapped in String.valueOf here, while the other pre-authorisation senders
        // pass it as it is.
        return linkSyt("pre_auth_cancel", new String[]{packageName, String.valueOf(req.isPrintTicket), String.valueOf(req.amount), String.valueOf(req.authCode), req.customOrderId});
    }

    private boolean sendPreAuthCancelByInput(PreAuthCancelInput.Req req) {
        // The keyed-in cancel appends card number, card date and date-time after the custom order
        // id.
        return linkSyt("pre_auth_cancel_by_input", new String[]{packageName, String.valueOf(req.isPrintTicket), String.valueOf(req.amount), req.authCode, req.customOrderId, req.cardNo, req.cardDate, req.dataTime});
    }

    private boolean sendPreAuthDone(PreAuthDone.Req req) {
        // Completion sends print flag, amount, authorisation code and custom order id after the
        // package name.
        return linkSyt("pre_auth_done", new String[]{packageName, String.valueOf(req.isPrintTicket), String.valueOf(req.amount), req.authCode, req.customOrderId});
    }

    private boolean sendPreAuthDoneByInput(PreAuthDoneInput.Req req) {
        // The keyed-in completion follows the same eight-slot layout as the keyed-in cancel.
        return linkSyt("pre_auth_done_by_input", new String[]{packageName, String.valueOf(req.isPrintTicket), String.valueOf(req.amount), req.authCode, req.customOrderId, req.cardNo, req.cardDate, req.dataTime});
    }

    private boolean sendPreAuthDoneNotify(PreAuthDoneNotify.Req req) {
        // The completion notice omits the custom order id and ends with the authorisation code.
        return linkSyt("pre_auth_done_notify", new String[]{packageName, String.valueOf(req.isPrintTicket), String.valueOf(req.amount), req.authCode});
    }

    private boolean sendPreAuthDoneCancel(PreAuthDoneCancel.Req req) {
        // The amount slot is always "0" here, whatever the request holds; the flow id follows the
        // authorisation code.
        return linkSyt("pre_auth_done_cancel", new String[]{packageName, String.valueOf(req.isPrintTicket), String.valueOf(0), req.authCode, req.flowId, req.customOrderId});
    }

    private boolean sendPreAuthDoneCancelByInput(PreAuthDoneCancelInput.Req req) {
        // This layout runs to ten slots, ending with the reference number after the card details.
        return linkSyt("pre_auth_done_cancel_by_input", new String[]{packageName, String.valueOf(req.isPrintTicket), String.valueOf(req.amount), req.authCode
                , req.customOrderId, req.cardNo, req.cardDate, req.dataTime, req.referenceNo});
    }



    private boolean sendReprint(ReprintTicket.Req req) {
        // Reprint identifies the trade by order id, reference number, type, flow id and
        // transaction id.
        return linkSyt("reprint_ticket", new String[]{packageName, req.orderId, req.referenceNo, req.transType + "", req.flowId, req.transactionId});
    }


    private boolean sendQueryDeviceSn(QueryDeviceSn.Req req) {
        // The serial-number query sends only the package name; the answer arrives in the device_sn
        // extra.
        return linkSyt("query_device_sn", new String[]{packageName});
    }


    private boolean sendLockPos(LockPos.Req req) {
        if (appContext == null) {
            isInitFlag = false;
            throw new IllegalParameterException(" appContext is null");
        }

        // The lock flag is sent as its text form, for example "true" or "false".
        return linkSyt("lock_pos", new String[]{packageName, req.isLock + ""});
    }


    private boolean sendElectronicSignature(ElectronicSignature.Req req) {
        if (appContext == null) {
            isInitFlag = false;
            throw new IllegalParameterException(" appContext is null");
        }

        // The signing on/off choice travels as its text form in the second slot.
        return linkSyt("electronic_signature", new String[]{packageName, req.isElectronicSignature + ""});
    }

    private boolean sendElectronicSignatureStatus(ElectronicSignatureStatus.Req req) {
        if (appContext == null) {
            isInitFlag = false;
            throw new IllegalParameterException(" appContext is null");
        }

        // The second slot is an empty string rather than absent, so the array always has two
        // entries.
        return linkSyt("electronic_signature_status", new String[]{packageName, ""});
    }

    private boolean sendPosDeviceLoginSetting(PosDeviceLoginSetting.Req req) {
        // The login-check flag from the request is sent as text.
        return linkSyt("is_pos_device_login", new String[]{packageName, req.isPosDeviceLogin + ""});
    }

    private boolean sendSetPrintStoreInfo(SetPrintStoreInfo.Req req) {
        // Store name and cashier are sent together in one request, in that order.
        return linkSyt("setting_print_store_info", new String[]{packageName, req.storeName, req.cashier});
    }

    private boolean sendSetPrintStoreName(SetPrintStoreName.Req req) {
        // Sends only the store name after the package name.
        return linkSyt("setting_print_store_name", new String[]{packageName, req.storeName});
    }

    private boolean sendSetPrintCashier(SetPrintCashier.Req req) {
        // Sends only the cashier after the package name.
        return linkSyt("setting_print_cashier", new String[]{packageName, req.cashier});
    }

    private boolean sendSetTmkRegionInfo(SetTmkRegionInfo.Req req) {
        // kapId is turned into text and sent before posType.
        return linkSyt("set_tmk_region_info", new String[]{packageName, req.kapId + "", req.posType});
    }

    private boolean sendQueryBalanceInfo(QueryBalanceInfo.Req req) {
        // Like the signing status query, this sends an empty second slot.
        return linkSyt("get_balance_info", new String[]{packageName, ""});
    }

    private boolean sendGetFreePwdTradeConfig(GetFreePwdTradeConfig.Req req) {
        // The config query carries only the package name; the limits come back in the amount and
        // is_free_pwd_trade extras.
        return linkSyt("get_pos_free_pwd_trade_config", new String[]{packageName});
    }

    private boolean sendSetFreePwdTradeConfig(SetFreePwdTradeConfig.Req req) {
        // The on/off flag and the maximum amount are sent as text, for example "true" and "5000".
        return linkSyt("set_pos_free_pwd_trade_config", new String[]{packageName, req.isFreePwdTrade + "", req.maxAmount + ""});
    }

    /**
     * 拉起收银通方法链接
     */
    private boolean linkSyt(String actionType, String[] params) {
        // Last guard before launching: a null context throws here, and the background runner in
        // processRequest catches and logs it.
        if (appContext == null) {
            isInitFlag = false;
            throw new IllegalParameterException(" appContext is null");
        }
        Intent intent = new Intent();
        // An explicit component targets the route activity in the payment app directly; if that
        // app is missing, startActivity throws ActivityNotFoundException, which processRequest's
        // catch logs.
        intent.setClassName("com.ixdevo.android.pospay", "com.ixdevo.android.pospay.sdk.RouteActivity");
        intent.putExtra("ACTION_TYPE", actionType);
        intent.putExtra("params", params);
        // Starting an activity from an application context, which is not an Activity, needs
        // FLAG_ACTIVITY_NEW_TASK, or the platform rejects the launch.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(intent);
        // Returns true once startActivity returns; no send method reads this result, since the
        // outcome arrives only later through handleAction.
        return true;
    }


    /**
     * 查询异步处理handler
     */
    private final class QueryHandler extends AsyncQueryHandler {

        /**
         * 查询完成后仅打印日志并关闭游标
         *
         * @param cr The ContentResolver to use for queries
         */
        public QueryHandler(final ContentResolver cr) {
            // Passes the resolver to AsyncQueryHandler, which keeps it for any queries started
            // through this handler.
            super(cr);
        }

        /**
         * On each completed query it logs the token and cookie, then closes a non-null cursor
         * without reading it, so a finished query leaves no cursor open.
         */
        @Override
        protected void onQueryComplete(final int token, final Object cookie,
                                       final Cursor cursor) {
            super.onQueryComplete(token, cookie, cursor);
            Log.d("QueryHandler", "token:" + token + ",cookie:" + cookie);
            if (cursor != null) {
                cursor.close();
            }
        }
    }

}
