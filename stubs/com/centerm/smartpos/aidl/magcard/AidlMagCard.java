/*
 * Stand-in for the Centerm smart POS SDK (outside code): the magnetic card reader's AIDL interface.
 * Only the members this library calls.
 */
package com.centerm.smartpos.aidl.magcard;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AidlMagCard extends IInterface {
    void close() throws RemoteException;

    /** Waits up to timeout ms for a swipe; the outcome comes to the listener. */
    void swipeCard(int timeout, AidlMagCardListener listener) throws RemoteException;

    void stopSwipeCard() throws RemoteException;

    /** 0 when the tone was set. */
    int setPromptTone(int style) throws RemoteException;

    abstract class Stub extends Binder implements AidlMagCard {
        private static final String DESCRIPTOR = "com.centerm.smartpos.aidl.magcard.AidlMagCard";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static AidlMagCard asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof AidlMagCard ? (AidlMagCard) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            int method = code - FIRST_CALL_TRANSACTION;
            if (method < 0 || method > 3) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            int result = 0;
            if (method == 0) {
                close();
            } else if (method == 1) {
                swipeCard(data.readInt(), AidlMagCardListener.Stub.asInterface(data.readStrongBinder()));
            } else if (method == 2) {
                stopSwipeCard();
            } else {
                result = setPromptTone(data.readInt());
            }
            reply.writeNoException();
            reply.writeInt(result);
            return true;
        }

        private static class Proxy implements AidlMagCard {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /** Sends one call: the int argument when there is one, then the listener when there is one. */
            private int call(int method, Integer arg, AidlMagCardListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (arg != null) {
                        data.writeInt(arg);
                    }
                    if (method == 1) {
                        data.writeStrongBinder(listener == null ? null : listener.asBinder());
                    }
                    remote.transact(FIRST_CALL_TRANSACTION + method, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    data.recycle();
                    reply.recycle();
                }
            }

            @Override
            public void close() throws RemoteException {
                call(0, null, null);
            }

            @Override
            public void swipeCard(int timeout, AidlMagCardListener listener) throws RemoteException {
                call(1, timeout, listener);
            }

            @Override
            public void stopSwipeCard() throws RemoteException {
                call(2, null, null);
            }

            @Override
            public int setPromptTone(int style) throws RemoteException {
                return call(3, style, null);
            }
        }
    }
}
