/*
 * Stand-in for the Centerm smart POS SDK (outside code): the AIDL interface of the device service's
 * manager, which hands out the binder of each device (8194 magnetic card reader, 8206 Mifare reader,
 * 8230 quick scanner). Only the members this library calls.
 */
package com.centerm.smartpos.aidl.sys;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface AidlDeviceManager extends IInterface {
    IBinder getDevice(int type) throws RemoteException;

    abstract class Stub extends Binder implements AidlDeviceManager {
        private static final String DESCRIPTOR = "com.centerm.smartpos.aidl.sys.AidlDeviceManager";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The device stand-in hands out local binders, so this is the binder's own interface. */
        public static AidlDeviceManager asInterface(IBinder binder) {
            return binder == null ? null : (AidlDeviceManager) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
