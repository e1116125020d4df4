/*
 * Stand-in for the Centerm device service (com.centerm.smartposservice; a device, not rebuilt): the
 * binder that the action com.centerm.smartpos.service.MANAGER_SERVICE binds, with its magnetic card
 * reader, Mifare (M1) reader and quick scanner. They read what the runner's settings put before them:
 * centerm.track2 the track 2 of the card that is swiped, centerm.m1card the text on block 1 of the M1
 * card in the field, scan.code the code before the camera (each empty: none).
 */
package com.centerm.smartposservice;

import android.os.IBinder;
import android.os.RemoteException;

import com.centerm.smartpos.aidl.magcard.AidlMagCard;
import com.centerm.smartpos.aidl.magcard.AidlMagCardListener;
import com.centerm.smartpos.aidl.magcard.TrackData;
import com.centerm.smartpos.aidl.mifare.AidlMifare;
import com.centerm.smartpos.aidl.qrscan.AidlQuickScanZbar;
import com.centerm.smartpos.aidl.qrscan.AidlScanCallback;
import com.centerm.smartpos.aidl.qrscan.CameraBeanZbar;
import com.centerm.smartpos.aidl.sys.AidlDeviceManager;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Answers every device call from one daemon thread that runs each outcome as a delayed task. A
 * swipe or scan reports MOMENT_MS later, or after the caller's timeout when its setting is empty,
 * and a malformed track 2 reports a failed swipe. A swipe still pending can be stopped, which then
 * reports onCancelSwipeCard. The Mifare reader's serial number comes from the hash of the
 * centerm.m1card text, and auth accepts only TRANSPORT_KEY with that serial. Block 1 reads as up
 * to 16 bytes of that text, other blocks as zeros, and device types other than 8194, 8206 and 8230
 * give null.
 */
public class DeviceManager extends AidlDeviceManager.Stub {
    /** How long after the reader or camera opens the card is swiped or the code is seen. */
    private static final long MOMENT_MS = 200;
    private static final byte[] TRANSPORT_KEY = {-1, -1, -1, -1, -1, -1};

    private final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "centerm-device");
        thread.setDaemon(true);
        return thread;
    });
    private final MagCard magCard = new MagCard();
    private final Mifare mifare = new Mifare();
    private final QuickScan quickScan = new QuickScan();

    @Override
    public IBinder getDevice(int type) {
        return type == 8194 ? magCard : type == 8206 ? mifare : type == 8230 ? quickScan : null;
    }

    private static String setting(String name) {
        return System.getProperty(name, "");
    }

    private interface Callback {
        void run() throws RemoteException;
    }

    private ScheduledFuture<?> later(long ms, Callback callback) {
        return clock.schedule(() -> {
            try {
                callback.run();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }, ms, TimeUnit.MILLISECONDS);
    }

    private class MagCard extends AidlMagCard.Stub {
        private ScheduledFuture<?> pending;
        private AidlMagCardListener listener;

        @Override
        public synchronized void swipeCard(int timeout, AidlMagCardListener listener) {
            close();
            this.listener = listener;
            String track2 = setting("centerm.track2");
            if (track2.isEmpty()) {
                pending = later(timeout, listener::onSwipeCardTimeout);
            } else if (!track2.matches("\\d{12,19}=\\d{7}\\d*")) {
                pending = later(MOMENT_MS, listener::onSwipeCardFail);
            } else {
                String pan = track2.substring(0, track2.indexOf('='));
                String rest = track2.substring(pan.length() + 1);
                TrackData data = new TrackData(pan, rest.substring(0, 4), rest.substring(4, 7), null, track2, null, null, null);
                pending = later(MOMENT_MS, () -> listener.onSwipeCardSuccess(data));
            }
        }

        @Override
        public synchronized void stopSwipeCard() throws RemoteException {
            if (pending != null && pending.cancel(false)) {
                listener.onCancelSwipeCard();
            }
            pending = null;
        }

        @Override
        public synchronized void close() {
            if (pending != null) {
                pending.cancel(false);
                pending = null;
            }
        }

        @Override
        public int setPromptTone(int style) {
            return style == 0 || style == 1 ? 0 : -1; // off, on
        }
    }

    private class Mifare extends AidlMifare.Stub {
        private boolean open;
        private int authorised = -1;

        @Override
        public synchronized void open() {
            open = true;
        }

        @Override
        public synchronized void close() {
            open = false;
            authorised = -1;
        }

        @Override
        public synchronized int status() {
            return open && !setting("centerm.m1card").isEmpty() ? 1 : 0;
        }

        @Override
        public synchronized byte[] reset() {
            int h = setting("centerm.m1card").hashCode();
            return status() == 1 ? new byte[]{(byte) (h >> 24), (byte) (h >> 16), (byte) (h >> 8), (byte) h} : null;
        }

        @Override
        public synchronized int auth(int keyType, byte block, byte[] key, byte[] sn) {
            authorised = Arrays.equals(key, TRANSPORT_KEY) && Arrays.equals(sn, reset()) ? block : -1;
            return authorised == block ? 0 : 1;
        }

        @Override
        public synchronized int readBlock(byte block, byte[] buf) {
            if (status() != 1 || authorised != block) {
                return 2;
            }
            byte[] data = block == 1 ? setting("centerm.m1card").getBytes(StandardCharsets.UTF_8) : new byte[0];
            Arrays.fill(buf, (byte) 0);
            System.arraycopy(data, 0, buf, 0, Math.min(16, Math.min(data.length, buf.length)));
            return 0;
        }
    }

    private class QuickScan extends AidlQuickScanZbar.Stub {
        @Override
        public void scanQRCode(CameraBeanZbar bean, AidlScanCallback callback) {
            String code = setting("scan.code");
            if (code.isEmpty()) {
                later(bean.getTimeout(), () -> callback.onFailed(-3)); // -3: timed out
            } else {
                later(MOMENT_MS, () -> callback.onCaptured(code, 64)); // 64: a QR code
            }
        }

        @Override
        public void switchCameraDisplayEffect(int camera, int effect) {
        }
    }
}
