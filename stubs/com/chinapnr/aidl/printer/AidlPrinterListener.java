// Stand-in for the chinapnr device SDK's print listener (outside code): the members the SDK calls, AIDL-shaped.
package com.chinapnr.aidl.printer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AidlPrinterListener extends IInterface {

    void onError(int code, String message) throws RemoteException;

    void onFinish() throws RemoteException;

    abstract class Stub extends Binder implements AidlPrinterListener {
        private static final String DESCRIPTOR = "com.chinapnr.aidl.printer.AidlPrinterListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static AidlPrinterListener asInterface(IBinder obj) {
            // the device side gets the SDK's own listener: in this stand-in it lives beside it
            return obj == null ? null : (AidlPrinterListener) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == FIRST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
                onError(data.readInt(), data.readString());
            } else if (code == FIRST_CALL_TRANSACTION + 1) {
                data.enforceInterface(DESCRIPTOR);
                onFinish();
            } else {
                return super.onTransact(code, data, reply, flags);
            }
            reply.writeNoException();
            return true;
        }
    }
}
