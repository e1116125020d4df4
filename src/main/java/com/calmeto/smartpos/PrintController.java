/*
 * Binds to an external print service and forwards print jobs to it. A caller takes the one shared
 * instance, calls init once to start the binding, and then calls print. The ServiceConnection
 * stores the remote interface when the service connects and clears it on disconnect, and print
 * reads that field to decide whether it can send. Results from the service are posted to the main
 * thread before the caller's Callback runs.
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
import android.util.Log;

import com.calmeto.smartpos.service.PrintCallback;
import com.calmeto.smartpos.service.PrintService;

public class PrintController {

    private static final String PACKAGE_NAME = "com.calmeto.service";
    private static final String BIND_ACTION = "com.calmeto.service.print";
    private static PrintController mInstance;
    private Context context;
    private PrintService printService;
    private IBinder iBinder;
    /**
     * Bound to the main looper, so every Callback method reached through the remote stub runs on
     * the main thread, whatever thread the service calls back on.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private static final String TAG = PrintController.class.getSimpleName();

    public static PrintController getInstance() {

        if (mInstance == null) {
            synchronized (PrintController.class) {
                if (mInstance == null) {
                    mInstance = new PrintController();
                }
            }
        }
        return mInstance;
    }

    /**
     * Binding is asynchronous: bindService returns before onServiceConnected runs, so a print call
     * made right after init can still find printService null and get code 98. The application
     * context is used so the binding is not tied to the lifetime of the context passed in.
     */
    public void init(Context context) {
        this.context = context;
        Intent intent = new Intent();
        intent.setAction(BIND_ACTION);
        intent.setPackage(PACKAGE_NAME);
        context.getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "onServiceDisconnected");
            printService = null;
            iBinder = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "onServiceConnected");
            iBinder = service;
            printService = PrintService.Stub.asInterface(service);
        }
    };


    public void print(int type, String printInfo, final Callback callback) {

        // Null before the first connection and after a disconnect; in both cases the caller is
        // told at once with code 98 and nothing is sent.
        if (printService == null) {
            callback.onError(98, "打印服务连接失败");
            return;
        }
        try {
            printService.print(type, printInfo, new PrintCallback.Stub() {
                @Override
                public void onSuccess() throws RemoteException {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess();
                        }
                    });
                }

                @Override
                public void onError(final int code, final String msg) throws RemoteException {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(code, msg);
                        }
                    });
                }
            });
        } catch (RemoteException e) {
            // A failed remote call is reported on the calling thread, not through the handler as
            // the service results are.
            e.printStackTrace();
            callback.onError(98, "打印服务连接失败");
        }

    }


    private IBinder.DeathRecipient deathRecipient= new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            Log.d(TAG, "binderDie");
            if (printService == null) {
                return;
            }
            try {
                iBinder.unlinkToDeath(deathRecipient, 0);
                iBinder = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            init(context);
        }
    };

}
