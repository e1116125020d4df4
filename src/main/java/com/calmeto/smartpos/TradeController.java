/*
 * Keeps one shared connection from the app to an outside payment service, reached by binding to an
 * action inside a fixed package, and forwards requests and results across it. init and doBusiness
 * record in connectGoal what the next onServiceConnected should do, and bind only when no
 * connection is up. Once bound, INIT sends the init key and BUSINESS sends the stored request.
 * Results come back through a TradeCallback stub and are posted to the main thread for the current
 * TransCallback. When the service process dies, the death recipient drops the binder and the
 * pending request and asks for a new INIT connection. init must run before doBusiness, because the
 * installed-app check and the binding both use the context it stores.
 */
package com.calmeto.smartpos;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.calmeto.smartpos.service.PaymentService;
import com.calmeto.smartpos.service.RequestBean;
import com.calmeto.smartpos.service.ResponseBean;
import com.calmeto.smartpos.service.TradeCallback;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class TradeController {
    private static final String TAG = TradeController.class.getSimpleName();

    /**
     * Used both to check that the service app is installed and to restrict the bind intent to that
     * package.
     */
    private static final String PACKAGE_NAME = "com.calmeto.service";
    private static final String BIND_ACTION = "com.calmeto.service.pay";

    /**
     * Values of connectGoal, naming the task onServiceConnected runs once a binding completes.
     */
    private static final int INIT = 1;
    private static final int BUSINESS = 2;

    /**
     * Created lazily by getInstance and then shared by every caller, so its fields hold the state
     * of the one connection.
     */
    private static TradeController tradeController;
    // 是否已连接服务
    private boolean isConnect = false;
    /**
     * Set by initMyself before each bind attempt and read in onServiceConnected; a later call
     * overwrites it, so only the last goal asked for before the connection arrives is carried out.
     */
    private int connectGoal;
    /**
     * Set in onServiceConnected and cleared when the service disconnects or its process dies;
     * doBusiness sends directly over it only while isConnect is also true.
     */
    private IBinder iBinder;
    private Context context;
    private TransCallback callback;
    private ConnectionCallback mConnectionCallback;

    /**
     * The request of the latest doBusiness call, kept so that a BUSINESS connection can send it
     * once bound; the death recipient clears it, which also makes the per-request stubs drop
     * answers to it.
     */
    private RequestBean requestBean;

    /**
     * Binder callbacks arrive on a binder thread, so each result is posted to the main looper. The
     * callback field is read when the post runs, so the most recent doBusiness caller receives it.
     * init sends this stub until doBusiness replaces it with the stub of its request.
     */
    private TradeCallback.Stub iCallBack = new TradeCallback.Stub() {
        @Override
        public void onSuccess(ResponseBean info) throws RemoteException {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> {
                if (callback != null) callback.onSuccess(info);
            });
        }

        @Override
        public void onTransSuccess(ResponseBean responseBean) throws RemoteException {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> {
                if (callback != null) callback.onTransSuccess(responseBean);
            });
        }

        @Override
        public void onError(String errorCode, String errorMsg) throws RemoteException {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> {
                if (callback != null){
                    callback.onError(errorCode, errorMsg);
                }
            });
        }
    };

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "onServiceDisconnected");
            isConnect = false;
            iBinder = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "onServiceConnected");
            try {
                isConnect = true;
                iBinder = service;

                PaymentService paymentService = PaymentService.Stub.asInterface(iBinder);
                // Death is registered before the goal call so binderDied can reset the state if
                // the service process dies; if the binder is already dead this throws
                // RemoteException, and the catch then skips the goal call and both
                // ConnectionCallback notices.
                service.linkToDeath(deathRecipient, 0);

                if (paymentService != null) {
                    // For INIT the service gets the init key from TradeTools and the current stub;
                    // for BUSINESS it gets the request saved by doBusiness; any other goal only
                    // reports the connection.
                    switch (connectGoal) {
                        case INIT:
                            paymentService.init(TradeTools.getInitKey(context),iCallBack);
                            break;
                        case BUSINESS:
                            PaymentService.Stub.asInterface(iBinder).doBusiness(requestBean, iCallBack);
                            break;
                        default:
                            break;
                    }
                    if (mConnectionCallback != null) mConnectionCallback.onServiceConnected();
                } else {
                    Log.d(TAG, "paymentService is null");
                    // A null interface from asInterface is reported to the ConnectionCallback as a
                    // disconnect.
                    if (mConnectionCallback != null) mConnectionCallback.onServiceDisconnected();
                }

            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * The unlocked test skips the class lock once the instance exists, and the second test inside
     * the lock stops two threads that both saw null from making two instances.
     */
    public static TradeController getInstance() {
        if (tradeController == null) {
            synchronized (TradeController.class) {
                if (tradeController == null) {
                    tradeController = new TradeController();
                }
            }
        }
        return tradeController;
    }

    /**
     * Stores the application context, which the singleton can hold without keeping an activity
     * alive. Unlike the two-argument form, it leaves any ConnectionCallback set by an earlier call
     * in place.
     */
    public void init(Context context) {
        if (context == null) throw new IllegalArgumentException("context is null");
        this.context = context.getApplicationContext();
        initMyself(INIT);
    }

    /**
     * True from onServiceConnected until onServiceDisconnected runs.
     */
    public boolean isConnect(){
       return isConnect;
    }

    /**
     * The callback is stored before binding so that it hears onNotFoundService, onServiceConnected
     * or onServiceDisconnected for this attempt.
     */
    public void init(Context context, ConnectionCallback callback) {
        if (context == null || callback == null)
            throw new IllegalArgumentException("context is null or callback is null");
        mConnectionCallback = callback;
        this.context = context.getApplicationContext();
        initMyself(INIT);
    }

    public void doBusiness(RequestBean request, final TransCallback callback) {
        // Without the service app installed, only a toast is shown and callback is never called.
        if (!Tools.isAppInstalled(context,PACKAGE_NAME)){
            Toast.makeText(context,"检测到还未安装服务应用",Toast.LENGTH_SHORT).show();
            return;
        }
        // Both are stored before any send, so a BUSINESS connection that completes later finds the
        // request, and the stubs' identity check compares against it.
        this.callback = callback;
        this.requestBean = request;
        // Each request gets a stub of its own, which hands an answer on only while its request is
        // the current one, so a late answer to an earlier request reaches no caller.
        iCallBack = new TradeCallback.Stub() {
            @Override
            public void onSuccess(ResponseBean info) throws RemoteException {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(() -> {
                    if (callback != null && request == requestBean) callback.onSuccess(info);
                });

            }

            @Override
            public void onTransSuccess(ResponseBean responseBean) throws RemoteException {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(() -> {
                    if (callback != null && request == requestBean) callback.onTransSuccess(responseBean);
                });
            }

            @Override
            public void onError(String errorCode, String errorMsg) throws RemoteException {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(() -> {
                    if (callback != null && request == requestBean) callback.onError(errorCode, errorMsg);
                });
            }
        };
        // With a live binder the request goes out at once; otherwise initMyself binds with goal
        // BUSINESS and onServiceConnected sends requestBean. A RemoteException here is only
        // printed, so callback hears nothing of it.
        if (iBinder != null && isConnect) {
            try {
                PaymentService.Stub.asInterface(iBinder).doBusiness(requestBean, iCallBack);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        } else {
            initMyself(BUSINESS);
        }
    }

    /**
     * The action is restricted by setPackage to the service app, as Android requires when binding
     * to a service by action, and BIND_AUTO_CREATE starts the service if it isn't running. A false
     * result is reported through onNotFoundService when a ConnectionCallback is set.
     */
    private void getServiceConnect() {
        if (context != null) {
            Log.d(TAG, "开始绑定服务");
            //隐式调用
            Intent intent = new Intent();
            intent.setAction(BIND_ACTION);
            intent.setPackage(PACKAGE_NAME);

            boolean result = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            Log.d(TAG, "result: " + result);
            if (!result && mConnectionCallback != null) mConnectionCallback.onNotFoundService();
        } else {
            callback.onError("03", "context can not be null");
        }
    }

    /**
     * The goal is recorded even when already connected; in that case no bind happens and
     * onServiceConnected doesn't run for it, so a connected INIT call sends nothing.
     */
    private void initMyself(int goal) {
        connectGoal = goal;
        if (!isConnect) {
            getServiceConnect();
        }
    }

    /**
     * Runs on a binder thread when the service process dies. Clearing requestBean makes the
     * current per-request stub ignore any answer still waiting on the main thread, and the binder
     * is unlinked and dropped before initMyself asks for a new INIT connection.
     */
    private IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            requestBean = null;
            Log.d(TAG, "binderDie");
            if (iBinder != null) {
                try {
                    iBinder.unlinkToDeath(deathRecipient, 0);
                    iBinder = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //尝试重新绑定服务
                initMyself(INIT);
            }
        }
    };

    // 业务数据加密
    private RequestBean encryptRequest(RequestBean request) {
        // Builds a new RequestBean field by field. Each value is read from request through its
        // getter, turned to text, passed through Tools.encryption with the key from
        // TradeTools.getKey, and written through a String setter on the copy. Fields with no
        // getter or setter that RefUtils recognises keep the copy's defaults.
        Log.d(TAG, "Start encrypt request :" + request);
        String appKey = TradeTools.getKey(context);
        RequestBean encryptRequest = new RequestBean();
        Class<?> encryptCls = encryptRequest.getClass();
        Method[] methodArray = encryptCls.getMethods();
        for (Field field : encryptCls.getDeclaredFields()) {
            try {
                String getMethodName = RefUtils.parGetName(field.getName());
                if (RefUtils.checkGetMet(methodArray, getMethodName)) {
                    //获取当前修饰变量的get方法，获取值
                    Object fieldGetVal = encryptCls.getMethod(getMethodName).invoke(request);
                    // A null value is not skipped and goes on as an empty string, while a value
                    // whose text is empty leaves the field at the copy's default.
                    String fieldGetValStr = "";
                    if (fieldGetVal != null) {
                        fieldGetValStr = String.valueOf(fieldGetVal);

                        if (TextUtils.isEmpty(fieldGetValStr)) {
                            // 字段值为空字符串时不加密
                            continue;
                        }
                    }
                    //获取该修饰变量的set方法，进行修饰后值的重新赋值
                    String setMethodName = RefUtils.parSetName(field.getName());
                    if (RefUtils.checkSetMet(encryptRequest.getClass().getMethods(), setMethodName)) {
                        encryptRequest.getClass().getMethod(setMethodName, String.class).invoke(encryptRequest, Tools.encryption(fieldGetValStr, appKey));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Log.d(TAG, "Encrypted request :" + encryptRequest);
        return encryptRequest;
    }

    /**
     * Hands the units to the print service as one job of the given type, in JSON; PrintController.init must have
     * bound the service.
     */
    public void doPrint(int type , List<PrintUnit> printUnits, final Callback callback){
        PrintController.getInstance().print(type, new Gson().toJson(printUnits), callback);
    }

    /**
     * Connection events for the two-argument init: onNotFoundService when bindService returns
     * false, onServiceConnected after the goal call is sent, and onServiceDisconnected when the
     * binder yields no PaymentService.
     */
    public interface ConnectionCallback {

        void onNotFoundService();

        void onServiceConnected();

        void onServiceDisconnected();

    }

}
