/*
 * Stand-in for the Centerm smart POS SDK (outside code): the quick scanner's AIDL interface. Only the
 * members this library calls.
 */
package com.centerm.smartpos.aidl.qrscan;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AidlQuickScanZbar extends IInterface {
    /** Starts a scan; the code or the failure comes to the callback. */
    void scanQRCode(CameraBeanZbar bean, AidlScanCallback callback) throws RemoteException;

    void switchCameraDisplayEffect(int camera, int effect) throws RemoteException;

    abstract class Stub extends Binder implements AidlQuickScanZbar {
        private static final String DESCRIPTOR = "com.centerm.smartpos.aidl.qrscan.AidlQuickScanZbar";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static AidlQuickScanZbar asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof AidlQuickScanZbar ? (AidlQuickScanZbar) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            int method = code - FIRST_CALL_TRANSACTION;
            if (method < 0 || method > 1) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            if (method == 0) {
                CameraBeanZbar bean = data.readInt() != 0 ? CameraBeanZbar.CREATOR.createFromParcel(data) : null;
                scanQRCode(bean, AidlScanCallback.Stub.asInterface(data.readStrongBinder()));
            } else {
                switchCameraDisplayEffect(data.readInt(), data.readInt());
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements AidlQuickScanZbar {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private void call(int method, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(FIRST_CALL_TRANSACTION + method, data, reply, 0);
                    reply.readException();
                } finally {
                    data.recycle();
                    reply.recycle();
                }
            }

            @Override
            public void scanQRCode(CameraBeanZbar bean, AidlScanCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(bean == null ? 0 : 1);
                if (bean != null) {
                    bean.writeToParcel(data, 0);
                }
                data.writeStrongBinder(callback == null ? null : callback.asBinder());
                call(0, data);
            }

            @Override
            public void switchCameraDisplayEffect(int camera, int effect) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(camera);
                data.writeInt(effect);
                call(1, data);
            }
        }
    }
}
