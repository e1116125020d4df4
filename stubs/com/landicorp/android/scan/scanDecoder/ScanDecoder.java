/*
 * Stand-in for the Landi scanner SDK's decoder (outside code driving a device): the code that the
 * runner's settings put before the camera (scan.code) is decoded a moment after a scan starts; with
 * none the scan times out after PAR_SCAN_TIMEOUT ms. Only the members this library calls.
 */
package com.landicorp.android.scan.scanDecoder;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class ScanDecoder {
    public interface ResultCallback {
        void onTimeout();

        void onResult(String result);

        void onCancel();
    }

    private final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "landi-decoder");
        thread.setDaemon(true);
        return thread;
    });
    private ResultCallback callback;
    private ScheduledFuture<?> pending;

    /** Opens the camera (0 back, 1 front) for the decoder; 0 when done. */
    public synchronized int Create(int cameraId, ResultCallback callback) {
        this.callback = callback;
        return 0;
    }

    /** Starts a scan; 0 when started, 1 when the decoder was not created. */
    public synchronized int startScanDecode(Context context, Map<String, String> params) {
        ResultCallback to = callback;
        if (to == null) {
            return 1;
        }
        String code = System.getProperty("scan.code", "");
        if (code.isEmpty()) {
            pending = clock.schedule(to::onTimeout, Long.parseLong(params.getOrDefault("PAR_SCAN_TIMEOUT", "60000")), TimeUnit.MILLISECONDS);
        } else {
            pending = clock.schedule(() -> to.onResult(code), 200, TimeUnit.MILLISECONDS);
        }
        return 0;
    }

    public synchronized void Destroy() {
        if (pending != null) {
            pending.cancel(false);
        }
        callback = null;
    }
}
