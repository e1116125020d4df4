/*
 * Binds an activity to the cloud POS device service over AIDL and passes the service proxy to
 * subclasses. On every resume, bindService resolves the service action to a single installed
 * service, starts it and binds it. The connection callback then marks the activity connected and
 * calls onDeviceConnected. Subclasses supply the connected, disconnected and destroy hooks, and
 * onDestroy unbinds only when a bind was taken. Bind failures finish the activity with result code
 * -2 and a "reason" extra, the shape getResponseReasonIntent builds.
 */
package com.dorrobex.moduleTlPayPos.lkl.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;

import com.lkl.cloudpos.mdx.aidl.AidlDeviceService;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends Activity {
    /**
     * True from the moment a non-null binder arrives until the service disconnects; onCreate
     * resets it to false.
     */
    protected boolean isConnect;
    /**
     * Holds the return value of the latest bindService call, which onDestroy checks before
     * unbinding.
     */
    private boolean isBound;
    public static final String LKL_SERVICE_ACTION  = "lkl_cloudpos_mdx_service";
    /**
     * Static, so every instance shares it; on each call, getExplicitIntent appends one
     * "label:package" entry for each resolved service from the payment package.
     */
    private static  ArrayList<String> nameList = new ArrayList<>();
    private  static String TAG="PACKAGEINFO";

    public abstract void onDeviceConnected(AidlDeviceService posServer);//当设备导入成功后做一些初始化操作

    public abstract void onDeviceDisConnected();//与云POS服务断开连接时要处理的业务

    public abstract void onServiceDestroy();

    /**
     * Finishes with result code -2 and the reason as an extra; subclasses may override it to react
     * differently.
     */
    public void onServiceBindError(String reason){
        setResult(-2, getResponseReasonIntent(reason));
        finish();
    }

    public void clean (View view){
    }

    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // A null binder is ignored, so isConnect stays unchanged and no hook is called.
            if (service != null) {
                AidlDeviceService posServer = AidlDeviceService.Stub.asInterface(service);
                isConnect = true;
                onDeviceConnected(posServer);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            isConnect = false;
            onDeviceDisConnected();
        }
    };

    public void bindService() {
        try {
            //发送bind请求
            Intent implicitIntent = new Intent();
            //设置云POS服务的action
            implicitIntent.setAction(LKL_SERVICE_ACTION );
            Intent explicitIntent = getExplicitIntent(this, implicitIntent);
            // Null means that zero or several services answer the action; this exception lands in
            // the generic catch below.
            if(explicitIntent == null)throw new Exception("找不到"+LKL_SERVICE_ACTION +"服务");
            Intent intent = new Intent(explicitIntent);
            // The service is started as well as bound, and BIND_AUTO_CREATE also creates it if it
            // is not running.
            startService(explicitIntent);
            isBound = bindService(intent, conn, Context.BIND_AUTO_CREATE);

        } catch (SecurityException e) {
            onServiceBindError("无权限绑定服务"+e.getMessage());
        } catch (Exception e) {
            onServiceBindError("绑定服务异常"+e.getMessage());
        }
    }

    /**
     * Returns a copy of the implicit intent aimed at the one service that answers it, or null.
     * Example: if two services answer the action, even when one of them is from the payment
     * package, the result is null.
     */
    public static Intent getExplicitIntent(Context context, Intent implicitIntent) {
        // Retrieve all services that can match the given intent
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfo = pm.queryIntentServices(implicitIntent, 0);

        for(ResolveInfo info : resolveInfo){
            String label = info.loadLabel(pm).toString();
            String servicePackage = info.serviceInfo.packageName;
            if(("com.lkl.cloudpos.payment").equals(servicePackage)){
                nameList.add(label+":"+servicePackage);
            }
        }

        // Make sure only one match was found
        if (resolveInfo == null || resolveInfo.size() != 1) {
            return null;
        }

        // Get component info and create ComponentName
        ResolveInfo serviceInfo = resolveInfo.get(0);
        String packageName = serviceInfo.serviceInfo.packageName;
        String className = serviceInfo.serviceInfo.name;
        ComponentName component = new ComponentName(packageName, className);

        // Create a new intent. Use the old one for extras and actions
        Intent explicitIntent = new Intent(implicitIntent);

        // Set the component to be explicit
        explicitIntent.setComponent(component);

        return explicitIntent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isConnect = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        bindService();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs before unbinding, so subclasses drop their service references while the connection
        // is still bound.
        onServiceDestroy();
        // Unbind only a connection that bindService took, because unbinding a connection that was
        // never bound throws IllegalArgumentException; one that lost its service stays bound.
        if(isBound){
            unbindService(conn);
        }
    }

    public boolean isConnected() {
        return isConnect;
    }

    public Intent getResponseIntent(Bundle bs){
        Intent intent = new Intent();
        intent.putExtras(bs);
        return intent;
    }
    public Intent getResponseReasonIntent(String reason){
        Bundle b = new Bundle();
        b.putString("reason", reason);
        Intent i = new Intent();
        i.putExtras(b);
        return i;
    }

}
