/*
 * Base screen that binds to a device manager service, found by a fixed package and action, each
 * time it resumes. When the connection arrives it converts the binder to an AidlDeviceManager and
 * hands it to the subclass through onDeviceConnected. isConnect tracks whether the binder is live,
 * and onDestroy calls onServiceDestroy before unbinding. The result helpers report back to the
 * caller through setResult with an extras Bundle, most carrying a "reason" string, and then finish
 * the screen.
 */
package com.dorrobex.moduleTlPayPos.centerm.quickscan;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;

import com.centerm.smartpos.aidl.sys.AidlDeviceManager;

public abstract class BaseActivity extends Activity {
    /**
     * 服务相关常量
     */
    public static final String CENTERM_SERVICE_PACKAGE = "com.centerm.smartposservice";
    public static final String CENTERM_SERVICE_ACTION = "com.centerm.smartpos.service.MANAGER_SERVICE";


    /**
     * 设备管理服务对象
     */
    public  AidlDeviceManager deviceManager = null;
    /**
     * Set true only in onServiceConnected with a non-null binder, and set false on create and on
     * disconnect.
     */
    protected  boolean isConnect ;
    /**
     * Records whether the last bindService call was accepted, which decides whether onDestroy
     * unbinds.
     */
    private boolean isBound;

    /**
     * 服务绑定方法，绑定成功自动回调{@link BaseActivity#onDeviceConnected}方法
     */
    public void bindService(){
        try{
            Intent intent = new Intent();
            // Setting the package makes the intent explicit, which Android requires for binding to
            // a service.
            intent.setPackage(CENTERM_SERVICE_PACKAGE);
            intent.setAction(CENTERM_SERVICE_ACTION);
            // Returns false when no matching service is found; in that case no error callback runs
            // and the screen stays open.
            isBound = bindService(intent, conn, Context.BIND_AUTO_CREATE);
        }catch (SecurityException ex) {
            // SecurityException is caught first because the generic branch below would otherwise
            // take it.
            onServiceBindError("无权限绑定服务" + ex.getMessage());
        }catch (Exception ex) {
            onServiceBindError("绑定服务异常" + ex.getMessage());
        }
    }

    /**
     * 初始化服务连接标识
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isConnect = false;//初始化标识
    }

    /**
     * 界面生成后调用服务绑定方法{@link #bindService}
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a screen resumed several times issues several bind calls with
        // the same connection object.
        bindService();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 界面销毁时回调{@link #onServiceDestroy}并解绑服务
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Subclasses release their use of the device before the connection is dropped below.
        onServiceDestroy();

        // The service is unbound whenever bindService took it, connected or not.
        if(isBound && conn!= null){
            unbindService(conn);
        }
        Log.d("onDestroy", "onDestroy");
    }

    public void clean(View v){}
    /**
     * 服务绑定成功处理抽象方法
     */
    public abstract void onDeviceConnected(AidlDeviceManager deviceManager);

    public void onServiceBindError(String errorMsg){
        // Result code -2 differs from RESULT_OK (-1) and RESULT_CANCELED (0), so the caller can
        // tell a bind failure from the other outcomes.
        setResult(-2, getResponseReasonIntent(errorMsg));
        Log.d("onServiceBindError", "onServiceBindError");
        finish();
    }

    /**
     * 服务断开连接回调抽象方法
     */
    public abstract void onDeviceDisConnected();

    /**
     * 服务解绑抽象方法
     */
    public abstract void onServiceDestroy();

    public boolean isConnected(){
        return isConnect;
    }

    /**
     * 设备连接回调
     */
    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // A null binder is ignored, leaving deviceManager null and isConnect false.
            if (null != service) {
                deviceManager = AidlDeviceManager.Stub.asInterface(service);
                isConnect = true;
                // The field and flag are set before the hook, so the subclass sees isConnected()
                // return true inside it.
                onDeviceConnected(deviceManager);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // deviceManager keeps its old value here, so only isConnected shows that the link is
            // gone.
            isConnect = false;
            onDeviceDisConnected();
        }
    };


    /**
     * 根据返回数据的Bundle，创建Intent
     * @param extras 返回数据
     * @return 携带返回数据的Intent
     */
    protected Intent getResponseIntent(Bundle extras){

        Intent data = new Intent();
        // putExtras copies the bundle's entries into the new intent.
        data.putExtras(extras);
        return data;
    }

    /**
     * 将提示字符串转换为Intent
     * @param errMsg 提示信息
     * @return 携带 reason 字段的Intent
     */
    protected Intent getResponseReasonIntent(String errMsg){
        Bundle bundle = new Bundle();
        // Callers read the message under the "reason" key.
        bundle.putString("reason", errMsg);
        Intent data = new Intent();
        data.putExtras(bundle);
        return data;
    }

    /**
     * 执行系统异常返回的处理，默认关闭当前界面
     * @param reasonCode 异常代码
     * @param reasonMsg  异常提示信息
     */
    protected void onError(int reasonCode, String reasonMsg){
        onError(reasonCode, reasonMsg, true);
    }

    /**
     * 执行系统异常返回的自定义处理，可根据isFinish参数决定是否关闭当前界面
     * @param reasonCode 异常代码
     * @param reasonMsg  异常提示信息
     * @param isFinish   是否需要关闭当前界面
     */
    protected void onError(int reasonCode, String reasonMsg, boolean isFinish){
        // With isFinish false nothing happens at all: no result is set and the screen stays open.
        if(isFinish) {
            setResult(RESULT_CANCELED, getResponseReasonIntent(reasonMsg));
            Log.d("onError", "onError");
            finish();
        }
    }

    /**
     * 执行服务返回成功的处理，关闭当前界面
     */
    protected void onSuccess(){
        // Even success carries a "reason" text, so callers can read that key for any outcome.
        setResult(RESULT_OK, getResponseReasonIntent("执行成功"));
        Log.d("onSuccess", "onSuccess");
        finish();
    }

    /**
     * 执行服务返回成功的自定义处理，重载方法，将返回的数据交给发起调用方
     * @param data 返回数据
     */
    protected void onSuccess(Bundle data){
        setResult(RESULT_OK, getResponseIntent(data));
        Log.d("onSuccess", "onSuccess 1111");
        finish();
    }

    @Override
    public void onBackPressed() {
        Log.d("QuickScanActivity", "onBackPressed"+isFinishing());
        Log.d("onBackPressed", "onBackPressed");
        // The caller receives RESULT_CANCELED with the reason text, set before super finishes.
        onError(1, "主动点击返回");
        super.onBackPressed();
    }
}
