// Stand-in for the Sunmi pay SDK's check-card callback AIDL (outside code), with the four callbacks
// that KmSunmiPayKernel overrides. The Stub attaches no local interface, so every call crosses through
// Binder.transact and a Parcel as between two processes.
package com.sunmi.pay.hardware.aidlv2.readcard;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public interface CheckCardCallbackV2 extends IInterface {

    void findMagCard(Bundle info) throws RemoteException;

    void findICCard(String atr) throws RemoteException;

    void findRFCard(String uuid) throws RemoteException;

    void onError(int code, String message) throws RemoteException;

    abstract class Stub extends Binder implements CheckCardCallbackV2 {
        static final String DESCRIPTOR = "com.sunmi.pay.hardware.aidlv2.readcard.CheckCardCallbackV2";

        public static CheckCardCallbackV2 asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // Generated AIDL stubs attach themselves, so a local binder comes back as itself; this
            // stub attaches nothing, so even a local binder gets a Proxy.
            return local instanceof CheckCardCallbackV2 ? (CheckCardCallbackV2) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /** Writes the arguments (a callback as its binder), transacts method number {@code method}, reads the reply. */
        static void call(IBinder remote, String descriptor, int method, Object... args) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(descriptor);
                for (Object arg : args) {
                    // writeValue puts a type tag before each value, which generated AIDL code does
                    // not, so these parcels match read below, not the untagged layout of generated
                    // AIDL code.
                    data.writeValue(arg instanceof IInterface ? ((IInterface) arg).asBinder() : arg);
                }
                remote.transact(FIRST_CALL_TRANSACTION + method, data, reply, 0);
                reply.readException();
            } finally {
                data.recycle();
                reply.recycle();
            }
        }

        static Object[] read(Parcel data) {
            List<Object> args = new ArrayList<>();
            while (data.dataAvail() > 0) {
                args.add(data.readValue(Stub.class.getClassLoader()));
            }
            return args.toArray();
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            data.enforceInterface(DESCRIPTOR);
            Object[] a = read(data);
            switch (code - FIRST_CALL_TRANSACTION) {
                case 0: findMagCard((Bundle) a[0]); break;
                case 1: findICCard((String) a[0]); break;
                case 2: findRFCard((String) a[0]); break;
                case 3: onError((Integer) a[0], (String) a[1]); break;
                default: return super.onTransact(code, data, reply, flags);
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements CheckCardCallbackV2 {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            public void findMagCard(Bundle info) throws RemoteException {
                call(remote, DESCRIPTOR, 0, info);
            }

            public void findICCard(String atr) throws RemoteException {
                call(remote, DESCRIPTOR, 1, atr);
            }

            public void findRFCard(String uuid) throws RemoteException {
                call(remote, DESCRIPTOR, 2, uuid);
            }

            public void onError(int code, String message) throws RemoteException {
                call(remote, DESCRIPTOR, 3, code, message);
            }
        }
    }
}
