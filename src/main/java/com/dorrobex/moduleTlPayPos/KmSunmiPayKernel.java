/*
 * Bridges JavaScript calls to the Sunmi pay SDK. jsmethod_connect starts the SDK, and
 * mConnectCallback copies its option handles into static fields. jsmethod_checkCard then searches
 * the NFC, IC and magnetic readers, and mCheckCardCallback reports the card it finds. mJsCallback
 * and currentRequestCode record the latest request so that the asynchronous callbacks answer it.
 * isDisConnectService makes checkCard fail with "未连接" until a connect has finished.
 */
package com.dorrobex.moduleTlPayPos;

import android.os.Bundle;
import android.os.RemoteException;

import com.sunmi.pay.hardware.aidl.AidlConstants;
import com.sunmi.pay.hardware.aidlv2.emv.EMVOptV2;
import com.sunmi.pay.hardware.aidlv2.pinpad.PinPadOptV2;
import com.sunmi.pay.hardware.aidlv2.readcard.CheckCardCallbackV2;
import com.sunmi.pay.hardware.aidlv2.readcard.ReadCardOptV2;
import com.sunmi.pay.hardware.aidlv2.security.SecurityOptV2;
import com.sunmi.pay.hardware.aidlv2.system.BasicOptV2;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import sunmi.paylib.SunmiPayKernel;

public class KmSunmiPayKernel extends UZModule {
    /**
     * Holds the context of the latest connect or checkCard call; each SDK callback answers through
     * it, so a newer call redirects where a still pending result is sent.
     */
    private UZModuleContext mJsCallback;
    private SunmiPayKernel sunmiPayKernel;
    // 是否已经断开连接 默认断开
    private boolean isDisConnectService = true;
    // 回调code
    private Integer currentRequestCode;
    // 连接
    private static final int REQUEST_CONNECT = 100;
    // 检卡
    private static final int REQUEST_CHECKCARD = 101;
    private int block;
    private byte[] keyBytes;
    private int keyType;
    private int sector;

    public KmSunmiPayKernel(UZWebView webView) {
        super(webView);
    }


    /**
     * Static handles shared by every instance of this module; they stay null until onConnectPaySDK
     * runs, and a disconnect does not clear them.
     */
    public static EMVOptV2 mEMVOptV2;
    public static BasicOptV2 mBasicOptV2;
    public static PinPadOptV2 mPinPadOptV2;
    public static ReadCardOptV2 mReadCardOptV2;
    public static SecurityOptV2 mSecurityOptV2;
    protected static KmXlog logger = new KmXlog();
    private static String logTag = "KmSunmiPayKernel";

    @Override
    protected void onClean() {
        super.onClean();
        isDisConnectService = true;
        if (sunmiPayKernel != null) {
            sunmiPayKernel.destroyPaySDK();
        }
    }

    /**
     * 连接
     */
    private JSONObject connectPayService(Integer callbackId, Integer timeout) {
        // This success result is never sent to JavaScript; the caller learns whether the connect
        // worked only through mConnectCallback.
        JSONObject jsonObject = Util.apiJsonSuccResult(null);
        sunmiPayKernel = SunmiPayKernel.getInstance();
        // 连接到服务
        sunmiPayKernel.initPaySDK(getContext(), mConnectCallback);
        return jsonObject;
    }

    private SunmiPayKernel.ConnectCallback mConnectCallback = new SunmiPayKernel.ConnectCallback() {

        @Override
        public void onConnectPaySDK() {
            JSONObject jsonObject;
            try {
                mEMVOptV2 = sunmiPayKernel.mEMVOptV2;
                mBasicOptV2 = sunmiPayKernel.mBasicOptV2;
                mPinPadOptV2 =sunmiPayKernel.mPinPadOptV2;
                mReadCardOptV2 = sunmiPayKernel.mReadCardOptV2;
                mSecurityOptV2=sunmiPayKernel.mSecurityOptV2;
                // The flag is cleared only after all handles have been copied, so checkCard cannot
                // pass its guard while mReadCardOptV2 is still unset along this path.
                isDisConnectService = false;
                jsonObject = Util.apiJsonSuccResult(null);
                logger.error("mConnectCallback", logTag, "onConnectPaySDK success", null);
            } catch (Exception e) {
                logger.error("mConnectCallback", logTag, "onConnectPaySDK:" + e.getMessage(), null);
                jsonObject = Util.apiJsonResult(Constants.RET_ERROR_CODE, "连接错误", null);
                e.printStackTrace();
            }

            // Replies only while the latest request is still a connect; if checkCard was issued in
            // the meantime, its guard has already run and this connect result is dropped.
            if (currentRequestCode == REQUEST_CONNECT) {
                mJsCallback.success(jsonObject, false);
            }
        }

        @Override
        public void onDisconnectPaySDK() {
            logger.error("mConnectCallback", logTag, "onDisconnectPaySDK", null);
            // Only the flag is reset; later checkCard calls fail fast with "未连接" until connect is
            // called again.
            isDisConnectService = true;
        }
    };

    private void disConnectService() {
        isDisConnectService = true;
        if (sunmiPayKernel != null) {
            sunmiPayKernel.destroyPaySDK();
        }
    }

    /**
     * 连接
     *
     * @param moduleContext
     */
    public void jsmethod_connect(UZModuleContext moduleContext) {
        this.mJsCallback = moduleContext;
        // Set before the SDK is started so that onConnectPaySDK can tell the reply belongs to this
        // call.
        currentRequestCode = REQUEST_CONNECT;
        Integer timeout = moduleContext.optInt("timeout", 3);
        connectPayService(currentRequestCode, timeout);

    }



    /**
     * 检卡
     *
     * @param moduleContext
     */
    public void jsmethod_checkCard(UZModuleContext moduleContext) {
        // Rejects the call at once and leaves mJsCallback and currentRequestCode untouched, so a
        // reply still pending goes to the earlier caller.
        if (isDisConnectService) {
            moduleContext.error(Util.apiJsonResult(Constants.RET_ERROR_CODE, "未连接", null), null, false);
            return;
        }
        this.mJsCallback = moduleContext;
        currentRequestCode = REQUEST_CHECKCARD;
        Integer timeout = moduleContext.optInt("timeout", 120);
        // ORs the three card-type flags, so one search accepts whichever kind of card is presented
        // first.
        int cardType = AidlConstants.CardType.NFC.getValue() | AidlConstants.CardType.IC.getValue() | AidlConstants.CardType.MAGNETIC.getValue();
        try {
            // Returns right away; the outcome arrives later through one of the mCheckCardCallback
            // methods.
            mReadCardOptV2.checkCard(cardType, mCheckCardCallback, timeout);
        } catch (Exception e) {
            logger.error("checkCard", logTag, "checkCard:" + e.getMessage(), null);
            moduleContext.error(Util.apiJsonResult(Constants.RET_ERROR_CODE, "检卡错误，请重新检卡", null), null, false);
        }
    }
    private CheckCardCallbackV2 mCheckCardCallback = new CheckCardCallbackV2.Stub() {


        @Override
        public void findMagCard(Bundle info) throws RemoteException {
            logger.error("mCheckCardCallback", logTag, "findMagCard", null);
            /**
             * Magnetic card information
             */
            Map<String, Object> data = new HashMap<>();
            // The raw Bundle is kept next to the three track strings, so the reply still has
            // content when info is null and only this entry exists.
            data.put("bundle", info);

            if (currentRequestCode == REQUEST_CHECKCARD) {
                if (info != null) {
                    // A missing track key gives null, which is stored as null in the result map.
                    String track1 = info.getString("TRACK1");
                    String track2 = info.getString("TRACK2");
                    String track3 = info.getString("TRACK3");
                    data.put("track1", track1);
                    data.put("track2", track2);
                    data.put("track3", track3);
                }
                mJsCallback.success(Util.apiJsonSuccResult(data), false);
            }

        }

        @Override
        public void findICCard(String atr) throws RemoteException {
            logger.error("mCheckCardCallback", logTag, "findICCard:" + atr, null);
            /**
             * ic card init information
             */
            Map<String, Object> data = new HashMap<>();
            data.put("atr", atr);
            if (currentRequestCode == REQUEST_CHECKCARD) {
                mJsCallback.success(Util.apiJsonSuccResult(data), false);
            }
        }

        @Override
        public void findRFCard(String uuid) throws RemoteException {
            logger.error("mCheckCardCallback", logTag, "findRFCard:" + uuid, null);
            /**
             * RF Card card the card No.
             */
            Map<String, Object> data = new HashMap<>();
            data.put("uuid", uuid);
            if (currentRequestCode == REQUEST_CHECKCARD) {
                mJsCallback.success(Util.apiJsonSuccResult(data), false);
            }
        }

        @Override
        public void onError(int code, String msg) throws RemoteException {
            // The reader search is cancelled before the error is reported, even if the current
            // request is no longer checkCard.
            cancelCheckCard();
            logger.error("mCheckCardCallback", logTag, "onError:" + code + ",msg:" + msg, null);
            if (currentRequestCode == REQUEST_CHECKCARD) {
                mJsCallback.error(Util.apiJsonResult(Constants.RET_ERROR_CODE, "检卡错误:" + msg, null), null, false);
            }

        }
    };

    /**
     * 取消检卡
     */
    public void jsmethod_cancelCheckCard(UZModuleContext moduleContext) {
        // Sends nothing back to moduleContext; a pending checkCard gets its reply, if any, through
        // mCheckCardCallback.
        cancelCheckCard();
    }

    /**
     * 取消检卡
     */
    private void cancelCheckCard() {
        try {
            // Any exception is caught here, including the NullPointerException thrown when connect
            // never set mReadCardOptV2; it is logged and not passed on to the caller.
            mReadCardOptV2.cancelCheckCard();
        } catch (Exception e) {
            logger.error("cancelCheckCard", logTag, "cancelCheckCard:" + e.getMessage(), null);
        }
    }
}
