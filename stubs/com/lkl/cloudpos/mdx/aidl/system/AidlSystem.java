// Stand-in for the LKL device service's system AIDL (outside SDK): the members this project calls.
package com.lkl.cloudpos.mdx.aidl.system;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AidlSystem extends IInterface {

    String getModel() throws RemoteException;

    String getCurSdkVersion() throws RemoteException;

    void getMerMsg(AidlMerListener listener) throws RemoteException;

    abstract class Stub extends Binder implements AidlSystem {

        public static AidlSystem asInterface(IBinder obj) {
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
            // There is no interface token or exception header, unlike AIDL-generated code, and any
            // code above 2 is taken as getMerMsg.
            if (code == 1) {
                reply.writeString(getModel());
            } else if (code == 2) {
                reply.writeString(getCurSdkVersion());
            } else {
                getMerMsg(AidlMerListener.Stub.asInterface(data.readStrongBinder()));
            }
            return true;
        }

        private static class Proxy implements AidlSystem {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private String call(int code, IBinder arg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeStrongBinder(arg);
                    remote.transact(code, data, reply, 0);
                    return code == 3 ? null : reply.readString();
                } finally {
                    data.recycle();
                    reply.recycle();
                }
            }

            @Override
            public String getModel() throws RemoteException {
                return call(1, null);
            }

            @Override
            public String getCurSdkVersion() throws RemoteException {
                return call(2, null);
            }

            @Override
            public void getMerMsg(AidlMerListener listener) throws RemoteException {
                call(3, listener.asBinder());
            }
        }
    }
}
