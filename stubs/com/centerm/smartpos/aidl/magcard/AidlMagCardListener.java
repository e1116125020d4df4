/*
 * Stand-in for the Centerm smart POS SDK (outside code): the AIDL callback through which the magnetic
 * card reader reports a swipe. Only the members this library implements.
 */
package com.centerm.smartpos.aidl.magcard;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AidlMagCardListener extends IInterface {
    void onSwipeCardTimeout() throws RemoteException;

    void onSwipeCardException(int code) throws RemoteException;

    void onSwipeCardSuccess(TrackData trackData) throws RemoteException;

    void onSwipeCardFail() throws RemoteException;

    void onCancelSwipeCard() throws RemoteException;

    abstract class Stub extends Binder implements AidlMagCardListener {
        private static final String DESCRIPTOR = "com.centerm.smartpos.aidl.magcard.AidlMagCardListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static AidlMagCardListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof AidlMagCardListener ? (AidlMagCardListener) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            int method = code - FIRST_CALL_TRANSACTION;
            if (method < 0 || method > 4) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            if (method == 0) {
                onSwipeCardTimeout();
            } else if (method == 1) {
                onSwipeCardException(data.readInt());
            } else if (method == 2) {
                onSwipeCardSuccess(data.readInt() != 0 ? TrackData.CREATOR.createFromParcel(data) : null);
            } else if (method == 3) {
                onSwipeCardFail();
            } else {
                onCancelSwipeCard();
            }
            return true;
        }

        /** Calls back one way: the reader does not wait for the listener. */
        private static class Proxy implements AidlMagCardListener {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private void call(int method, Integer code, TrackData trackData) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (code != null) {
                        data.writeInt(code);
                    }
                    if (method == 2) {
                        data.writeInt(trackData == null ? 0 : 1);
                        if (trackData != null) {
                            trackData.writeToParcel(data, 0);
                        }
                    }
                    remote.transact(FIRST_CALL_TRANSACTION + method, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onSwipeCardTimeout() throws RemoteException {
                call(0, null, null);
            }

            @Override
            public void onSwipeCardException(int code) throws RemoteException {
                call(1, code, null);
            }

            @Override
            public void onSwipeCardSuccess(TrackData trackData) throws RemoteException {
                call(2, null, trackData);
            }

            @Override
            public void onSwipeCardFail() throws RemoteException {
                call(3, null, null);
            }

            @Override
            public void onCancelSwipeCard() throws RemoteException {
                call(4, null, null);
            }
        }
    }
}
