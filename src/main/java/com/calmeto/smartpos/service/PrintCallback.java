/*
 * Receives print results over Binder. A caller subclasses Stub, implements onSuccess and onError,
 * and hands the Stub to PrintService.print. The remote side then sends transactions, which
 * onTransact unpacks and turns into calls on those methods. DESCRIPTOR and the transaction codes
 * must match what the sender writes. onError's arguments are read as an int and then a string, so
 * the sender must write them in that order.
 */
package com.calmeto.smartpos.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The print service's answer (AIDL-shaped): the caller implements the Stub, and the service calls it
 * through the Binder.
 */
public interface PrintCallback extends IInterface {

    void onSuccess() throws RemoteException;

    void onError(int code, String msg) throws RemoteException;

    abstract class Stub extends Binder implements PrintCallback {
        public static final String DESCRIPTOR = "com.calmeto.smartpos.service.PrintCallback";
        /**
         * Codes count up from FIRST_CALL_TRANSACTION; a sender using other numbers falls through
         * to the default case.
         */
        public static final int TRANSACTION_onSuccess = IBinder.FIRST_CALL_TRANSACTION;
        public static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface within the same
            // process returns it directly.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers descriptor queries by returning early, without the no-exception header.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onSuccess:
                    // Throws SecurityException if the parcel's interface token is not DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    onSuccess();
                    break;
                case TRANSACTION_onError:
                    data.enforceInterface(DESCRIPTOR);
                    onError(data.readInt(), data.readString());
                    break;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            // Lets the sender's readException find no exception.
            reply.writeNoException();
            return true;
        }
    }
}
