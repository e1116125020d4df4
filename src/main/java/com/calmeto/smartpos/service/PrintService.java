/*
 * Sends print requests to a print service over Binder. asInterface turns the service's IBinder
 * into a PrintService: the local object when the service runs in this process, otherwise a Proxy.
 * The Proxy packs each print call into a Parcel and sends it with transact. The callback's binder
 * travels with the request, so the service can answer later through PrintCallback.
 */
package com.calmeto.smartpos.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The print service's Binder contract (AIDL-shaped, client side). The answer comes back through the
 * PrintCallback handed over.
 */
public interface PrintService extends IInterface {

    void print(int type, String printInfo, PrintCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements PrintService {
        public static final String DESCRIPTOR = "com.calmeto.smartpos.service.PrintService";
        public static final int TRANSACTION_print = IBinder.FIRST_CALL_TRANSACTION;

        public static PrintService asInterface(IBinder obj) {
            // A null binder yields null instead of a Proxy around nothing.
            if (obj == null) return null;
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof PrintService) return (PrintService) local;
            return new Proxy(obj);
        }

        private static class Proxy implements PrintService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void print(int type, String printInfo, PrintCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // Writes token, type, printInfo, then the callback binder; the receiver must
                    // read them in this order.
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    data.writeString(printInfo);
                    // A null callback is sent as a null binder rather than failing here.
                    data.writeStrongBinder(callback == null ? null : callback.asBinder());
                    // Flags 0 make the call blocking until the service writes its reply.
                    remote.transact(TRANSACTION_print, data, reply, 0);
                    // Rethrows any exception the service recorded in the reply.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
