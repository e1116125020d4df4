// Stand-in for the LKL cloud-POS device service (a device, bound by action lkl_cloudpos_mdx_service): its
// system service answers from the runner's settings, its printer writes what it is sent to print.dir.
package com.lkl.cloudpos.payment;

import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.RemoteException;

import com.lkl.cloudpos.mdx.aidl.AidlDeviceService;
import com.lkl.cloudpos.mdx.aidl.printer.AidlPrinter;
import com.lkl.cloudpos.mdx.aidl.printer.AidlPrinterListener;
import com.lkl.cloudpos.mdx.aidl.printer.PrintItemObj;
import com.lkl.cloudpos.mdx.aidl.system.AidlMerListener;
import com.lkl.cloudpos.mdx.aidl.system.AidlSystem;
import com.lkl.cloudpos.mdx.data.AidlErrorCode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class DeviceService extends AidlDeviceService.Stub {

    private final AidlSystem.Stub system = new AidlSystem.Stub() {
        @Override
        public String getModel() {
            return System.getProperty("lkl.model", "");
        }

        @Override
        public String getCurSdkVersion() {
            return System.getProperty("lkl.sdk.version", "");
        }

        @Override
        public void getMerMsg(AidlMerListener listener) throws RemoteException {
            String merId = System.getProperty("lkl.merchant.no", "");
            if (merId.isEmpty()) {
                listener.onFail(AidlErrorCode.MerchantMsg.ERROR_MSGFAIL);
            } else {
                listener.onSuccess(merId, System.getProperty("lkl.terminal.no", ""));
            }
        }
    };

    private final AidlPrinter.Stub printer = new AidlPrinter.Stub() {
        @Override
        public void printText(List<PrintItemObj> items, AidlPrinterListener listener) throws RemoteException {
            StringBuilder lines = new StringBuilder();
            for (PrintItemObj item : items) {
                lines.append(item).append('\n');
            }
            print(lines.toString(), null, listener);
        }

        @Override
        public void printBmp(int offset, int width, int height, Bitmap bitmap, AidlPrinterListener listener) throws RemoteException {
            // Unlike a printer, which lays the image out by these values, the stub only writes
            // offset, width and height into the text line and saves the bitmap as it is.
            print("[bitmap " + width + "x" + height + " at " + offset + ": ", bitmap, listener);
        }
    };

    private static int bitmaps;

    /** Appends text to lkl-printer.txt in print.dir; a bitmap goes to a PNG file of its own, named after the text. */
    private static synchronized void print(String text, Bitmap bitmap, AidlPrinterListener listener) throws RemoteException {
        File dir = new File(System.getProperty("print.dir", "target/prints"));
        try {
            dir.mkdirs();
            if (bitmap != null) {
                String name = "lkl-" + System.currentTimeMillis() + "-" + ++bitmaps + ".png";
                try (OutputStream out = new FileOutputStream(new File(dir, name))) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                text += name + "]\n";
            }
            try (OutputStream out = new FileOutputStream(new File(dir, "lkl-printer.txt"), true)) {
                out.write(text.getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            listener.onError(AidlErrorCode.Printer.ERROR_PRINT_UNKNOWN);
            return;
        }
        listener.onPrintFinish();
    }

    @Override
    public IBinder getSystemService() {
        return system;
    }

    @Override
    public IBinder getPrinter() {
        return printer;
    }
}
