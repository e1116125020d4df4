// Stand-in for the chinapnr device service app (com.chinapnr.npos.service, a device): its printer writes each
// bitmap of a print script to a PNG file in print.dir, its scanner answers with the code of the setting chinapnr.scan.code.
package com.chinapnr.npos.service;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.util.Log;

import com.chinapnr.aidl.deviceService.AidlDeviceService;
import com.chinapnr.aidl.printer.AidlPrinter;
import com.chinapnr.aidl.printer.AidlPrinterListener;
import com.chinapnr.aidl.scanner.AidlScanner;
import com.chinapnr.aidl.scanner.AidlScannerListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Map;

public class DeviceService extends AidlDeviceService.Stub {

    private final AidlPrinter.Stub printer = new AidlPrinter.Stub() {
        @Override
        public void printScript(String script, Map bitmaps, AidlPrinterListener listener) throws RemoteException {
            File dir = new File(System.getProperty("print.dir", "target/prints"));
            dir.mkdirs();
            String job = "chinapnr-" + System.currentTimeMillis();
            // one line per picture: "*image l <w>*<h> path:<key>", then the end mark
            for (String line : script.split("\n")) {
                if (!line.startsWith("*image")) {
                    continue;
                }
                String key = line.substring(line.indexOf("path:") + 5);
                Bitmap bitmap = (Bitmap) bitmaps.get(key);
                if (bitmap == null) {
                    listener.onError(-2, "no picture " + key);
                    return;
                }
                File file = new File(dir, job + "-" + key + ".png");
                try (OutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (Exception e) {
                    listener.onError(-1, e.getMessage());
                    return;
                }
                Log.i("DeviceService", "printed " + file);
            }
            listener.onFinish();
        }

        @Override
        public IInterface queryLocalInterface(String descriptor) {
            return null; // another process: reached through the Proxy
        }
    };

    private final AidlScanner.Stub scanner = new AidlScanner.Stub() {
        @Override
        public void startScan(Bundle params, AidlScannerListener listener) throws RemoteException {
            Bundle result = new Bundle();
            result.putString("barcode", System.getProperty("chinapnr.scan.code", ""));
            listener.onSuccess(result);
        }

        @Override
        public IInterface queryLocalInterface(String descriptor) {
            return null;
        }
    };

    @Override
    public IBinder getPrinter() {
        return printer;
    }

    @Override
    public IBinder getScanner() {
        return scanner;
    }

    /**
     * Binder.queryLocalInterface would return the attached stub for a matching descriptor;
     * returning null here, as both inner stubs also do, makes each asInterface wrap the binder in
     * its Proxy, so calls made through it go through transact and a Parcel even within one
     * process.
     */
    @Override
    public IInterface queryLocalInterface(String descriptor) {
        return null;
    }
}
