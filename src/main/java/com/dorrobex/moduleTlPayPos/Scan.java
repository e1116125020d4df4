/*
 * Exposes a barcode scanner to the web layer as a module. jsmethod_init_scan builds the scanner
 * for vendor 1 or 2 and hands it the Handler. jsmethod_quick_scan then starts a fast scan, so init
 * must be called first. The scanner posts success or failure messages to the Handler, which
 * answers through the module context stored by the latest JS call. The constructor registers with
 * EventBus, clean unregisters it, and a resume event rebinds the scanner service.
 */
package com.dorrobex.moduleTlPayPos;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.dorrobex.moduleTlPayPos.scan.BaseScan;
import com.dorrobex.moduleTlPayPos.scan.ScanMessage;
import com.dorrobex.moduleTlPayPos.scan.centerm.CentermScan;
import com.dorrobex.moduleTlPayPos.scan.landi.LandiScan;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class Scan extends UZModule {
    public final static int RET_SUCCESS_CODE = 0;
    public final static int RET_ERROR_CODE = 1;
    protected static final String logTag = "Scan";
    /**
     * Static, so every Scan instance shares one logger.
     */
    protected static KmXlog logger = new KmXlog();
    /**
     * Overwritten by each JS call, so scan results are reported to whichever call came last.
     */
    UZModuleContext uzModuleContext;
    private BaseScan baseScan;
    int vendor = 1;

    public Scan(UZWebView uzWebView) {
        super(uzWebView);
        logger.info("初始化", logTag, "scan init", null);
        EventBus.getDefault().register(this);
    }

    /**
     * The Handler is tied to the looper of the thread that constructs the module, and scan results
     * are delivered on that thread.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int type = msg.what;
            Bundle bundle = msg.getData();
            switch (type) {
                case ScanMessage.scan_success:
                    Map result = new HashMap();
                    result.put("qrcode", bundle.getString("qrcode"));
                    onSuccess(result);
                    break;
                case ScanMessage.scan_fail:
                    // getInt returns 0 when the scanner put no "errno" in the bundle.
                    Integer code = bundle.getInt("errno");
                    String error = bundle.getString("error");
                    onError(code, error);
                    break;
            }
            return false;
        }
    });

    public void jsmethod_init_scan(UZModuleContext moduleContext) {
        uzModuleContext = moduleContext;
        Integer vendor  = moduleContext.optInt("vendor", 0);
        // Vendors other than 1 and 2 create nothing, and any earlier scanner is left in place.
        if(vendor == 1){
            baseScan = new CentermScan(getContext(), handler);
        }else if(vendor == 2){
            baseScan = new LandiScan(getContext(), handler);
        }
    }

    public void jsmethod_quick_scan(UZModuleContext moduleContext) {
        uzModuleContext = moduleContext;
        Bundle scanParams = new Bundle();
        Integer vendor  = moduleContext.optInt("vendor", 0);
        scanParams.putInt("lightmode", moduleContext.optInt("lightmode", 0));
        switch (vendor){
            case 1:
                quick_scan_centerm(scanParams);
                break;
            case 2:
                quick_scan_landi(scanParams);
                break;
            // An unsupported vendor is reported with error code 999 and no scan is started.
            default:
                onError(999, "不支持机器类型");
        }
    }

    //以下为centerm机型
    private void quick_scan_centerm(Bundle scanParams) {
        Integer mode = scanParams.getInt("lightmode");
        // baseScan is null unless jsmethod_init_scan ran earlier, and then this throws
        // NullPointerException.
        baseScan.startFastScan();
    }

    //以下为landi机型
    private void quick_scan_landi(Bundle scanParams) {
        Integer mode = scanParams.getInt("lightmode");
        baseScan.startFastScan();
    }

    public void clean(final View webview) {
        Log.d(logTag, "clean");
        if(baseScan != null){
            baseScan.clean();
        }
        // Unregistering stops resume events from reaching this module after it is cleaned up.
        EventBus.getDefault().unregister(this);
    }

    protected void onError(int code, String error){
        onError(code, error, true);
    }

    /**
     * When report is false, the error is dropped and no callback is sent.
     */
    protected void onError(int code, String error, boolean report){
        if(report){
            JSONObject data = Util.apiJsonResult(code, error, null);
            uzModuleContext.error(null, data, false);
        }
    }

    protected void onSuccess(){
        JSONObject data = Util.apiJsonResult(RET_SUCCESS_CODE, "执行成功", null);
        uzModuleContext.success(data, false);
    }

    protected void onSuccess(Map map){
        JSONObject data = Util.apiJsonResult(RET_SUCCESS_CODE, "执行成功", map);
        uzModuleContext.success(data, false);
    }

    /**
     * BACKGROUND mode runs this off the main thread when the event is posted from it.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void receiveOnResume(String event) {
        // Resume events that arrive before jsmethod_init_scan are ignored, because there is no
        // scanner to bind yet.
        if (baseScan == null) {
            return;
        }
        if (event.equals(Constants.EVENT_BUS_ONRESUME)) {
            baseScan.bindService();
        }else if(event.equals(Constants.EVENT_BUS_ONPAUSE)){

        }
    }
}
