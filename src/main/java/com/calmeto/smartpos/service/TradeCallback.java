/*
 * Receives payment-service results over Binder. A caller subclasses Stub and implements the three
 * methods, and onTransact turns each incoming transaction into one of those calls. onSuccess and
 * onTransSuccess share one unpacking path: an int presence flag, followed by a ResponseBean when
 * the flag is non-zero. onError reads two strings instead. DESCRIPTOR and the codes must agree
 * with the sender.
 */
package com.calmeto.smartpos.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The payment service's replies (AIDL-shaped): the caller implements the Stub, and the service
 * calls it through the Binder.
 */
public interface TradeCallback extends IInterface {

    void onSuccess(ResponseBean responseBean) throws RemoteException;

    void onTransSuccess(ResponseBean responseBean) throws RemoteException;

    void onError(String errorCode, String errorMsg) throws RemoteException;

    abstract class Stub extends Binder implements TradeCallback {
        public static final String DESCRIPTOR = "com.calmeto.smartpos.service.TradeCallback";
        public static final int TRANSACTION_onSuccess = IBinder.FIRST_CALL_TRANSACTION;
        public static final int TRANSACTION_onTransSuccess = IBinder.FIRST_CALL_TRANSACTION + 1;
        public static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onSuccess:
                case TRANSACTION_onTransSuccess:
                    data.enforceInterface(DESCRIPTOR);
                    // A zero flag gives the method null; a flag of 1 followed by six strings gives
                    // a filled ResponseBean.
                    ResponseBean bean = data.readInt() != 0 ? ResponseBean.CREATOR.createFromParcel(data) : null;
                    // The shared case is split again here by code.
                    if (code == TRANSACTION_onSuccess) onSuccess(bean);
                    else onTransSuccess(bean);
                    break;
                case TRANSACTION_onError:
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the first string read becomes
                    // errorCode and the second errorMsg.
                    onError(data.readString(), data.readString());
                    break;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            // Written after a handled method returns normally, telling the sender no exception
            // occurred.
            reply.writeNoException();
            return true;
        }
    }
}
