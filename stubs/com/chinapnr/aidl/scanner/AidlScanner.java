// Stand-in for the chinapnr device SDK's scanner interface (outside code): the members the SDK calls, AIDL-shaped.
package com.chinapnr.aidl.scanner;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AidlScanner extends IInterface {

    void startScan(Bundle params, AidlScannerListener listener) throws RemoteException;

    abstract class Stub extends Binder implements AidlScanner {
        private static final String DESCRIPTOR = "com.chinapnr.aidl.scanner.AidlScanner";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static AidlScanner asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof AidlScanner ? (AidlScanner) local : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != FIRST_CALL_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            Bundle params = data.readBundle(getClass().getClassLoader());
            // AidlScannerListener.Stub.asInterface in these stubs only finds a listener that lives
            // in the same process, so a listener binder from another process arrives here as null,
            // where generated AIDL code would hand over a Proxy.
            startScan(params, AidlScannerListener.Stub.asInterface(data.readStrongBinder()));
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements AidlScanner {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void startScan(Bundle params, AidlScannerListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeBundle(params);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    remote.transact(FIRST_CALL_TRANSACTION, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
