/*
 * Client side of a Binder interface with two calls. Stub.asInterface returns the binder's own
 * implementation when it lives in this process, and otherwise wraps it in a Proxy. Each Proxy call
 * writes the descriptor token and its arguments into a Parcel, then the callback's binder, and
 * transacts under that call's code.
 */
package com.calmeto.smartpos.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The payment service app's Binder contract (AIDL-shaped, client side). Replies come back through
 * the TradeCallback that each call hands over.
 */
public interface PaymentService extends IInterface {

    void init(String key, TradeCallback callback) throws RemoteException;

    void doBusiness(RequestBean request, TradeCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements PaymentService {
        public static final String DESCRIPTOR = "com.calmeto.smartpos.service.PaymentService";
        public static final int TRANSACTION_init = IBinder.FIRST_CALL_TRANSACTION;
        public static final int TRANSACTION_doBusiness = IBinder.FIRST_CALL_TRANSACTION + 1;

        public static PaymentService asInterface(IBinder obj) {
            if (obj == null) return null;
            // An in-process binder returns its own object here, so calls skip parceling
            // altogether.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof PaymentService) return (PaymentService) local;
            return new Proxy(obj);
        }

        private static class Proxy implements PaymentService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void init(String key, TradeCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(key);
                call(TRANSACTION_init, data, callback);
            }

            @Override
            public void doBusiness(RequestBean request, TradeCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                // The 1 or 0 flag tells the reading side whether a RequestBean follows, so a null
                // request can still be sent.
                if (request != null) {
                    data.writeInt(1);
                    request.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                call(TRANSACTION_doBusiness, data, callback);
            }

            private void call(int code, Parcel data, TradeCallback callback) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    // The callback binder is written after the arguments, so the receiving side
                    // must read the token, then the arguments, then the callback, in that order.
                    data.writeStrongBinder(callback == null ? null : callback.asBinder());
                    // Flags 0 make the transaction wait for the reply; readException then rethrows
                    // any exception the remote side wrote into it.
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels are recycled even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
