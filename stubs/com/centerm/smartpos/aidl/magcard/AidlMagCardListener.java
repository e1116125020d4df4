/*
 * Stand-in for the Centerm smart POS SDK (outside code): the AIDL callback through which the magnetic
 * card reader reports a swipe. Only the members this library implements.
 */
package com.centerm.smartpos.aidl.magcard;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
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

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
