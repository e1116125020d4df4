/*
 * Bridges a host app and a separately installed payment app on the same device. Each request is
 * checked, then on a background executor turned into a content-provider query. That query's
 * selection arguments carry the caller's package name, followed by request fields in a fixed
 * order. The returned cursor is never read; it only matters whether it came back non-null, and it
 * is closed at once. Results arrive separately as Intents the caller passes to handleAction, which
 * rebuilds a typed response from the extras and gives it to the event handler. The same type
 * strings key both the outgoing switch in processRequest and the incoming one in processResponse,
 * so the two must stay in step.
 */
package com.ixdevo.shouyintong.sdk.api;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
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
 * Keeps no per-request state. Every field is set once in the constructor, except isInitFlag, which
 * later checks can clear but nothing sets back to true.
 */
public class DefaultApiImpV1 implements SytApi {
    /**
     * Tag shared by the android Log calls and the LogUtils call in getTradeInfo.
     */
    private final String TAG = "DefaultApiImpV1";
    /**
     * Threshold for isSDKFeatureSupported. The installed app's version code must be strictly
     * greater than this, so a version code equal to it counts as unsupported.
     */
    private final int FEATURE_SUPPORT_VERSION = 201000;
    /**
     * Application context taken in the constructor. Every package lookup and provider query goes
     * through it.
     */
    private Context appContext;
    //调用方包名
    private String packageName;
    /**
     * Used only by sendQueryBalanceInfo; every other request queries the resolver directly on the
     * background thread.
     */
    private QueryHandler queryHandler;
    //初始化成功
    private boolean isInitFlag = false;

    /**
     * Fails fast with IllegalParameterException when the context or its resolver is missing, so a
     * constructed instance always starts with isInitFlag true. It creates an AsyncQueryHandler,
     * which is an Android Handler bound to the current thread's Looper. It must therefore run on a
     * thread that has a Looper, such as the main thread, and the balance query's completion is
     * delivered back on that thread.
     */
    public DefaultApiImpV1(Context context) {
        if (context == null || context.getApplicationContext() == null) {
            isInitFlag = false;
            // Thrown before any field is assigned, so no partly built instance escapes.
            throw new IllegalParameterException(" appContext.getApplicationContext() is null");
        }
        // Keeping the application context rather than the one passed in avoids holding a
        // shorter-lived context, such as an Activity, for the life of this object.
        appContext = context.getApplicationContext();
        if (appContext == null || appContext.getContentResolver() == null) {
            isInitFlag = false;
            throw new IllegalParameterException(" appContext.getContentResolver() is null");
        }
        // Taken from the passed context. It becomes the first selection argument of every request
        // and the prefix of the result action that handleAction accepts.
        packageName = context.getPackageName();
        ContentResolver contentResolver = appContext.getContentResolver();
        queryHandler = new QueryHandler(contentResolver);
        // Set only here, after the resolver and handler exist.
        isInitFlag = true;
    }

    /**
     * Returns a fixed string built into this class. It does not depend on the installed payment
     * app; getSytAppVersion reports that app's version.
     */
    @Override
    public String getSdkVersion() {
        return "2.4.1(006)";
    }

    /**
     * True only when the payment app is installed and its version code is above
     * FEATURE_SUPPORT_VERSION. A missing app is caught, its stack trace printed and reported as
     * false, unlike getSytAppVersion, which throws.
     */
    @Override
    public boolean isSDKFeatureSupported() {
        try {
            // With the threshold 201000, a version code of 201001 gives true, and 201000 gives
            // false.
            return getSytAppVersion() > FEATURE_SUPPORT_VERSION;
        } catch (SytNotFoundApplication sytNotFoundApplication) {
            sytNotFoundApplication.printStackTrace();
        }
        return false;
    }

    /**
     * Checks only that the fixed package name is known to PackageManager, with no flags, so it
     * says nothing about the app's version. NameNotFoundException becomes false.
     */
    @Override
    public boolean isSytInstalled() {
        try {
            PackageInfo info = appContext.getPackageManager().getPackageInfo("com.ixdevo.android.pospay", 0);
            return info != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Throws SytNotFoundApplication when the package is absent. The method declares no throws
     * clause, so that exception is unchecked, and callers must catch it themselves as
     * isSDKFeatureSupported does.
     */
    @Override
    public long getSytAppVersion() {
        try {
            PackageInfo info = appContext.getPackageManager().getPackageInfo("com.ixdevo.android.pospay", 0);
            // From Android P on, getLongVersionCode puts the major version in the upper 32 bits.
            // Before P only the int versionCode exists, and it is widened to long. On P and later,
            // a non-zero major version therefore yields a value far above FEATURE_SUPPORT_VERSION.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new SytNotFoundApplication();
        }
    }

    /**
     * Synchronized, so argument checking and hand-off to the executor happen one caller at a time;
     * the provider query itself runs later on another thread. Returns true once the request is
     * queued, not once the payment app accepts it, and false only when checkArgs fails.
     */
    @Override
    public synchronized boolean sendReq(BaseReq req) {
        // Clears isInitFlag before throwing, so isInitSuc keeps reporting false afterwards.
        if (appContext == null || appContext.getContentResolver() == null) {
            isInitFlag = false;
            throw new IllegalParameterException(" appContext or appContext.getContentResolver() is null");
        }
        return processRequest(req);
    }

    /**
     * Not supported here: always returns false without looking at req.
     */
    @Override
    public boolean sendResp(BaseReq req) {
        return false;
    }

    /**
     * Accepts only Intents whose action equals the caller's package name plus a fixed suffix,
     * ignoring case. For package com.example.shop, the action
     * com.example.shop.com.ixdevo.L3.RESULT matches. On a match it returns true whatever
     * processResponse returns, so an unrecognised actionType still counts as handled. Any other
     * action returns false, and the handler is not called.
     */
    @Override
    public boolean handleAction(Intent intent, ISytEventHandler eventHandler) {
        // The package name and suffix are concatenated before the comparison, so both the package
        // and the suffix must match, each ignoring case.
        if ((packageName + ".com.ixdevo.L3.RESULT").equalsIgnoreCase(intent.getAction())) {
            processResponse(intent, eventHandler);
            return true;
        }
        return false;
    }

    /**
     * Re-checks the context and resolver on each call and clears isInitFlag if either is gone.
     * Because only the constructor sets the flag, once this returns false it stays false for this
     * instance.
     */
    @Override
    public boolean isInitSuc() {
        if (appContext == null || appContext.getContentResolver() == null) {
            isInitFlag = false;
            return false;
        }
        return isInitFlag;
    }

    /**
     * Routes on the actionType extra to one receive method per request type, using the same type
     * strings as processRequest. Unknown types return false, and the handler is not called. Each
     * receive method builds a fresh response object, so no response is shared between results.
     */
    private boolean processResponse(Intent intent, ISytEventHandler eh) {
        String actionType = intent.getStringExtra("actionType");
        switch (actionType) {
            case "pos_activate":
                return receivePosActivate(intent, eh);
            case "pos_sign":
                return receivePosSign(intent, eh);
            case "mag_card":
                return receiveMagCard(intent, eh);
            case "camera_scanner":
                return receiveCameraScanner(intent, eh);
            case "swipe_trans":
                return receiveSwipeTrans(intent, eh);
            case "swipe_revoke":
                return receiveSwipeRevoke(intent, eh);
            case "swipe_refund":
                return receiveSwipeRefund(intent, eh);
            case "input_card_refund":
                return receiveInputCardRefund(intent, eh);
            case "b_scan_c":
                return receiveQrpayBscanC(intent, eh);
            case "v_scan_b_wx":
                return receiveQrpayCscanBwx(intent, eh);
            case "v_scan_b_zfb":
                return receiveQrpayCscanBzfb(intent, eh);
            case "v_scan_b_yl":
                return receiveQrpayCscanByl(intent, eh);
            case "scan_pay_refund":
                return receiveQrpayRefund(intent, eh);
            case "trans_query_list":
                return receiveTransQueryList(intent, eh);
            case "trans_query_detail":
                return receiveTransQueryDetail(intent, eh);
            case "print_ticket":
                return receivePrintTicket(intent, eh);
            case "pre_auth":
                return receivePreAuth(intent, eh);
            case "pre_auth_cancel":
                return receivePreAuthCancel(intent, eh);
            case "pre_auth_cancel_by_input":
                return receivePreAuthCancelByInput(intent, eh);
            case "pre_auth_done":
                return receivePreAuthDone(intent, eh);
            case "pre_auth_done_by_input":
                return receivePreAuthDoneByInput(intent, eh);
            case "pre_auth_done_notify":
                return receivePreAuthDoneNotify(intent, eh);
            case "pre_auth_done_cancel":
                return receivePreAuthDoneCancel(intent, eh);
            case "pre_auth_done_cancel_by_input":
                return receivePreAuthDoneCancelByInput(intent, eh);
            case "query_device_sn":
                return receiveDeviceSN(intent, eh);
            case "reprint_ticket":
                return receiveReprintTicket(intent, eh);
            case "lock_pos":
                return receiveLockPos(intent, eh);
            case "electronic_signature":
                return receiveElectronicSignature(intent, eh);
            case "electronic_signature_status":
                return receiveElectronicSignatureStatus(intent, eh);
            case "is_pos_device_login":
                return receivePosDeviceLoginSetting(intent, eh);
            case "setting_print_store_info":
                return receiveSetPrintStoreInfo(intent, eh);
            case "setting_print_store_name":
                return receiveSetPrintStoreName(intent, eh);
            case "setting_print_cashier":
                return receiveSetPrintCashier(intent, eh);
            case "set_tmk_region_info":
                return receiveSetTmkRegionInfo(intent, eh);
            case "get_balance_info":
                return receiveQueryBalanceInfo(intent, eh);
            case "get_pos_free_pwd_trade_config":
                return receiveQueryFreePwdTradeConfig(intent, eh);
            case "set_pos_free_pwd_trade_config":
                return receiveSetFreePwdTradeConfig(intent, eh);
            default:
                return false;
        }
    }

    /**
     * A print result carries only the common code, message and version. It is passed on through
     * its BaseResp view, so no cast is needed.
     */
    private boolean receivePrintTicket(Intent intent, ISytEventHandler eh) {
        PrinterTicket.Resp resp = new PrinterTicket.Resp();
        BaseResp baseResp = getBaseResp(resp, intent);
        // A null handler is allowed: the response is built and dropped, and true is still
        // returned. Every receive method below behaves the same way.
        if (eh != null) {
            eh.onResponse(baseResp);
        }
        return true;
    }

    /**
     * Fills the three fields every response shares and returns the same instance it was given.
     * That is why each caller can cast the result back to its concrete Resp type. A null resp is
     * returned as is, without reading the Intent.
     */
    private BaseResp getBaseResp(BaseResp resp, Intent intent) {
        if (resp != null) {
            // A missing resultCode extra becomes -1, so an absent code is distinct from any value
            // the payment app sends explicitly, unless that value is itself -1. Missing errorMsg
            // or version extras become null.
            int resultCode = intent.getIntExtra("resultCode", -1);
            String errorMsg = intent.getStringExtra("errorMsg");
            String version = intent.getStringExtra("version");
            resp.setCode(resultCode);
            resp.setMsg(errorMsg);
            resp.setVersion(version);
        }
        return resp;
    }

    /**
     * Adds merchant, terminal and batch identifiers read directly from extras. Any of them that is
     * absent stays null.
     */
    private boolean receivePosSign(Intent intent, ISytEventHandler eh) {
        PosSign.Resp resp = new PosSign.Resp();
        resp = (PosSign.Resp) getBaseResp(resp, intent);
        resp.merchantId = intent.getStringExtra("merchantId");
        resp.merchantName = intent.getStringExtra("merchantName");
        resp.terminalId = intent.getStringExtra("terminalId");
        resp.batchNo = intent.getStringExtra("batchNo");
        if (eh != null) {
            eh.onResponse(resp);
        }
        return true;
    }

    /**
     * The track data arrives under the extra key trackInfo but is stored in the magCardInfo field.
     */
    private boolean receiveMagCard(Intent intent, ISytEventHandler eh) {
        MagCardInfo.Resp resp = new MagCardInfo.Resp();
        resp = (MagCardInfo.Resp) getBaseResp(resp, intent);
        resp.magCardInfo = intent.getStringExtra("trackInfo");
        if (eh != null) {
            eh.onResponse(resp);
        }
        return true;
    }

    /**
     * Sets scannerInfo before the common fields. The order does not matter, because getBaseResp
     * fills the same object and never touches scannerInfo.
     */
    private boolean receiveCameraScanner(Intent intent, ISytEventHandler eh) {
        CameraScannerInfo.Resp resp = new CameraScannerInfo.Resp();
        resp.scannerInfo = intent.getStringExtra("scannerInfo");
        resp = (CameraScannerInfo.Resp) getBaseResp(resp, intent);
        if (eh != null) {
            eh.onResponse(resp);
        }
        return true;
    }

    /**
     * Activation results carry nothing beyond the common code, message and version.
     */
    private boolean receivePosActivate(Intent intent, ISytEventHandler eh) {
        PosActivate.Resp resp = new PosActivate.Resp();
        resp = (PosActivate.Resp) getBaseResp(resp, intent);
        if (eh != null) {
            eh.onResponse(resp);
        }
        return true;
    }

    /**
     * Card sale result: the common fields plus a full TradeInfo decoded by getTradeInfo from the
     * same Intent.
     */
    private boolean receiveSwipeTrans(Intent intent, ISytEventHandler eh) {
        SwipeCardTrans.Resp resp = new SwipeCardTrans.Resp();
        resp = (SwipeCardTrans.Resp) getBaseResp(resp, intent);
        // getTradeInfo always returns a new object, so tradeInfo is never null here, even when the
        // Intent carries no trade extras.
        resp.tradeInfo = getTradeInfo(intent);
        if (eh != null) {
            eh.onResponse(resp);
        }
        return true;
    }

    /**
     * Revocation uses the same TradeInfo decoding as a sale, so the payment app must send the same
     * set of extra keys for both.
     */
    private boolean receiveSwipeRevoke(Intent intent, ISytEventHandler eh) {
        SwipeCardRevoke.Resp resp = new SwipeCardRevoke.Resp();
        resp = (SwipeCardRevoke.Resp) getBaseResp(resp, intent);
        resp.tradeInfo = getTradeInfo(intent);
        if (eh != null) {
            eh.onResponse(resp);
        }
        return true;
    }

    /**
     * Builds one TradeInfo from flat Intent extras. Each field is read on its own, so a missing
     * string becomes null, missing amount and type values become 0, and transCreatedTime becomes
     * 0. Several keys are renamed on the way: voucherNo becomes flowId, transId becomes the custom
     * order id, and cardType becomes a bit flag. The finished object is written to the log through
     * LogUtils before it is returned.
     */
    private TradeInfo getTradeInfo(Intent intent) {
        String terminalId = intent.getStringExtra("terminalId");
        String date = intent.getStringExtra("transDate");
        String time = intent.getStringExtra("transTime");
        String transId = intent.getStringExtra("transId");
        long createTimeStamp = intent.getLongExtra("transCreatedTime", 0);
        int amount = intent.getIntExtra("amount", 0);
        String flowId = intent.getStringExtra("voucherNo");
        String batchNo = intent.getStringExtra("batchNo");
        String referenceNo = intent.getStringExtra("referenceNo");
        String cardNo = intent.getStringExtra("cardNo");
        String answerCode = intent.getStringExtra("answerCode");
        String orderId = intent.getStringExtra("order_id");
        int payType = intent.getIntExtra("paymentType", 0);
        int transactionType = intent.getIntExtra("transactionType", 0);
        String bankName = intent.getStringExtra("bankName");
        String merchantId = intent.getStringExtra("merchantId");
        String merchantName = intent.getStringExtra("merchantName");
        String authorizedResponseCode = intent.getStringExtra("authorizedResponseCode");
        String ixdevoMerchantId = intent.getStringExtra("ixdevoMerchantId");
        String ixdevoMerchantName = intent.getStringExtra("ixdevoMerchantName");
        String bankDeviceId = intent.getStringExtra("bankDeviceId");
        // A missing print_success extra reads as true, so a result that omits it reports printing
        // as successful.
        final boolean printSuccess = intent.getBooleanExtra("print_success", true);
        String cardType = intent.getStringExtra("cardType");
        final String cardLabel = intent.getStringExtra("cardLabel");
        final String cardValidity = intent.getStringExtra("cardValidity");
        // The card type string maps to a single bit: MAG gives 0x01, IC gives 0x02 and NFC gives
        // 0x04. Any other value, including null or a different letter case such as nfc, leaves 0.
        int cardTypeBitFlag = 0;
        if ("MAG".equals(cardType)) {
            cardTypeBitFlag = 0x01;
        } else if ("IC".equals(cardType)) {
            cardTypeBitFlag = 0x02;
        } else if ("NFC".equals(cardType)) {
            cardTypeBitFlag = 0x04;
        }
        String isRoyaltyFlagPos = intent.getStringExtra("is_royalty_flag_pos");
        TradeInfo tradeInfo = new TradeInfo();
        tradeInfo.setTerminalId(terminalId);
        tradeInfo.setAmount(amount);
        tradeInfo.setMerchantId(merchantId);
        tradeInfo.setMerchantName(merchantName);
        tradeInfo.setCreateTimeStamp(createTimeStamp);
        tradeInfo.setDate(date);
        tradeInfo.setTime(time);
        tradeInfo.setFlowId(flowId);
        tradeInfo.setPayType(payType);
        tradeInfo.setBatchNo(batchNo);
        tradeInfo.setBankName(bankName);
        tradeInfo.setReferenceNo(referenceNo);
        tradeInfo.setCardNo(cardNo);
        tradeInfo.setAuthorizedResponseCode(authorizedResponseCode);
        tradeInfo.setAnswerCode(answerCode);
        // transId is always stored as the custom order id, and it may also become the order id in
        // the next step.
        tradeInfo.setCustomOrderId(transId);
        // The order id falls back to transId only when order_id is empty or missing and transId is
        // not. With order_id missing and transId T1, the order id is T1. With order_id O9 and
        // transId T1, it is O9. With both missing, it is null.
        if (TextUtils.isEmpty(orderId) && !TextUtils.isEmpty(transId)) {
            tradeInfo.setOrderId(transId);
        } else {
            tradeInfo.setOrderId(orderId);
        }
        tradeInfo.setIxdevoMerchantId(ixdevoMerchantId);
        tradeInfo.setBankDeviceId(bankDeviceId);
        tradeInfo.setIxdevoMerchantName(ixdevoMerchantName);
        tradeInfo.setTransactionType(transactionType);
        tradeInfo.setPrintSuccess(printSuccess);
        tradeInfo.setCardType(cardTypeBitFlag);
        tradeInfo.setCardLabel(cardLabel);
        tradeInfo.setRoyaltyFlagPos(isRoyaltyFlagPos);
        tradeInfo.setCardValidity(cardValidity);
        // Whatever TradeInfo.toString includes is what reaches the log here.
        LogUtils.i(TAG, "tradeInfo:" + tradeInfo.toString());
        return tradeInfo;
    }


    /**
     * Refund results reuse the sale decoding in getTradeInfo. Only the Resp type tells the handler
     * which operation finished.
     */
    private boolean receiveSwipeRefund(Intent intent, ISytEventHandler eh) {
        SwipeCardRefund.Resp resp = new SwipeCardRefund.Resp();
        resp = (SwipeCardRefund.Resp) getBaseResp(resp, intent);
        resp.tradeInfo = getTradeInfo(intent);
        if (eh != null) {
            eh.onResponse(resp);
        }
        return true;
    }

    /**
     * Same shape as receiveSwipeRefund; only the Resp class handed to the handler differs.
     */
    private boolean receiveInputCardRefund(Intent intent, ISytEventHandler eh) {
        InputCardRefund.Resp resp = new InputCardRefund.Resp();
        resp = (InputCardRefund.Resp) getBaseResp(resp, intent);
        resp.tradeInfo = getTradeInfo(intent);
        if (eh != null) {
            eh.onResponse(resp);
        }
        return true;
    }

    /**
     * QR payment results, like card results, come back as one TradeInfo built from individual
     * extras.
     */
    private boolean receiveQrpayBscanC(Intent intent, ISytEventHandler eh) {
        QrPayBScanC.Resp resp = new QrPayBScanC.Resp();
        resp = (QrPayBScanC.Resp) getBaseResp(resp, intent);
        // The same getTradeInfo call serves the three C-scan-B receivers below; they differ only
        // in the Resp class.
        resp.tradeInfo = getTradeInfo(intent);
        if (eh != null) {
            eh.onResponse(resp);
        }
        return true;
    }

    private boolean receiveQrpayCscanBwx(Intent intent, ISytEventHandler eh) {
        QrPayCScanBWx.Resp resp = new QrPayCScanBWx.Resp();
        resp = (QrPayCScanBWx.Resp) getBaseResp(resp, intent);
        resp.tradeInfo = getTradeInfo(intent);
        if (eh != null) {
            eh.onResponse(resp);
        }
        return true;
    }

    private boolean receiveQrpayCscanBzfb(Intent intent, ISytEventHandler eh) {
        QrPayCScanBZfb.Resp resp = new QrPayCScanBZfb.Resp();
        resp = (QrPayCScanBZfb.Resp) getBaseResp(resp, intent);
        resp.tradeInfo = getTradeInfo(intent);
        if (eh != null) {
            eh.onResponse(resp);
        }
        return true;
    }

    private boolean receiveQrpayCscanByl(Intent intent, ISytEventHandler eh) {
        QrPayCScanBYl.Resp resp = new QrPayCScanBYl.Resp();
        resp = (QrPayCScanBYl.Resp) getBaseResp(resp, intent);
        resp.tradeInfo = getTradeInfo(intent);
        if (eh != null) {
            eh.onResponse(resp);
        }
        return true;
    }

    /**
     * A QR refund result is decoded exactly like a QR payment result.
     */
    private boolean receiveQrpayRefund(Intent intent, ISytEventHandler eh) {
        QrPayRefund.Resp resp = new QrPayRefund.Resp();
        resp = (QrPayRefund.Resp) getBaseResp(resp, intent);
        resp.tradeInfo = getTradeInfo(intent);
        if (eh != null) {
            eh.onResponse(resp);
        }
        return true;
    }

    /**
     * Unlike single-trade results, the list arrives as one JSON string in the tradeList extra and
     * is parsed by Gson. The JSON names must therefore match TradeInfo's fields, or any serialized
     * names it declares, rather than the extra keys getTradeInfo reads. A missing extra makes Gson
     * return null.
     */
    private boolean receiveTransQueryList(Intent intent, ISytEventHandler eh) {
        TransQueryList.Resp resp = new TransQueryList.Resp();
        resp = (TransQueryList.Resp) getBaseResp(resp, intent);
        String json = intent.getStringExtra("tradeList");
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic List of TradeInfo type at run time. A
        // plain List class would make Gson build maps instead of TradeInfo objects.
        List<TradeInfo> tradeInfoList = gson.fromJson(json, new TypeToken<List<TradeInfo>>() {
        }.getType());
        if (tradeInfoList == null || tradeInfoList.size() == 0) {
            // Both a null result and an empty array are replaced with a new empty list, so the
            // handler never receives a null list.
            tradeInfoList = new ArrayList<>();
        }
        resp.tradeInfoList = tradeInfoList;
        if (eh != null) {
            eh.onResponse(resp);
        }
        return true;
    }

    /**
     * A single-trade query result uses the flat-extra decoding, not the JSON path used for lists.
     */
    private boolean receiveTransQueryDetail(Intent intent, ISytEventHandler eh) {
        TransQueryDetail.Resp resp = new TransQueryDetail.Resp();
        resp = (TransQueryDetail.Resp) getBaseResp(resp, intent);
        resp.tradeInfo = getTradeInfo(intent);
        if (eh != null) {
            eh.onResponse(resp);
        }
        return true;
    }

    /**
     * Each pre-authorization result, including cancel, completion, notify and their by-input forms
     * below, is decoded the same way through getTradeInfo.
     */
    private boolean receivePreAuth(Intent intent, ISytEventHandler eh) {
        PreAuth.Resp resp = new PreAuth.Resp();
        resp = (PreAuth.Resp) getBaseResp(resp, intent);
        resp.tradeInfo = getTradeInfo(intent);
        if (eh != null) {
            eh.onResponse(resp);
        }
        return true;
    }

    private boolean receivePreAuthCancel(Intent intent, ISytEventHandler eh) {
        PreAuthCancel.Resp resp = new PreAuthCancel.Resp();
        resp = (PreAuthCancel.Resp) getBaseResp(resp, intent);
        resp.tradeInfo = getTradeInfo(intent);
        if (eh != null) {
            eh.onResponse(resp);
        }
        return true;
    }

    private boolean receivePreAuthCancelByInput(Intent intent, ISytEventHandler eh) {
        PreAuthCancelInput.Resp resp = new PreAuthCancelInput.Resp();
        resp = (PreAuthCancelInput.Resp) getBaseResp(resp, intent);
        resp.tradeInfo = getTradeInfo(intent);
        if (eh != null) {
            eh.onResponse(resp);
        }
        return true;
    }

    private boolean receivePreAuthDone(Intent intent, ISytEventHandler eh) {
        PreAuthDone.Resp resp = new PreAuthDone.Resp();
        resp = (PreAuthDone.Resp) getBaseResp(resp, intent);
        resp.tradeInfo = getTradeInfo(intent);
        if (eh != null) {
            eh.onResponse(resp);
        }
        return true;
    }

    private boolean receivePreAuthDoneByInput(Intent intent, ISytEventHandler eh) {
        PreAuthDoneInput.Resp resp = new PreAuthDoneInput.Resp();
        resp = (PreAuthDoneInput.Resp) getBaseResp(resp, intent);
        resp.tradeInfo = getTradeInfo(intent);
        if (eh != null) {
            eh.onResponse(resp);
        }
        return true;
    }

    private boolean receivePreAuthDoneNotify(Intent intent, ISytEventHandler eh) {
        PreAuthDoneNotify.Resp resp = new PreAuthDoneNotify.Resp();
        resp = (PreAuthDoneNotify.Resp) getBaseResp(resp, intent);
        resp.tradeInfo = getTradeInfo(intent);
        if (eh != null) {
            eh.onResponse(resp);
        }
        return true;
    }

    private boolean receivePreAuthDoneCancel(Intent intent, ISytEventHandler eh) {
        PreAuthDoneCancel.Resp resp = new PreAuthDoneCancel.Resp();
        resp = (PreAuthDoneCancel.Resp) getBaseResp(resp, intent);
        resp.tradeInfo = getTradeInfo(intent);
        if (eh != null) {
            eh.onResponse(resp);
        }
        return true;
    }

    private boolean receivePreAuthDoneCancelByInput(Intent intent, ISytEventHandler eh) {
        PreAuthDoneCancelInput.Resp resp = new PreAuthDoneCancelInput.Resp();
        resp = (PreAuthDoneCancelInput.Resp) getBaseResp(resp, intent);
        resp.tradeInfo = getTradeInfo(intent);
        if (eh != null) {
            eh.onResponse(resp);
        }
        return true;
    }

    /**
     * The serial number arrives in the device_sn extra and is null when absent.
     */
    private boolean receiveDeviceSN(Intent intent, ISytEventHandler eh) {
        QueryDeviceSn.Resp resp = new QueryDeviceSn.Resp();
        resp = (QueryDeviceSn.Resp) getBaseResp(resp, intent);
        resp.deviceSn = intent.getStringExtra("device_sn");
        if (eh != null) {
            eh.onResponse(resp);
        }
        return true;
    }

    /**
     * Fills printSuccess as well as the full TradeInfo, so the handler can read the print outcome
     * without opening the trade record.
     */
    private boolean receiveReprintTicket(Intent intent, ISytEventHandler eh) {
        ReprintTicket.Resp resp = new ReprintTicket.Resp();
        resp = (ReprintTicket.Resp) getBaseResp(resp, intent);
        resp.tradeInfo = getTradeInfo(intent);
        // Copied from the decoded TradeInfo, so it is true when the print_success extra is absent.
        // tradeInfo cannot be null at this point, because getTradeInfo always returns a new
        // object.
        resp.printSuccess = resp.tradeInfo.isPrintSuccess();
        if (eh != null) {
            eh.onResponse(resp);
        }
        return true;
    }

    /**
     * Lock results carry only the common fields; the lock state that was requested is not echoed
     * back.
     */
    private boolean receiveLockPos(Intent intent, ISytEventHandler eh) {
        LockPos.Resp resp = new LockPos.Resp();
        resp = (LockPos.Resp) getBaseResp(resp, intent);
        if (eh != null) {
            eh.onResponse(resp);
        }
        return true;
    }

    /**
     * Like the print and TMK settings below, this result carries only the common code, message and
     * version.
     */
    private boolean receivePosDeviceLoginSetting(Intent intent, ISytEventHandler eh) {
        PosDeviceLoginSetting.Resp resp = new PosDeviceLoginSetting.Resp();
        resp = (PosDeviceLoginSetting.Resp) getBaseResp(resp, intent);
        if (eh != null) {
            eh.onResponse(resp);
        }
        return true;
    }

    /**
     * No store name or cashier is read back; the handler learns only whether the setting
     * succeeded.
     */
    private boolean receiveSetPrintStoreInfo(Intent intent, ISytEventHandler eh) {
        SetPrintStoreInfo.Resp resp = new SetPrintStoreInfo.Resp();
        resp = (SetPrintStoreInfo.Resp) getBaseResp(resp, intent);
        if (eh != null) {
            eh.onResponse(resp);
        }
        return true;
    }

    private boolean receiveSetPrintStoreName(Intent intent, ISytEventHandler eh) {
        SetPrintStoreName.Resp resp = new SetPrintStoreName.Resp();
        resp = (SetPrintStoreName.Resp) getBaseResp(resp, intent);
        if (eh != null) {
            eh.onResponse(resp);
        }
        return true;
    }

    private boolean receiveSetPrintCashier(Intent intent, ISytEventHandler eh) {
        SetPrintCashier.Resp resp = new SetPrintCashier.Resp();
        resp = (SetPrintCashier.Resp) getBaseResp(resp, intent);
        if (eh != null) {
            eh.onResponse(resp);
        }
        return true;
    }

    /**
     * The region values sent by sendSetTmkRegionInfo are not echoed in the result.
     */
    private boolean receiveSetTmkRegionInfo(Intent intent, ISytEventHandler eh) {
        SetTmkRegionInfo.Resp resp = new SetTmkRegionInfo.Resp();
        resp = (SetTmkRegionInfo.Resp) getBaseResp(resp, intent);
        if (eh != null) {
            eh.onResponse(resp);
        }
        return true;
    }

    /**
     * The balance comes from the amount extra, which is also read by getTradeInfo and the
     * free-password config result.
     */
    private boolean receiveQueryBalanceInfo(Intent intent, ISytEventHandler eh) {
        QueryBalanceInfo.Resp resp = new QueryBalanceInfo.Resp();
        resp = (QueryBalanceInfo.Resp) getBaseResp(resp, intent);
        // Defaults to 0 when absent, so a missing value and a zero balance look the same to the
        // handler.
        resp.amount = intent.getIntExtra("amount", 0);
        if (eh != null) {
            eh.onResponse(resp);
        }
        return true;
    }

    /**
     * Only the common fields come back; the requested on or off value is not echoed.
     */
    private boolean receiveElectronicSignature(Intent intent, ISytEventHandler eh) {
        ElectronicSignature.Resp resp = new ElectronicSignature.Resp();
        resp = (ElectronicSignature.Resp) getBaseResp(resp, intent);

        if (eh != null) {
            eh.onResponse(resp);
        }
        return true;
    }

    /**
     * Reads the current setting back from a boolean extra.
     */
    private boolean receiveElectronicSignatureStatus(Intent intent, ISytEventHandler eh) {
        ElectronicSignatureStatus.Resp resp = new ElectronicSignatureStatus.Resp();
        resp = (ElectronicSignatureStatus.Resp) getBaseResp(resp, intent);
        // A missing electronic_signature_status extra reads as true.
        resp.isElectronicSignature = intent.getBooleanExtra("electronic_signature_status", true);
        if (eh != null) {
            eh.onResponse(resp);
        }
        return true;
    }

    /**
     * Rebuilds the free-password configuration from two extras plus a fixed lower bound.
     */
    private boolean receiveQueryFreePwdTradeConfig(Intent intent, ISytEventHandler eh) {
        GetFreePwdTradeConfig.Resp resp = new GetFreePwdTradeConfig.Resp();
        resp = (GetFreePwdTradeConfig.Resp) getBaseResp(resp, intent);
        // maxAmount comes from the shared amount extra and defaults to 0.
        resp.maxAmount = intent.getIntExtra("amount", 0);
        // minAmount is not sent by the payment app; it is always set to 0 here.
        resp.minAmount = 0;
        // A missing is_free_pwd_trade extra reads as false.
        resp.isFreePwdTrade = intent.getBooleanExtra("is_free_pwd_trade", false);
        if (eh != null) {
            eh.onResponse(resp);
        }
        return true;
    }

    /**
     * Setting results carry only the common fields, so the handler must keep the values it sent if
     * it needs them.
     */
    private boolean receiveSetFreePwdTradeConfig(Intent intent, ISytEventHandler eh) {
        SetFreePwdTradeConfig.Resp resp = new SetFreePwdTradeConfig.Resp();
        resp = (SetFreePwdTradeConfig.Resp) getBaseResp(resp, intent);

        if (eh != null) {
            eh.onResponse(resp);
        }
        return true;
    }


    /**
     * Validates with req.checkArgs on the calling thread; on failure it logs and returns false.
     * Otherwise it queues the work and returns true at once.
     */
    private boolean processRequest(BaseReq req) {
        if(!(req.checkArgs())){
            Log.e(TAG,"参数错误，请检查");
            return false;
        }
        // AsyncTask.execute with a Runnable uses AsyncTask's shared serial executor. Queued
        // requests therefore run one after another in submission order, never on the caller's
        // thread, and they share that queue with any other AsyncTask work in the process.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The type string picks both the send method and the cast. If getType does not
                    // match the request's class, the cast throws ClassCastException, which the
                    // catch below only logs. Unknown types fall to default and do nothing.
                    switch (req.getType()) {
                        case "pos_activate":
                            sendPosActivate((PosActivate.Req) req);
                            break;
                        case "pos_sign":
                            sendPosSign((PosSign.Req) req);
                            break;
                        case "mag_card":
                            sendMagCard((MagCardInfo.Req) req);
                            break;
                        case "camera_scanner":
                            sendCameraScanner((CameraScannerInfo.Req) req);
                            break;
                        case "swipe_trans":
                            sendSwipeTrans((SwipeCardTrans.Req) req);
                            break;
                        case "swipe_revoke":
                            sendSwipeRevoke((SwipeCardRevoke.Req) req);
                            break;
                        case "swipe_refund":
                            sendSwipeRefund((SwipeCardRefund.Req) req);
                            break;
                        case "input_card_refund":
                            sendInputCardRefund((InputCardRefund.Req) req);
                            break;
                        case "b_scan_c":
                            sendQrpayBscanC((QrPayBScanC.Req) req);
                            break;
                        case "v_scan_b_wx":
                            sendQrpayCscanBwx((QrPayCScanBWx.Req) req);
                            break;
                        case "v_scan_b_zfb":
                            sendQrpayCscanBzfb((QrPayCScanBZfb.Req) req);
                            break;
                        case "v_scan_b_yl":
                            sendQrpayCscanByl((QrPayCScanBYl.Req) req);
                            break;
                        case "scan_pay_refund":
                            sendQrpayRefund((QrPayRefund.Req) req);
                            break;
                        case "trans_query_list":
                            sendTransQueryList((TransQueryList.Req) req);
                            break;
                        case "trans_query_detail":
                            sendTransQueryDetail((TransQueryDetail.Req) req);
                            break;
                        case "print_ticket":
                            sendPrinterTicket((PrinterTicket.Req) req);
                            break;
                        case "pre_auth":
                            sendPreAuth((PreAuth.Req) req);
                            break;
                        case "pre_auth_cancel":
                            sendPreAuthCancel((PreAuthCancel.Req) req);
                            break;
                        case "pre_auth_cancel_by_input":
                            sendPreAuthCancelByInput((PreAuthCancelInput.Req) req);
                            break;
                        case "pre_auth_done":
                            sendPreAuthDone((PreAuthDone.Req) req);
                            break;
                        case "pre_auth_done_by_input":
                            sendPreAuthDoneByInput((PreAuthDoneInput.Req) req);
                            break;
                        case "pre_auth_done_notify":
                            sendPreAuthDoneNotify((PreAuthDoneNotify.Req) req);
                            break;
                        case "pre_auth_done_cancel":
                            sendPreAuthDoneCancel((PreAuthDoneCancel.Req) req);
                            break;
                        case "pre_auth_done_cancel_by_input":
                            sendPreAuthDoneCancelByInput((PreAuthDoneCancelInput.Req) req);
                            break;
                        case "query_device_sn":
                            sendQueryDeviceSn((QueryDeviceSn.Req) req);
                            break;
                        case "reprint_ticket":
                            sendReprint((ReprintTicket.Req) req);
                            break;
                        case "lock_pos":
                            sendLockPos((LockPos.Req) req);
                            break;
                        case "electronic_signature":
                            sendElectronicSignature((ElectronicSignature.Req) req);
                            break;
                        case "electronic_signature_status":
                            sendElectronicSignatureStatus((ElectronicSignatureStatus.Req) req);
                            break;
                        case "is_pos_device_login":
                            sendPosDeviceLoginSetting((PosDeviceLoginSetting.Req) req);
                            break;
                        case "setting_print_store_info":
                            sendSetPrintStoreInfo((SetPrintStoreInfo.Req) req);
                            break;
                        case "setting_print_store_name":
                            sendSetPrintStoreName((SetPrintStoreName.Req) req);
                            break;
                        case "setting_print_cashier":
                            sendSetPrintCashier((SetPrintCashier.Req) req);
                            break;
                        case "set_tmk_region_info":
                            sendSetTmkRegionInfo((SetTmkRegionInfo.Req) req);
                            break;
                        case "get_balance_info":
                            sendQueryBalanceInfo((QueryBalanceInfo.Req) req);
                            break;
                        case "get_pos_free_pwd_trade_config":
                            sendGetFreePwdTradeConfig((GetFreePwdTradeConfig.Req) req);
                            break;
                        case "set_pos_free_pwd_trade_config":
                            sendSetFreePwdTradeConfig((SetFreePwdTradeConfig.Req) req);
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    // Any exception from a send method, such as IllegalParameterException or a
                    // provider failure, ends here as a log line. The caller is not told, and its
                    // sendReq call has already returned true. The boolean each send method returns
                    // is discarded as well.
                    Log.e(TAG, "请求错误，请检查初始化参数,error:" + e.getMessage());
                }
            }
        });
        return true;
    }

    /**
     * Every send method follows one pattern. It queries a fixed provider URI whose last path
     * segment is the request type, with null projection, selection and sort order. The selection
     * arguments start with packageName and then carry request fields in an order the provider
     * reads by position. The method returns true if a cursor came back, closing it first, and
     * never reads its rows.
     */
    private boolean sendPosActivate(PosActivate.Req req) {
        if (appContext == null) {
            isInitFlag = false;
            throw new IllegalParameterException(" appContext is null");
        }
        Uri uri = Uri.parse("content://com.ixdevo.android.pospay.provider/pos_activate");
        // The authorization code is the only request field sent for activation.
        Cursor cursor = appContext.getContentResolver().query(uri, null, null, new String[]{packageName, req.authorizeCode}, null);
        if (cursor != null) {
            cursor.close();
            return true;
        }
        return false;
    }

    private boolean sendPosSign(PosSign.Req req) {
        if (appContext == null) {
            isInitFlag = false;
            throw new IllegalParameterException(" appContext is null");
        }
        Uri uri = Uri.parse("content://com.ixdevo.android.pospay.provider/pos_sign");
        // Sign-in sends only the caller's package name.
        Cursor cursor = appContext.getContentResolver().query(uri, null, null, new String[]{packageName}, null);
        if (cursor != null) {
            cursor.close();
            return true;
        }
        return false;
    }

    private boolean sendMagCard(MagCardInfo.Req req) {
        if (appContext == null) {
            isInitFlag = false;
            throw new IllegalParameterException(" appContext is null");
        }
        Uri uri = Uri.parse("content://com.ixdevo.android.pospay.provider/mag_card");
        Cursor cursor = appContext.getContentResolver().query(uri, null, null, new String[]{packageName}, null);
        if (cursor != null) {
            cursor.close();
            return true;
        }
        return false;
    }

    private boolean sendCameraScanner(CameraScannerInfo.Req req) {
        if (appContext == null) {
            isInitFlag = false;
            throw new IllegalParameterException(" appContext is null");
        }
        Uri uri = Uri.parse("content://com.ixdevo.android.pospay.provider/camera_scanner");
        // isSystemScanner goes through String.valueOf, so it arrives as the text true or false.
        Cursor cursor = appContext.getContentResolver().query(uri, null, null, new String[]{packageName, String.valueOf(req.isSystemScanner)}, null);
        if (cursor != null) {
            cursor.close();
            return true;
        }
        return false;
    }

    /**
     * Sends seven positional arguments: packageName, amount, customOrderId, isPrintTicket, isD0,
     * royaltyFlagPos and viewShowType, each turned into text. For an amount of 1000 with printing
     * on, the second and fourth arguments are 1000 and true. Inserting a field in the middle would
     * shift every later position the provider reads.
     */
    private boolean sendSwipeTrans(SwipeCardTrans.Req req) {
        if (appContext == null) {
            isInitFlag = false;
            throw new IllegalParameterException(" appContext is null");
        }
        Uri uri = Uri.parse("content://com.ixdevo.android.pospay.provider/swipe_trans");
        Cursor cursor = appContext.getContentResolver().query(uri, null, null, new String[]{packageName, req.amount + "", req.customOrderId, String.valueOf(req.isPrintTicket), req.isD0 + "", req.royaltyFlagPos + "", req.viewShowType + ""}, null);
        if (cursor != null) {
            cursor.close();
            return true;
        }
        return false;
    }

    private boolean sendSwipeRevoke(SwipeCardRevoke.Req req) {
        Uri uri = Uri.parse("content://com.ixdevo.android.pospay.provider/swipe_revoke");
        // Order: packageName, oriOrderId, referenceNo, isPrintTicket, customOrderId, flowId,
        // viewShowType. The original trade is named by three identifiers next to the new
        // customOrderId.
        Cursor cursor = appContext.getContentResolver().query(uri, null, null, new String[]{packageName, req.oriOrderId, req.referenceNo, String.valueOf(req.isPrintTicket), req.customOrderId, req.flowId, req.viewShowType + ""}, null);
        if (cursor != null) {
            cursor.close();
            return true;
        }
        return false;
    }

    private boolean sendSwipeRefund(SwipeCardRefund.Req req) {
        Uri uri = Uri.parse("content://com.ixdevo.android.pospay.provider/swipe_refund");
        // Order: packageName, amount, oriOrderId, referenceNo, isPrintTicket, customOrderId,
        // viewShowType. The refund amount comes before the original-trade identifiers.
        Cursor cursor = appContext.getContentResolver().query(uri, null, null, new String[]{packageName, req.amount + "", req.oriOrderId, req.referenceNo, String.valueOf(req.isPrintTicket), req.customOrderId, req.viewShowType + ""}, null);
        if (cursor != null) {
            cursor.close();
            return true;
        }
        return false;
    }

    private boolean sendInputCardRefund(InputCardRefund.Req req) {
        if (appContext == null) {
            isInitFlag = false;
            throw new IllegalParameterException(" appContext is null");
        }
        Uri uri = Uri.parse("content://com.ixdevo.android.pospay.provider/input_card_refund");
        // Nine arguments: the swipe-refund fields plus cardNo and dataTime, inserted before
        // viewShowType. viewShowType therefore sits ninth here rather than seventh.
        Cursor cursor = appContext.getContentResolver().query(uri, null, null, new String[]{packageName, req.amount + "", req.oriOrderId, req.referenceNo, String.valueOf(req.isPrintTicket), req.customOrderId, req.cardNo, req.dataTime, req.viewShowType + ""}, null);
        if (cursor != null) {
            cursor.close();
            return true;
        }
        return false;
    }

    private boolean sendQrpayBscanC(QrPayBScanC.Req req) {
        Uri uri = Uri.parse("content://com.ixdevo.android.pospay.provider/b_scan_c");
        // Five arguments. customOrderId appears in both the third and fifth positions.
        Cursor cursor = appContext.getContentResolver().query(uri, null, null, new String[]{packageName, req.amount + "", req.customOrderId, String.valueOf(req.isPrintTicket), req.customOrderId}, null);
        if (cursor != null) {
            cursor.close();
            return true;
        }
        return false;
    }

    private boolean sendQrpayCscanBwx(QrPayCScanBWx.Req req) {
        Uri uri = Uri.parse("content://com.ixdevo.android.pospay.provider/v_scan_b_wx");
        // The three C-scan-B senders match apart from the URI path, each sending packageName,
        // amount, customOrderId and isPrintTicket.
        Cursor cursor = appContext.getContentResolver().query(uri, null, null, new String[]{packageName, req.amount + "", req.customOrderId, String.valueOf(req.isPrintTicket)}, null);
        if (cursor != null) {
            cursor.close();
            return true;
        }
        return false;
    }

    private boolean sendQrpayCscanBzfb(QrPayCScanBZfb.Req req) {
        Uri uri = Uri.parse("content://com.ixdevo.android.pospay.provider/v_scan_b_zfb");
        Cursor cursor = appContext.getContentResolver().query(uri, null, null, new String[]{packageName, req.amount + "", req.customOrderId, String.valueOf(req.isPrintTicket)}, null);
        if (cursor != null) {
            cursor.close();
            return true;
        }
        return false;
    }

    private boolean sendQrpayCscanByl(QrPayCScanBYl.Req req) {
        Uri uri = Uri.parse("content://com.ixdevo.android.pospay.provider/v_scan_b_yl");
        Cursor cursor = appContext.getContentResolver().query(uri, null, null, new String[]{packageName, req.amount + "", req.customOrderId, String.valueOf(req.isPrintTicket)}, null);
        if (cursor != null) {
            cursor.close();
            return true;
        }
        return false;
    }

    private boolean sendQrpayRefund(QrPayRefund.Req req) {
        Uri uri = Uri.parse("content://com.ixdevo.android.pospay.provider/scan_pay_refund");
        // Five arguments: packageName, amount, oriOrderId, referenceNo, isPrintTicket. No new
        // customOrderId is sent for a QR refund.
        Cursor cursor = appContext.getContentResolver().query(uri, null, null, new String[]{packageName, req.amount + "", req.oriOrderId, req.referenceNo, String.valueOf(req.isPrintTicket)}, null);
        if (cursor != null) {
            cursor.close();
            return true;
        }
        return false;
    }

    private boolean sendTransQueryList(TransQueryList.Req req) {
        Uri uri = Uri.parse("content://com.ixdevo.android.pospay.provider/trans_query_list");
        // pageIndex and pageSize go as text after merchantId. The matching list comes back as JSON
        // and is parsed in receiveTransQueryList.
        Cursor cursor = appContext.getContentResolver().query(uri, null, null, new String[]{packageName, req.merchantId, req.pageIndex + "", req.pageSize + ""}, null);
        if (cursor != null) {
            cursor.close();
            return true;
        }
        return false;
    }

    private boolean sendTransQueryDetail(TransQueryDetail.Req req) {
        Uri uri = Uri.parse("content://com.ixdevo.android.pospay.provider/trans_query_detail");
        // The trade is identified by orderId, referenceNo, transType and transactionId, in that
        // order after packageName.
        Cursor cursor = appContext.getContentResolver().query(uri, null, null, new String[]{packageName, req.orderId, req.referenceNo, req.transType + "", req.transactionId}, null);
        if (cursor != null) {
            cursor.close();
            return true;
        }
        return false;
    }

    private boolean sendPrinterTicket(PrinterTicket.Req req) {
        Uri uri = Uri.parse("content://com.ixdevo.android.pospay.provider/print_ticket");
        // The whole ticket content from req.getContent() travels as a single selection argument.
        Cursor cursor = appContext.getContentResolver().query(uri, null, null, new String[]{packageName, req.getContent()}, null);
        if (cursor != null) {
            cursor.close();
            return true;
        }
        return false;
    }

    private boolean sendPreAuth(PreAuth.Req req) {
        if (appContext == null) {
            isInitFlag = false;
            throw new IllegalParameterException(" appContext is null");
        }
        Uri uri = Uri.parse("content://com.ixdevo.android.pospay.provider/pre_auth");
        // The order differs from the sale sender: isPrintTicket comes before customOrderId, and
        // amount comes last.
        Cursor cursor = appContext.getContentResolver().query(uri, null, null, new String[]{packageName, String.valueOf(req.isPrintTicket), req.customOrderId, String.valueOf(req.amount)}, null);
        if (cursor != null) {
            cursor.close();
            return true;
        }
        return false;
    }

    private boolean sendPreAuthCancel(PreAuthCancel.Req req) {
        Uri uri = Uri.parse("content://com.ixdevo.android.pospay.provider/pre_auth_cancel");
        // Five arguments: packageName, isPrintTicket, amount, authCode, customOrderId. authCode is
        // passed through String.valueOf here, while the other pre-auth senders pass it unchanged.
        Cursor cursor = appContext.getContentResolver().query(uri, null, null, new String[]{packageName, String.valueOf(req.isPrintTicket), String.valueOf(req.amount), String.valueOf(req.authCode), req.customOrderId}, null);
        if (cursor != null) {
            cursor.close();
            return true;
        }
        return false;
    }

    private boolean sendPreAuthCancelByInput(PreAuthCancelInput.Req req) {
        Uri uri = Uri.parse("content://com.ixdevo.android.pospay.provider/pre_auth_cancel_by_input");
        // Eight arguments: the cancel fields plus cardNo, cardDate and dataTime, in that order.
        Cursor cursor = appContext.getContentResolver().query(uri, null, null, new String[]{packageName, String.valueOf(req.isPrintTicket), String.valueOf(req.amount), req.authCode, req.customOrderId, req.cardNo, req.cardDate, req.dataTime}, null);
        if (cursor != null) {
            cursor.close();
            return true;
        }
        return false;
    }

    private boolean sendPreAuthDone(PreAuthDone.Req req) {
        Uri uri = Uri.parse("content://com.ixdevo.android.pospay.provider/pre_auth_done");
        // Same five positions as sendPreAuthCancel, sent to the completion path.
        Cursor cursor = appContext.getContentResolver().query(uri, null, null, new String[]{packageName, String.valueOf(req.isPrintTicket), String.valueOf(req.amount), req.authCode, req.customOrderId}, null);
        if (cursor != null) {
            cursor.close();
            return true;
        }
        return false;
    }

    private boolean sendPreAuthDoneByInput(PreAuthDoneInput.Req req) {
        Uri uri = Uri.parse("content://com.ixdevo.android.pospay.provider/pre_auth_done_by_input");
        // Same eight positions as sendPreAuthCancelByInput, sent to the completion-by-input path.
        Cursor cursor = appContext.getContentResolver().query(uri, null, null, new String[]{packageName, String.valueOf(req.isPrintTicket), String.valueOf(req.amount), req.authCode, req.customOrderId, req.cardNo, req.cardDate, req.dataTime}, null);
        if (cursor != null) {
            cursor.close();
            return true;
        }
        return false;
    }

    private boolean sendPreAuthDoneNotify(PreAuthDoneNotify.Req req) {
        Uri uri = Uri.parse("content://com.ixdevo.android.pospay.provider/pre_auth_done_notify");
        // Four arguments ending with authCode; no customOrderId is sent.
        Cursor cursor = appContext.getContentResolver().query(uri, null, null, new String[]{packageName, String.valueOf(req.isPrintTicket), String.valueOf(req.amount), req.authCode}, null);
        if (cursor != null) {
            cursor.close();
            return true;
        }
        return false;
    }

    private boolean sendPreAuthDoneCancel(PreAuthDoneCancel.Req req) {
        Uri uri = Uri.parse("content://com.ixdevo.android.pospay.provider/pre_auth_done_cancel");
        // The amount position carries the literal text 0 rather than a request field. flowId sits
        // between authCode and customOrderId.
        Cursor cursor = appContext.getContentResolver().query(uri, null, null, new String[]{packageName, String.valueOf(req.isPrintTicket), String.valueOf(0), req.authCode, req.flowId, req.customOrderId}, null);
        if (cursor != null) {
            cursor.close();
            return true;
        }
        return false;
    }

    private boolean sendPreAuthDoneCancelByInput(PreAuthDoneCancelInput.Req req) {
        Uri uri = Uri.parse("content://com.ixdevo.android.pospay.provider/pre_auth_done_cancel_by_input");
        // Nine arguments, the longest list here. referenceNo is last, after the eight fields
        // shared with the other by-input senders.
        Cursor cursor = appContext
                .getContentResolver()
                .query(uri, null, null,
                        new String[]{packageName, String.valueOf(req.isPrintTicket), String.valueOf(req.amount), req.authCode, req.customOrderId, req.cardNo, req.cardDate, req.dataTime, req.referenceNo}, null);
        if (cursor != null) {
            cursor.close();
            return true;
        }
        return false;
    }

    private boolean sendReprint(ReprintTicket.Req req) {
        Uri uri = Uri.parse("content://com.ixdevo.android.pospay.provider/reprint_ticket");
        // Six arguments: the trade-detail identifiers plus flowId, which is placed before
        // transactionId.
        Cursor cursor = appContext.getContentResolver().query(uri, null, null, new String[]{packageName, req.orderId, req.referenceNo, req.transType + "", req.flowId, req.transactionId}, null);
        if (cursor != null) {
            cursor.close();
            return true;
        }
        return false;
    }

    private boolean sendQueryDeviceSn(QueryDeviceSn.Req req) {
        Uri uri = Uri.parse("content://com.ixdevo.android.pospay.provider/query_device_sn");
        // Sends only the package name; the serial number comes back in the device_sn extra.
        Cursor cursor = appContext.getContentResolver().query(uri, null, null, new String[]{packageName}, null);
        if (cursor != null) {
            cursor.close();
            return true;
        }
        return false;
    }

    private boolean sendLockPos(LockPos.Req req) {
        if (appContext == null) {
            isInitFlag = false;
            throw new IllegalParameterException(" appContext is null");
        }
        Uri uri = Uri.parse("content://com.ixdevo.android.pospay.provider/lock_pos");
        // isLock is appended as text after the package name.
        Cursor cursor = appContext.getContentResolver().query(uri, null, null, new String[]{packageName, req.isLock + ""}, null);
        if (cursor != null) {
            cursor.close();
            return true;
        }
        return false;
    }

    private boolean sendElectronicSignature(ElectronicSignature.Req req) {
        if (appContext == null) {
            isInitFlag = false;
            throw new IllegalParameterException(" appContext is null");
        }
        Uri uri = Uri.parse("content://com.ixdevo.android.pospay.provider/electronic_signature");
        // The requested on or off value goes as text in the second position.
        Cursor cursor = appContext.getContentResolver().query(uri, null, null, new String[]{packageName, req.isElectronicSignature + ""}, null);
        if (cursor != null) {
            cursor.close();
            return true;
        }
        return false;
    }

    private boolean sendElectronicSignatureStatus(ElectronicSignatureStatus.Req req) {
        if (appContext == null) {
            isInitFlag = false;
            throw new IllegalParameterException(" appContext is null");
        }
        Uri uri = Uri.parse("content://com.ixdevo.android.pospay.provider/electronic_signature_status");
        // Sends packageName followed by an empty second argument; no field of req is used.
        Cursor cursor = appContext.getContentResolver().query(uri, null, null, new String[]{packageName, ""}, null);
        if (cursor != null) {
            cursor.close();
            return true;
        }
        return false;
    }

    private boolean sendPosDeviceLoginSetting(PosDeviceLoginSetting.Req req) {
        Uri uri = Uri.parse("content://com.ixdevo.android.pospay.provider/is_pos_device_login");
        // isPosDeviceLogin goes as text in the second position.
        Cursor cursor = appContext.getContentResolver().query(uri, null, null, new String[]{packageName, req.isPosDeviceLogin + ""}, null);
        if (cursor != null) {
            cursor.close();
            return true;
        }
        return false;
    }

    private boolean sendSetPrintStoreInfo(SetPrintStoreInfo.Req req) {
        Uri uri = Uri.parse("content://com.ixdevo.android.pospay.provider/setting_print_store_info");
        // Sends storeName and cashier together; the two setters below send one of them each.
        Cursor cursor = appContext.getContentResolver().query(uri, null, null, new String[]{packageName, req.storeName, req.cashier}, null);
        if (cursor != null) {
            cursor.close();
            return true;
        }
        return false;
    }

    private boolean sendSetPrintStoreName(SetPrintStoreName.Req req) {
        Uri uri = Uri.parse("content://com.ixdevo.android.pospay.provider/setting_print_store_name");
        Cursor cursor = appContext.getContentResolver().query(uri, null, null, new String[]{packageName, req.storeName}, null);
        if (cursor != null) {
            cursor.close();
            return true;
        }
        return false;
    }

    private boolean sendSetPrintCashier(SetPrintCashier.Req req) {
        Uri uri = Uri.parse("content://com.ixdevo.android.pospay.provider/setting_print_cashier");
        Cursor cursor = appContext.getContentResolver().query(uri, null, null, new String[]{packageName, req.cashier}, null);
        if (cursor != null) {
            cursor.close();
            return true;
        }
        return false;
    }

    private boolean sendSetTmkRegionInfo(SetTmkRegionInfo.Req req) {
        Uri uri = Uri.parse("content://com.ixdevo.android.pospay.provider/set_tmk_region_info");
        // kapId is turned into text, and posType is passed unchanged.
        Cursor cursor = appContext.getContentResolver().query(uri, null, null, new String[]{packageName, req.kapId + "", req.posType}, null);
        if (cursor != null) {
            cursor.close();
            return true;
        }
        return false;
    }

    private boolean sendQueryBalanceInfo(QueryBalanceInfo.Req req) {
        Uri uri = Uri.parse("content://com.ixdevo.android.pospay.provider/get_balance_info");
        // Unlike every other sender, this one does not wait for the query. queryHandler runs it on
        // AsyncQueryHandler's worker thread, so true means only that the query was queued. Token 0
        // and the cookie appear only in the completion log; the balance itself reaches the caller
        // through the result Intent read by receiveQueryBalanceInfo.
        queryHandler.startQuery(0, "get_balance_info", uri, null, null, new String[]{packageName, ""}, null);
        return true;
    }

    private boolean sendGetFreePwdTradeConfig(GetFreePwdTradeConfig.Req req) {
        Uri uri = Uri.parse("content://com.ixdevo.android.pospay.provider/get_pos_free_pwd_trade_config");
        // Sends only the package name; the configuration comes back in the amount and
        // is_free_pwd_trade extras.
        Cursor cursor = appContext.getContentResolver().query(uri, null, null, new String[]{packageName}, null);
        if (cursor != null) {
            cursor.close();
            return true;
        }
        return false;
    }

    private boolean sendSetFreePwdTradeConfig(SetFreePwdTradeConfig.Req req) {
        Uri uri = Uri.parse("content://com.ixdevo.android.pospay.provider/set_pos_free_pwd_trade_config");
        // The on or off flag and maxAmount go as text, in that order.
        Cursor cursor = appContext.getContentResolver().query(uri, null, null, new String[]{packageName, req.isFreePwdTrade + "", req.maxAmount + ""}, null);
        if (cursor != null) {
            cursor.close();
            return true;
        }
        return false;
    }


    /**
     * Completion side of the balance query. AsyncQueryHandler runs the query on its own worker
     * thread and calls onQueryComplete on the thread that created this handler, which is the
     * thread that ran the DefaultApiImpV1 constructor.
     */
    private final class QueryHandler extends AsyncQueryHandler {

        public QueryHandler(ContentResolver cr) {
            super(cr);
        }

        /**
         * Logs the token and cookie, then closes the cursor without reading it, just as the direct
         * queries elsewhere do.
         */
        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            super.onQueryComplete(token, cookie, cursor);
            Log.d("QueryHandler", "token:" + token + ",cookie:" + cookie);
            // The cursor can be null when the provider returns none; only a non-null one needs
            // closing.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
