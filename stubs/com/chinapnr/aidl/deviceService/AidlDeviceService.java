// Stand-in for the chinapnr device SDK's service interface (outside code): the members the SDK calls, AIDL-shaped.
package com.chinapnr.aidl.deviceService;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Answers two Binder calls: the first call code returns the printer's binder and the next one the
 * scanner's. asInterface returns the binder's own local interface when it has one, otherwise a
 * Proxy that writes the descriptor token, transacts and reads back a binder.
 */
public interface AidlDeviceService extends IInterface {

    IBinder getPrinter() throws RemoteException;

    IBinder getScanner() throws RemoteException;

    abstract class Stub extends Binder implements AidlDeviceService {
        private static final String DESCRIPTOR = "com.chinapnr.aidl.deviceService.AidlDeviceService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static AidlDeviceService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof AidlDeviceService ? (AidlDeviceService) local : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != FIRST_CALL_TRANSACTION && code != FIRST_CALL_TRANSACTION + 1) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            IBinder b = code == FIRST_CALL_TRANSACTION ? getPrinter() : getScanner();
            reply.writeNoException();
            reply.writeStrongBinder(b);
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

            @Override
            public IBinder getPrinter() throws RemoteException {
                return get(FIRST_CALL_TRANSACTION);
            }

            @Override
            public IBinder getScanner() throws RemoteException {
                return get(FIRST_CALL_TRANSACTION + 1);
            }

            private IBinder get(int code) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply.readStrongBinder();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
