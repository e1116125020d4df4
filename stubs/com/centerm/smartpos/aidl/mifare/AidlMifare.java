/*
 * Stand-in for the Centerm smart POS SDK (outside code): the Mifare (M1) card reader's AIDL interface.
 * Only the members this library calls.
 */
package com.centerm.smartpos.aidl.mifare;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface AidlMifare extends IInterface {
    void open() throws RemoteException;

    void close() throws RemoteException;

    /** 1 when a card is in the field. */
    int status() throws RemoteException;

    /** The card's serial number, or null when no card answers. */
    byte[] reset() throws RemoteException;

    /** 0 when the key (type 0 A, 1 B) opens the block of the card with serial number sn. */
    int auth(int keyType, byte block, byte[] key, byte[] sn) throws RemoteException;

    /** Reads a block into buf; 0 when read. */
    int readBlock(byte block, byte[] buf) throws RemoteException;

    abstract class Stub extends Binder implements AidlMifare {
        private static final String DESCRIPTOR = "com.centerm.smartpos.aidl.mifare.AidlMifare";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The device stand-in hands out local binders, so this is the binder's own interface. */
        public static AidlMifare asInterface(IBinder binder) {
            return binder == null ? null : (AidlMifare) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
