/*
 * Shares one binding to the device service package between print and scan operations, and hands
 * each operation its printer or scanner handle once connected. Each operation goes through init,
 * which queues its callback and counts a hold. The first hold binds, and onServiceConnected
 * fetches both handles and drains the queue through runPending. Every final outcome of an
 * operation calls unregister once to drop its hold, and the last release clears the queue and
 * handles and unbinds. Printing renders lines to bitmaps and sends them as an image script, while
 * scanning passes its options in a Bundle.
 */
package com.telravik.pos.pay.sdk.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.chinapnr.aidl.deviceService.AidlDeviceService;
import com.chinapnr.aidl.printer.AidlPrinter;
import com.chinapnr.aidl.printer.AidlPrinterListener;
import com.chinapnr.aidl.scanner.AidlScanner;
import com.chinapnr.aidl.scanner.AidlScannerListener;
import com.telravik.pos.pay.sdk.listener.DgPrintListener;
import com.telravik.pos.pay.sdk.listener.DgScanListener;
import com.telravik.pos.pay.sdk.printer.VectorPrinting;
import com.telravik.pos.pay.sdk.printer.line.Line;
import com.telravik.pos.pay.sdk.utils.AndroidUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * <p>@DESC 斗拱硬件相关服务</p>
 */
public class DevicesService {

    /**
     * Created once by getInstance under the class lock; volatile so the unlocked first check sees
     * a fully built object.
     */
    private static volatile DevicesService instance;
    private final Context mContext;
    /**
     * Non-null only while connected; init and runPending test it to decide whether queued work may
     * start.
     */
    private volatile AidlPrinter printer;
    private AidlScanner mAidlScanner;
    /**
     * Holds the subscription of the latest print; each doPrint call overwrites it.
     */
    private Disposable dispose;
    private final String servicePackageName = "com.chinapnr.npos.service";
    /**
     * Callbacks of operations waiting for a connection, run in arrival order and each removed as
     * it runs.
     */
    private final Queue<ConnectCallBack> connectCallBacks = new ConcurrentLinkedQueue<>();
    /**
     * Operations that hold the shared binding: it is bound for the first and unbound after the
     * last.
     */
    private int holders;

    private DevicesService(Context mContext) {
        this.mContext = mContext.getApplicationContext();
    }

    /**
     * Double-checked locking: only the context of the first call is kept, and later context
     * arguments are ignored.
     */
    public static DevicesService getInstance(Context context) {
        if (instance == null) {
            synchronized (DevicesService.class) {
                if (instance == null) {
                    instance = new DevicesService(context);
                }
            }
        }
        return instance;
    }

    /**
     * The first operation binds, and each waits for the connection. If the service package is
     * missing, only a toast is shown, the callback never runs and the caller's listener is never
     * notified.
     */
    private synchronized void init(ConnectCallBack connectCallBack) {
        if (!AndroidUtils.isAppInstalled(mContext, servicePackageName)) {
            Toast.makeText(mContext, "未安装支付服务", Toast.LENGTH_SHORT).show();
            return;
        }
        // Queued before binding because onServiceConnected runs it to start the pending
        // operation.
        connectCallBacks.add(connectCallBack);
        // Post-increment, so a count of 0 before this call means no binding exists yet. Example:
        // two calls in a row take holders to 1 and then 2, and only the first binds.
        if (holders++ == 0) {
            //绑定支付服务
            bindSdkService();
        } else if (printer != null) {
            // Binding again reports no connection, so an operation on a live one runs now.
            new Handler(Looper.getMainLooper()).post(runPending);
        }
    }

    /**
     * Runs each operation that waits for the connection, once.
     */
    private final Runnable runPending = () -> {
        // The loop stops as soon as the printer is null, so callbacks queued during a disconnect
        // wait for the next onServiceConnected.
        for (ConnectCallBack callBack; printer != null && (callBack = connectCallBacks.poll()) != null; ) {
            callBack.success();
        }
    };

    /**
     * 打印
     *
     * @param list 打印文本
     */
    public void doPrint(Context context, List<Line> list, final DgPrintListener listener) {
        // Runs once connected; the print work is subscribed on the io scheduler and its result is
        // observed on the main thread.
        init(() -> dispose = Observable.create(emitter -> {
            PrintResult result = new PrintResult();
            // Each returned bitmap becomes one image line of the script and is keyed in the map by
            // its index.
            List<Bitmap> bitmaps = VectorPrinting.getInstance(context).createBitmap(list);
            Map<String, Bitmap> map = new HashMap<>();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < bitmaps.size(); i++) {
                map.put("PIC" + i, bitmaps.get(i));
                // Example: a 384 by 120 bitmap at index 0 yields the line *image l 384*120
                // path:PIC0, whose path names its map key.
                sb.append("*image l ")
                        .append(bitmaps.get(i).getWidth())
                        .append("*")
                        .append(bitmaps.get(i).getHeight())
                        .append(" path:").append("PIC").append(i).append("\n");
            }
            // A fixed closing line follows all image lines, and the whole script goes out as one
            // string along with the bitmap map.
            sb.append("!CHINAPNRPRNOVER");
            // The printer listener emits one result and then completes, whether the printer
            // reports an error or a finish.
            printer.printScript(sb.toString(), map, new AidlPrinterListener.Stub() {

                @Override
                public void onError(int code, String message) throws RemoteException {
                    result.result = false;
                    result.code = code;
                    result.errMsg = message;
                    emitter.onNext(result);
                    emitter.onComplete();
                }

                @Override
                public void onFinish() throws RemoteException {
                    result.result = true;
                    emitter.onNext(result);
                    emitter.onComplete();
                }
            });
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                            PrintResult result = (PrintResult) o;
                            Log.i("TEST", "打印结束");
                            // The hold is released before the caller's listener runs, on success
                            // and on printer error alike.
                            unregister();
                            if (result.result) {
                                if (listener != null) {
                                    listener.success();
                                }
                            } else {
                                if (listener != null) {
                                    listener.fail(result.code, result.errMsg);
                                }
                            }
                        },
                        throwable -> {
                            // Any exception while creating bitmaps or calling the printer ends
                            // here and is reported with code -1.
                            throwable.printStackTrace();
                            Log.i("TEST", "打印异常" + throwable.getMessage());
                            unregister();
                            if (listener != null) {
                                listener.fail(-1, throwable.getMessage());
                            }
                        }));
    }

    /**
     * Carries the outcome from the printer callback to the subscriber; code and errMsg are set
     * only on error.
     */
    static class PrintResult {
        public boolean result;
        public int code;
        public String errMsg;

        private PrintResult() {
        }
    }

    /**
     * 扫码
     *
     * @param qrCode  扫码标识
     * @param timeout 超时时间
     */
    public void startScan(boolean qrCode, int codeType, int timeout, DgScanListener listener) {
        // The scan request starts only once a connection is live, and every listener path below
        // releases the hold.
        init(() -> {
            Bundle params = new Bundle();
            if (qrCode) {
                // scanType is 1 for a QR scan and 0 otherwise; codeType and timeout pass through
                // unchanged.
                params.putInt("scanType", 1);
            } else {
                params.putInt("scanType", 0);
            }
            params.putInt("codeType", codeType);
            params.putInt("timeout", timeout);
            params.putBoolean("isBill", true);

            try {
                mAidlScanner.startScan(params, new AidlScannerListener.Stub() {
                    @Override
                    public void onSuccess(Bundle bundle) throws RemoteException {
                        String barcode = bundle.getString("barcode");
                        Log.i("TEST", "扫码成功:" + barcode);
                        //关闭扫码
                        unregister();
                        // Each substring length matches its prefix, 10 characters for the first
                        // and 7 for the second, so only the text after the prefix is kept. The
                        // second check runs on whatever the first one left.
                        if (barcode.startsWith("]Q2\\000026")) barcode = barcode.substring(10);
                        if (barcode.startsWith("\\000026")) barcode = barcode.substring(7);
                        if (listener != null) {
                            listener.onSuccess(barcode);
                        }
                    }

                    @Override
                    public void onError(int code, String message) throws RemoteException {
                        Log.i("TEST", "扫码失败:" + message);
                        //关闭扫码
                        unregister();
                        if (listener != null) {
                            listener.onError(code, message);
                        }
                    }

                    @Override
                    public void onCancel() throws RemoteException {
                        Log.i("TEST", "扫码取消");
                        unregister();
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }

                    @Override
                    public void onTimeout() throws RemoteException {
                        Log.i("TEST", "扫码超时");
                        unregister();
                        if (listener != null) {
                            listener.onTimeout();
                        }
                    }
                });
            } catch (RemoteException e) {
                e.printStackTrace();
                Log.i("TEST", "扫码失败:" + e.getMessage());
                // A failed call releases the hold and reports code -1 with the exception message.
                unregister();
                if (listener != null) {
                    listener.onError(-1, e.getMessage());
                }
            }
        });
    }

    /**
     * 绑定硬件服务
     */
    private void bindSdkService() {
        Log.i("TEST", "绑定支付服务");
        Intent intent = new Intent();
        intent.setAction("com.chinapnr.DeviceService");
        intent.setPackage(servicePackageName);
        // bindService returns false when no matching service is found, and then no connection
        // callback follows.
        if (!mContext.bindService(intent, sdkConnection, Context.BIND_AUTO_CREATE)) {
            // Nothing to connect to: the waiting operations are dropped, and the next one binds anew.
            holders = 0;
            connectCallBacks.clear();
        }
    }

    /**
     * 解绑硬件服务
     */
    final synchronized void unregister() {
        // Each operation releases its hold; the last clears the handles and unbinds.
        if (holders == 0 || --holders > 0) {
            return;
        }
        Log.i("TEST", "解绑支付服务");
        // Clearing the queue here drops any callback still waiting, without running it.
        connectCallBacks.clear();
        printer = null;
        mAidlScanner = null;
        mContext.unbindService(sdkConnection);
    }

    /**
     * sdk连接回调
     */
    private final ServiceConnection sdkConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                Log.i("TEST", "支付服务绑定成功");
                AidlDeviceService deviceService = AidlDeviceService.Stub.asInterface(service);
                // Both handles come from the single device service binder before any pending
                // operation runs.
                printer = AidlPrinter.Stub.asInterface(deviceService.getPrinter());
                mAidlScanner = AidlScanner.Stub.asInterface(deviceService.getScanner());
                runPending.run();
            } catch (RemoteException e) {
                e.printStackTrace();
                Log.i("TEST", "获取服务异常");
                // On failure the binding is dropped and the pending callbacks never run.
                while (connectCallBacks.poll() != null) {
                    unregister();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i("TEST", "支付服务断开连接");
            // The binding itself stays, and an operation waiting for it runs on the reconnect.
            printer = null;
            mAidlScanner = null;
        }
    };

    /**
     * Work to start once the printer and scanner handles are set; each init call queues it once.
     */
    private interface ConnectCallBack {
        void success();
    }
}
