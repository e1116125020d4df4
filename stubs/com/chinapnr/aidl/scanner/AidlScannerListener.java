// Stand-in for the chinapnr device SDK's scan listener (outside code): the members the SDK calls, AIDL-shaped.
package com.chinapnr.aidl.scanner;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AidlScannerListener extends IInterface {

    void onSuccess(Bundle result) throws RemoteException;

    void onError(int code, String message) throws RemoteException;

    void onCancel() throws RemoteException;

    void onTimeout() throws RemoteException;

    abstract class Stub extends Binder implements AidlScannerListener {
        private static final String DESCRIPTOR = "com.chinapnr.aidl.scanner.AidlScannerListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Unlike generated AIDL code, no Proxy is made here: a binder from another process has no
         * local interface, so this gives null instead of a usable listener.
         */
        public static AidlScannerListener asInterface(IBinder obj) {
            // the device side gets the SDK's own listener: in this stand-in it lives beside it
            return obj == null ? null : (AidlScannerListener) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code < FIRST_CALL_TRANSACTION || code > FIRST_CALL_TRANSACTION + 3) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code - FIRST_CALL_TRANSACTION) {
                case 0:
                    onSuccess(data.readBundle(getClass().getClassLoader()));
                    break;
                case 1:
                    onError(data.readInt(), data.readString());
                    break;
                case 2:
                    onCancel();
                    break;
                default:
                    onTimeout();
            }
            reply.writeNoException();
            return true;
        }
    }
}
