// Stand-in for the Sunmi pay SDK's card-reader AIDL (outside code), with the members that
// KmSunmiPayKernel calls. The Stub attaches no local interface, so every call crosses through
// Binder.transact and a Parcel as between two processes.
package com.sunmi.pay.hardware.aidlv2.readcard;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ReadCardOptV2 extends IInterface {

    void checkCard(int cardType, CheckCardCallbackV2 callback, int timeout) throws RemoteException;

    void cancelCheckCard() throws RemoteException;

    abstract class Stub extends Binder implements ReadCardOptV2 {
        static final String DESCRIPTOR = "com.sunmi.pay.hardware.aidlv2.readcard.ReadCardOptV2";

        public static ReadCardOptV2 asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // As in CheckCardCallbackV2, nothing is attached, so a local binder gets a Proxy too,
            // where generated AIDL code would return the stub itself.
            return local instanceof ReadCardOptV2 ? (ReadCardOptV2) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            data.enforceInterface(DESCRIPTOR);
            Object[] a = CheckCardCallbackV2.Stub.read(data);
            switch (code - FIRST_CALL_TRANSACTION) {
                case 0: checkCard((Integer) a[0], CheckCardCallbackV2.Stub.asInterface((IBinder) a[1]), (Integer) a[2]); break;
                case 1: cancelCheckCard(); break;
                default: return super.onTransact(code, data, reply, flags);
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements ReadCardOptV2 {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            public void checkCard(int cardType, CheckCardCallbackV2 callback, int timeout) throws RemoteException {
                CheckCardCallbackV2.Stub.call(remote, DESCRIPTOR, 0, cardType, callback, timeout);
            }

            public void cancelCheckCard() throws RemoteException {
                CheckCardCallbackV2.Stub.call(remote, DESCRIPTOR, 1);
            }
        }
    }
}
