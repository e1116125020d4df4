/*
 * Stand-in for the Centerm smart POS SDK (outside code): the quick scanner's AIDL interface. Only the
 * members this library calls.
 */
package com.centerm.smartpos.aidl.qrscan;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface AidlQuickScanZbar extends IInterface {
    /** Starts a scan; the code or the failure comes to the callback. */
    void scanQRCode(CameraBeanZbar bean, AidlScanCallback callback) throws RemoteException;

    void switchCameraDisplayEffect(int camera, int effect) throws RemoteException;

    abstract class Stub extends Binder implements AidlQuickScanZbar {
        private static final String DESCRIPTOR = "com.centerm.smartpos.aidl.qrscan.AidlQuickScanZbar";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The device stand-in hands out local binders, so this is the binder's own interface. */
        public static AidlQuickScanZbar asInterface(IBinder binder) {
            return binder == null ? null : (AidlQuickScanZbar) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
