/*
 * Drives a printer through a bound remote service. connect starts and binds the service, blocks up
 * to five seconds for the binding, then registers for printer status broadcasts. Each print method
 * forwards straight to the bound service, so connect must succeed first, or the calls fail with a
 * NullPointerException. Status broadcasts and the result of a committed buffered job both reach
 * the same weakly held Listener. setFontSize keeps the point size and the column-width arrays in
 * step, and the two- and three-column printText overloads send those widths.
 */
package com.ixdevo;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import woyou.aidlservice.jiuiv5.ICallback;
import woyou.aidlservice.jiuiv5.IWoyouService;

public class SunmiPrinter implements IPrinter {

    private static final String TAG = SunmiPrinter.class.getSimpleName();

    /**
     * Set when the binding completes and cleared on disconnect or close; every print call uses it
     * without a null check.
     */
    private IWoyouService mWoyouService;

    /**
     * Exists only while connect is waiting; either connection callback counts it down, so the wait
     * ends early once the service binds or disconnects.
     */
    private CountDownLatch downLatch;

    /**
     * Held weakly, so a listener that nothing else keeps alive stops getting events without
     * notice; the caller must hold its own reference.
     */
    private WeakReference<Listener> listenerReference;
    /**
     * Point size sent to the service; printDividerLine switches to 24 and then restores this
     * value.
     */
    private int fontSize = 24;
    /**
     * Action of the last status broadcast handled; a repeat of the same action is ignored until
     * beginTransaction clears this.
     */
    private String lastAction;

    private Context mContext;

    private boolean isConnect;

    private String line = "";

    /**
     * Column widths for two- and three-column rows, which setFontSize replaces; until it is
     * called, the three-column widths match FONT_SIZE_BIG while the point size is the normal 24.
     */
    private int[] twoWidth = {15, 16};
    private int[] threeWidth = {17, 5, 9};

    /**
     * Keeps the application context, so binding and receiver registration are not tied to a
     * shorter-lived caller context; the listener reference starts empty, so get returns null
     * instead of throwing.
     */
    public SunmiPrinter(Context context) {

        mContext = context.getApplicationContext();
        isConnect = false;
        listenerReference = new WeakReference<>(null);
    }

    private ServiceConnection connService = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Counts down here too, so a connect still waiting returns at once with isConnect
            // false.
            mWoyouService = null;
            isConnect = false;
            if (downLatch!=null){
                downLatch.countDown();
            }

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mWoyouService = IWoyouService.Stub.asInterface(service);
            isConnect = true;
            // Reads the field once into a local, because connect sets it to null after its wait,
            // possibly while this runs.
            CountDownLatch latch = downLatch;
            if (latch!=null){
                latch.countDown();
            }
        }
    };


    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.e(TAG, "onReceive: " + action);
            // Drops a broadcast whose action equals the previous one, so a printer held in one
            // state reports it once; two OUT_OF_PAPER broadcasts in a row call onError only once.
            if (TextUtils.equals(action, lastAction)){
                return;
            }
            lastAction = action;
            Listener listener = listenerReference.get();
            switch (action) {
                // Error and out-of-paper both reach onError with code 1 and an empty message;
                // firmware-update and init actions are ignored.
                case "woyou.aidlservice.jiuv5.ERROR_ACTION":
                    if (null != listener) {
                        listener.onError(1,"");
                    }
                    break;
                case "woyou.aidlservice.jiuv5.NORMAL_ACTION":
                    if (null != listener){
                        listener.onSuccess();
                    }

                    break;
                case "woyou.aidlservice.jiuv5.FIRMWARE_UPDATING_ACITON":
                    break;
                case "woyou.aidlservice.jiuv5.OUT_OF_PAPER_ACTION":
                    if (null != listener) {
                        listener.onError(1,"");
                    }

                    break;
                case "woyou.aidlservice.jiuv5.INIT_ACTION":
                    break;
            }
        }
    };

    /**
     * Passed as the callback to most service calls, so those calls deliver no per-call result;
     * outcomes arrive only through mCallback or the status broadcasts.
     */
    final ICallback callback = null;
    ICallback mCallback = new ICallback.Stub() {
        public static final String TAG = "commitTransaction";

        @Override
        public void onRunResult(boolean isSuccess) throws RemoteException {
        }

        @Override
        public void onReturnString(String value) throws RemoteException {
        }

        @Override
        public void onRaiseException(int code, String msg) throws RemoteException {
        }

        // Only print results are forwarded: code 0 becomes onSuccess, and any other code goes to
        // onError with the service's code and message.
        @Override
        public void onPrintResult(int code, String msg) throws RemoteException {
            Listener listener = listenerReference.get();
            if (null == listener) {
                return;
            }
            if (code == 0) {
                listener.onSuccess();
            } else {
                listener.onError(code,msg);
            }
        }
    };

    @Override
    public boolean connect() {
        // A fresh latch for each call, counted down by the connection callbacks.
        downLatch= new CountDownLatch(1);
        Intent intent = new Intent();
        intent.setPackage("");
        intent.setAction("");
        mContext.startService(intent);
        mContext.bindService(intent, connService, Context.BIND_AUTO_CREATE);

        try {
            // Waits at most five seconds; on timeout or interrupt, execution continues, and the
            // return value is whatever isConnect holds then.
            downLatch.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        //注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("woyou.aidlservice.jiuv5.NORMAL_ACTION");
        filter.addAction("woyou.aidlservice.jiuv5.ERROR_ACTION");
        filter.addAction("woyou.aidlservice.jiuv5.OUT_OF_PAPER_ACTION");
        filter.addAction("woyou.aidlservice.jiuv5.INIT_ACTION");
        filter.addAction("woyou.aidlservice.jiuv5.FIRMWARE_UPDATING_ACITON");

        // The receiver is registered even when binding did not finish in time.
        mContext.registerReceiver(mReceiver, filter);
        downLatch= null;
        return isConnect;
    }

    @Override
    public boolean close() {

        // Clears the flag first, so isConnected reports false even if unbinding throws; if the
        // receiver was never registered, the platform throws, and this method returns false.
        isConnect = false;

        try {
            if (null != connService)
                mContext.unbindService(connService);
            mContext.unregisterReceiver(mReceiver);

            mWoyouService = null;
            downLatch = null;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Prints the stored line as raw bytes at point size 24, then restores the current fontSize so
     * later text is unaffected.
     */
    public void printDividerLine() throws Exception {
        mWoyouService.setFontSize(24, callback);
        mWoyouService.sendRAWData(line.getBytes(""), callback);
        mWoyouService.setFontSize(fontSize, callback);
    }

    public void printlnText(String text) throws Exception {
        mWoyouService.printText(text + "\n", callback);
    }

    public void printText(String text) throws Exception {
        mWoyouService.printText(text, callback);
    }

    /**
     * Left column aligned left, right column aligned right, with widths taken from twoWidth.
     */
    public void printText(String leftText, String rightText) throws Exception {
        String[] text = {leftText, rightText};
        mWoyouService.printColumnsText(text, twoWidth, new int[]{IPrinter.ALIGNMENT_LEFT, IPrinter.ALIGNMENT_RIGHT}, callback);
    }

    /**
     * The middle and right columns are both right-aligned, with widths from threeWidth.
     */
    public void printText(String leftText, String middleText, String rightText) throws Exception {
        String[] text = {leftText, middleText, rightText};
        mWoyouService.printColumnsText(text, threeWidth, new int[]{IPrinter.ALIGNMENT_LEFT, IPrinter.ALIGNMENT_RIGHT, IPrinter.ALIGNMENT_RIGHT}, callback);
    }

    public void printText(String leftText, @Alignment int leftTextAlignmentType, String rightText, @Alignment int rightTextAlignmentType) throws Exception {
        String[] text = {leftText, rightText};
        mWoyouService.printColumnsText(text, twoWidth, new int[]{leftTextAlignmentType, rightTextAlignmentType}, callback);
    }

    public void printBlankLine(int lineCount) throws Exception {
        mWoyouService.lineWrap(lineCount, callback);
    }

    /**
     * Clears lastAction so the next status broadcast is reported even if it repeats the last one,
     * then enters buffer mode and reinitialises the printer; commitTransaction leaves buffer mode.
     */
    public void beginTransaction() throws Exception {
        lastAction = null;
        mWoyouService.enterPrinterBuffer(true);
        mWoyouService.printerInit(null);
    }

    /**
     * Leaves buffer mode with mCallback, so the job result reaches the listener through
     * onPrintResult.
     */
    public void commitTransaction() throws Exception {
        mWoyouService.exitPrinterBufferWithCallback(true, mCallback);
    }

    @Override
    public void setAlignment(@IPrinter.Alignment int alignmentType) throws Exception {
        mWoyouService.setAlignment(alignmentType, callback);
    }

    @Override
    public void setFontSize(@IPrinter.FontSize int fontSize) throws Exception {
        // Maps the size constant to a point size and matching column widths; for example,
        // FONT_SIZE_SMALL gives 18 points with two columns of 24 and 18. An unlisted value leaves
        // all three fields unchanged but still resends the current point size.
        switch (fontSize) {
            case FONT_SIZE_SMALL:
                this.fontSize = 18;
                twoWidth = new int[]{24, 18};
                threeWidth = new int[]{8, 5, 9};
                break;
            case FONT_SIZE_NORMAL:
                this.fontSize = 24;

                twoWidth = new int[]{15, 16};
                threeWidth = new int[]{10, 10, 9};
                break;
            case FONT_SIZE_BIG:
                this.fontSize = 38;

                twoWidth = new int[]{15, 16};
                threeWidth = new int[]{17, 5, 9};
                break;
        }
        mWoyouService.setFontSize(this.fontSize, callback);
    }

    public void printQRCode(String data) throws Exception {
        mWoyouService.printQRCode(data, 4, 3, callback);
    }

    @Override
    public void bold() throws Exception {
        // Sends a three-byte raw command whose last byte 1 turns bold on; cancelBold sends the
        // same command with 0.
        mWoyouService.sendRAWData(new byte[]{0x1B, 0x45, 0x01}, callback);
    }

    @Override
    public void cancelBold() throws Exception {
        mWoyouService.sendRAWData(new byte[]{0x1B, 0x45, 0x00}, callback);

    }

    @Override
    public void setListener(Listener listener) {
        // Replaces the previous listener; passing null stops all notifications.
        this.listenerReference = new WeakReference<>(listener);
    }

    @Override
    public boolean isConnected() {
        // Requires both the flag and a service reference, since either can be cleared on its own
        // path.
        return isConnect && mWoyouService != null;
    }

    @Override
    public void printBitmap(Bitmap bitmap) throws Exception{
        // Passes no callback, so the result of this call is not reported.
        mWoyouService.printBitmap(bitmap, null);
    }
}
