/*
 * Stand-in for the Centerm smart POS SDK (outside code): the AIDL callback through which the quick
 * scanner reports a scan. Only the members this library implements.
 */
package com.centerm.smartpos.aidl.qrscan;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AidlScanCallback extends IInterface {
    void onFailed(int errorCode) throws RemoteException;

    void onCaptured(String code, int type) throws RemoteException;

    abstract class Stub extends Binder implements AidlScanCallback {
        private static final String DESCRIPTOR = "com.centerm.smartpos.aidl.qrscan.AidlScanCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static AidlScanCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof AidlScanCallback ? (AidlScanCallback) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == FIRST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
                onFailed(data.readInt());
                return true;
            }
            if (code == FIRST_CALL_TRANSACTION + 1) {
                data.enforceInterface(DESCRIPTOR);
                onCaptured(data.readString(), data.readInt());
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        /** Calls back one way: the scanner does not wait for the callback. */
        private static class Proxy implements AidlScanCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onFailed(int errorCode) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(errorCode);
                    remote.transact(FIRST_CALL_TRANSACTION, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onCaptured(String code, int type) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(code);
                    data.writeInt(type);
                    remote.transact(FIRST_CALL_TRANSACTION + 1, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
