/*
 * Binder interface in AIDL form for asking a payment service to run a transaction or open a page.
 * doTrans sends a transaction type, a message and a DgPayCallback. The callback's binder travels
 * with the call so the service can answer later through it. Stub reads the arguments in the order
 * Proxy writes them and dispatches by transaction code. Proxy routes both methods through one
 * helper that transacts synchronously, surfaces remote exceptions and recycles both parcels.
 */
package com.telravik.pos.pay.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 收银台支付服务接口（收银台应用实现，SDK 绑定后调用），AIDL 形式。
 */
public interface DgPayHelper extends IInterface {

    void doTrans(String transType, String message, DgPayCallback callback) throws RemoteException;

    void openPage(String path) throws RemoteException;

    abstract class Stub extends Binder implements DgPayHelper {
        private static final String DESCRIPTOR = "com.telravik.pos.pay.service.DgPayHelper";
        static final int TRANSACTION_doTrans = IBinder.FIRST_CALL_TRANSACTION;
        /**
         * Codes follow method order from FIRST_CALL_TRANSACTION, and both sides must use the same
         * numbering: doTrans is FIRST_CALL_TRANSACTION, openPage the next one.
         */
        static final int TRANSACTION_openPage = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static DgPayHelper asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof DgPayHelper ? (DgPayHelper) local : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_doTrans:
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are read in the exact order Proxy wrote them: transType, message,
                    // then the callback binder. asInterface turns that binder back into a
                    // DgPayCallback, or null when none was sent.
                    doTrans(data.readString(), data.readString(), DgPayCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_openPage:
                    data.enforceInterface(DESCRIPTOR);
                    openPage(data.readString());
                    reply.writeNoException();
                    return true;
                default:
                    // Unknown codes go to Binder, which handles the framework's own transactions.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements DgPayHelper {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void doTrans(String transType, String message, DgPayCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(transType);
                data.writeString(message);
                // A missing callback travels as a null binder, which the receiving Stub maps back
                // to a null DgPayCallback.
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                call(TRANSACTION_doTrans, data);
            }

            @Override
            public void openPage(String path) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(path);
                call(TRANSACTION_openPage, data);
            }

            /**
             * Takes ownership of data and recycles it together with the reply, even when transact
             * throws, so callers must not use data after this call.
             */
            private void call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
