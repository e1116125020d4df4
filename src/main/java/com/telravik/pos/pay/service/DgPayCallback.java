/*
 * Binder interface in AIDL form that delivers one JSON string across processes. Stub is the
 * receiving side: it unpacks the string in onTransact and calls the abstract callback. Proxy is
 * the sending side: it writes the interface token and the string, makes a blocking transact, then
 * rethrows any exception the receiver reported. asInterface returns the local object when the
 * binder lives in the same process, and otherwise wraps it in a Proxy.
 */
package com.telravik.pos.pay.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 交易结果回调（SDK 实现，收银台应用调用），AIDL 形式。
 */
public interface DgPayCallback extends IInterface {

    void callback(String jsonString) throws RemoteException;

    abstract class Stub extends Binder implements DgPayCallback {
        private static final String DESCRIPTOR = "com.telravik.pos.pay.service.DgPayCallback";
        /**
         * Stub and Proxy must agree on this code. Changing it on one side only makes the call fall
         * through to Binder's default handling.
         */
        static final int TRANSACTION_callback = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface finds it for callers
            // in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static DgPayCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof DgPayCallback ? (DgPayCallback) local : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_callback) {
                // Fails the call when the token written first by the sender differs from
                // DESCRIPTOR.
                data.enforceInterface(DESCRIPTOR);
                callback(data.readString());
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements DgPayCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void callback(String jsonString) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(jsonString);
                    // Flags 0 make this a blocking call that waits for the reply.
                    remote.transact(TRANSACTION_callback, data, reply, 0);
                    // Rethrows an exception the receiving side recorded through writeNoException's
                    // counterpart, so errors surface to the caller.
                    reply.readException();
                } finally {
                    // Parcels come from a shared pool, so both are returned here even when
                    // transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
