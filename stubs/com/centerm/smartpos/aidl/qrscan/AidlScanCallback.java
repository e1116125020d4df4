/*
 * Stand-in for the Centerm smart POS SDK (outside code): the AIDL callback through which the quick
 * scanner reports a scan. Only the members this library implements.
 */
package com.centerm.smartpos.aidl.qrscan;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface AidlScanCallback extends IInterface {
    void onFailed(int errorCode) throws RemoteException;

    void onCaptured(String code, int type) throws RemoteException;

    abstract class Stub extends Binder implements AidlScanCallback {
        private static final String DESCRIPTOR = "com.centerm.smartpos.aidl.qrscan.AidlScanCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
