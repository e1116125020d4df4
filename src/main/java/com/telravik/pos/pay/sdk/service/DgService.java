package com.telravik.pos.pay.sdk.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.telravik.pos.pay.sdk.listener.DgPayListener;
import com.telravik.pos.pay.sdk.utils.AndroidUtils;
import com.telravik.pos.pay.service.DgPayCallback;
import com.telravik.pos.pay.service.DgPayHelper;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * <p>@DESC 调用斗拱的相关服务</p>
 */
public class DgService {
    /**
     * volatile guards the double-checked locking in getInstance.
     */
    private static volatile DgService instance;
    private final Context context;
    private volatile DgPayHelper dgPayHelper;
    private final Queue<DgConnectCallBack> dgConnectCallBacks = new ConcurrentLinkedQueue<>();
    /**
     * Requests that hold the shared binding: it is bound for the first and unbound after the last.
     */
    private int holders;
    /**
     * Listeners of the transactions sent and not yet answered.
     */
    private final List<DgPayListener> transListeners = new CopyOnWriteArrayList<>();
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
     * The first request binds, and each waits for the connection. If the cashier app is missing,
     * only a toast appears and the callback is dropped.
     */
    private synchronized void init(DgConnectCallBack connectCallBack) {
        if (!AndroidUtils.isAppInstalled(context, dgPackageName)) {
            Toast.makeText(context, "未安装收银台应用", Toast.LENGTH_SHORT).show();
            return;
        }
        dgConnectCallBacks.add(connectCallBack);
        if (holders++ == 0) {
            register();
        } else if (dgPayHelper != null) {
            // Binding again reports no connection, so a request on a live one runs now.
            new Handler(Looper.getMainLooper()).post(runPending);
        }
    }

    /**
     * Runs each request that waits for the connection, once.
     */
    private final Runnable runPending = () -> {
        for (DgConnectCallBack callBack; dgPayHelper != null && (callBack = dgConnectCallBacks.poll()) != null; ) {
            callBack.success();
        }
    };

    /**
     * 绑定服务
     */
    private void register() {
        Log.i("TEST", "绑定斗拱服务");
        Intent intent = new Intent();
        intent.setAction("com.telravik.pos.cashier.DgPayService");
        intent.setPackage(dgPackageName);
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            // Nothing to connect to: the waiting requests are dropped, and the next one binds anew.
            holders = 0;
            dgConnectCallBacks.clear();
        }
    }

    /**
     * 解绑服务
     */
    public synchronized void unregister() {
        // Each request releases its hold; the last clears the helper and unbinds.
        if (holders == 0 || --holders > 0) {
            return;
        }
        Log.i("TEST", "解绑斗拱服务");
        dgPayHelper = null;
        dgConnectCallBacks.clear();
        context.unbindService(connection);
    }

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i("TEST", "斗拱支付服务绑定成功");
            // Service connection callbacks arrive on the main thread. The pending callback
            // therefore runs there.
            dgPayHelper = DgPayHelper.Stub.asInterface(service);
            runPending.run();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i("TEST", "斗拱服务断开连接");
            dgPayHelper = null;
            // The binding stays, and a request waiting for it runs on the reconnect. A transaction
            // the service held gets no answer now, so it ends with this message.
            for (DgPayListener listener : transListeners) {
                transListeners.remove(listener);
                unregister();
                if (listener != null) {
                    listener.callback("斗拱服务断开连接");
                }
            }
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
    public void doTrans(String transType, String message, DgPayListener listener) {
        init(() -> {
            try {
                transListeners.add(listener);
                dgPayHelper.doTrans(
                        transType,
                        message,
                        new DgPayCallback.Stub() {
                            @Override
                            public void callback(String jsonString) throws RemoteException {
                                Log.i("TEST", "交易回调:" + jsonString);
                                // Unbinds before forwarding, so the binding is released once the
                                // result arrives.
                                transListeners.remove(listener);
                                unregister();
                                if (listener != null) {
                                    listener.callback(jsonString);
                                }
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
                Log.i("TEST", "做交易失败:" + e.getMessage());
                transListeners.remove(listener);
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
