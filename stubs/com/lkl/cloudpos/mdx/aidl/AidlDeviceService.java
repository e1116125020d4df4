// Stand-in for the LKL cloud-POS device service's AIDL interface (outside SDK): the members this project calls.
package com.lkl.cloudpos.mdx.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AidlDeviceService extends IInterface {

    IBinder getSystemService() throws RemoteException;

    IBinder getPrinter() throws RemoteException;

    abstract class Stub extends Binder implements AidlDeviceService {

        /** The service lives in another process: every call goes through a Proxy that transacts. */
        public static AidlDeviceService asInterface(IBinder obj) {
            return obj == null ? null : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Unlike AIDL-generated code, this checks no interface token, writes no exception
            // header, and sends every code but 1 to getPrinter instead of Binder.onTransact.
            reply.writeStrongBinder(code == 1 ? getSystemService() : getPrinter());
            return true;
        }

        private static class Proxy implements AidlDeviceService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private IBinder call(int code) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    return reply.readStrongBinder();
                } finally {
                    data.recycle();
                    reply.recycle();
                }
            }

            @Override
            public IBinder getSystemService() throws RemoteException {
                return call(1);
            }

            @Override
            public IBinder getPrinter() throws RemoteException {
                return call(2);
            }
        }
    }
}
