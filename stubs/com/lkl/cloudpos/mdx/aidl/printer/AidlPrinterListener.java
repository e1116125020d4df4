// Stand-in for the LKL device service's printer callback AIDL (outside SDK): the members this project calls.
package com.lkl.cloudpos.mdx.aidl.printer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AidlPrinterListener extends IInterface {

    void onError(int errorCode) throws RemoteException;

    void onPrintFinish() throws RemoteException;

    abstract class Stub extends Binder implements AidlPrinterListener {

        public static AidlPrinterListener asInterface(IBinder obj) {
            // Always a Proxy, even for a binder of this process, where AIDL-generated code returns
            // the local object from queryLocalInterface.
            return obj == null ? null : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Any code but 1 counts as onPrintFinish.
            if (code == 1) {
                onError(data.readInt());
            } else {
                onPrintFinish();
            }
            return true;
        }

        private static class Proxy implements AidlPrinterListener {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private void call(int code, int arg) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInt(arg);
                remote.transact(code, data, null, FLAG_ONEWAY);
                data.recycle();
            }

            @Override
            public void onError(int errorCode) throws RemoteException {
                call(1, errorCode);
            }

            @Override
            public void onPrintFinish() throws RemoteException {
                call(2, 0);
            }
        }
    }
}
