/*
 * Stand-in for the Centerm smart POS SDK (outside code): the magnetic card reader's AIDL interface.
 * Only the members this library calls.
 */
package com.centerm.smartpos.aidl.magcard;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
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

        /** The device stand-in hands out local binders, so this is the binder's own interface. */
        public static AidlMagCard asInterface(IBinder binder) {
            return binder == null ? null : (AidlMagCard) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
