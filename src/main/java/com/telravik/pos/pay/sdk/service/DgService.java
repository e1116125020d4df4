package com.telravik.pos.pay.sdk.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.telravik.pos.pay.sdk.listener.DgPayListener;
import com.telravik.pos.pay.sdk.utils.AndroidUtils;
import com.telravik.pos.pay.service.DgPayCallback;
import com.telravik.pos.pay.service.DgPayHelper;

/**
 * <p>@DESC 调用斗拱的相关服务</p>
 */
public class DgService {
    /**
     * volatile guards the double-checked locking in getInstance.
     */
    private static volatile DgService instance;
    private final Context context;
    private DgPayHelper dgPayHelper;
    private DgConnectCallBack dgConnectCallBack;
    private final String dgPackageName = "com.telravik.pos.cashier";

    private DgService(Context context) {
        this.context = context.getApplicationContext();
    }

    public static DgService getInstance(Context context) {
        if (instance == null) {
            synchronized (DgService.class) {
                if (instance == null) {
                    instance = new DgService(context);
                }
            }
        }
        return instance;
    }

    /**
     * Each call binds anew. If the cashier app is missing, only a toast appears and the callback
     * is dropped.
     */
    private void init(DgConnectCallBack connectCallBack) {
        if (!AndroidUtils.isAppInstalled(context, dgPackageName)) {
            Toast.makeText(context, "未安装收银台应用", Toast.LENGTH_SHORT).show();
            return;
        }
        this.dgConnectCallBack = connectCallBack;
        register();
    }

    /**
     * 绑定服务
     */
    private void register() {
        Log.i("TEST", "绑定斗拱服务");
        Intent intent = new Intent();
        intent.setAction("com.telravik.pos.cashier.DgPayService");
        intent.setPackage(dgPackageName);
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);

    }

    /**
     * 解绑服务
     */
    public void unregister() {
        // Clears the helper and callback before unbinding, so a late connection does nothing.
        Log.i("TEST", "解绑斗拱服务");
        dgPayHelper = null;
        dgConnectCallBack = null;
        context.unbindService(connection);
    }

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i("TEST", "斗拱支付服务绑定成功");
            // Service connection callbacks arrive on the main thread. The pending callback
            // therefore runs there.
            dgPayHelper = DgPayHelper.Stub.asInterface(service);
            if (dgConnectCallBack != null) {
                dgConnectCallBack.success();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i("TEST", "斗拱服务断开连接");
            dgPayHelper = null;
            // The binding stays, but the callback is cleared so a reconnect does not repeat the
            // request.
            dgConnectCallBack = null;
        }
    };

    /**
     * 打开页面
     */
    public void open(String name) {
        init(() -> {
            try {
                // The Handler is created on the main thread, where this callback runs. The unbind
                // follows 500 ms after openPage returns rather than immediately.
                dgPayHelper.openPage(name);
                //延时解绑服务
                new Handler().postDelayed(DgService.this::unregister, 500);
            } catch (Exception e) {
                e.printStackTrace();
                Log.i("TEST", "打开页面失败:" + e.getMessage());
                unregister();
            }
        });
    }

    /**
     * 发起交易
     */
    public void doTrans(String data, String msg, DgPayListener listener) {
        init(() -> {
            try {
                dgPayHelper.doTrans(
                        data,
                        msg,
                        new DgPayCallback.Stub() {
                            @Override
                            public void callback(String jsonString) throws RemoteException {
                                Log.i("TEST", "交易回调:" + jsonString);
                                // Unbinds before forwarding, so the binding is released once the
                                // result arrives.
                                unregister();
                                if (listener != null) {
                                    listener.callback(jsonString);
                                }
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
                Log.i("TEST", "做交易失败:" + e.getMessage());
                unregister();
                if (listener != null) {
                    // The exception message goes to the same callback that normally receives a
                    // JSON string.
                    listener.callback(e.getMessage());
                }
            }
        });

    }

    public interface DgConnectCallBack {
        void success();
    }
}
