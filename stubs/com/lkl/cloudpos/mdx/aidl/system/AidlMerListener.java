// Stand-in for the LKL device service's merchant-info callback AIDL (outside SDK): the members this project calls.
package com.lkl.cloudpos.mdx.aidl.system;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AidlMerListener extends IInterface {

    void onSuccess(String merId, String termId) throws RemoteException;

    void onFail(int errorCode) throws RemoteException;

    abstract class Stub extends Binder implements AidlMerListener {

        public static AidlMerListener asInterface(IBinder obj) {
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
            // Any code but 1 is taken as onFail.
            if (code == 1) {
                onSuccess(data.readString(), data.readString());
            } else {
                onFail(data.readInt());
            }
            return true;
        }

        private static class Proxy implements AidlMerListener {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onSuccess(String merId, String termId) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeString(merId);
                data.writeString(termId);
                remote.transact(1, data, null, FLAG_ONEWAY);
                data.recycle();
            }

            @Override
            public void onFail(int errorCode) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInt(errorCode);
                remote.transact(2, data, null, FLAG_ONEWAY);
                data.recycle();
            }
        }
    }
}
