/*
 * Stand-in for the Centerm smart POS SDK (outside code): the Mifare (M1) card reader's AIDL interface.
 * Only the members this library calls.
 */
package com.centerm.smartpos.aidl.mifare;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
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

        public static AidlMifare asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof AidlMifare ? (AidlMifare) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            int method = code - FIRST_CALL_TRANSACTION;
            if (method < 0 || method > 5) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            int result = 0;
            byte[] bytes = null;
            if (method == 0) {
                open();
            } else if (method == 1) {
                close();
            } else if (method == 2) {
                result = status();
            } else if (method == 3) {
                bytes = reset();
            } else if (method == 4) {
                result = auth(data.readInt(), data.readByte(), data.createByteArray(), data.createByteArray());
            } else {
                byte block = data.readByte();
                bytes = new byte[data.readInt()];
                result = readBlock(block, bytes);
            }
            reply.writeNoException();
            reply.writeInt(result);
            reply.writeByteArray(bytes);
            return true;
        }

        private static class Proxy implements AidlMifare {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /** Sends one call; out, when given, receives the bytes that come back. */
            private int call(int method, Parcel data, byte[][] out) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(FIRST_CALL_TRANSACTION + method, data, reply, 0);
                    reply.readException();
                    int result = reply.readInt();
                    if (out != null) {
                        out[0] = reply.createByteArray();
                    }
                    return result;
                } finally {
                    data.recycle();
                    reply.recycle();
                }
            }

            private static Parcel request() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public void open() throws RemoteException {
                call(0, request(), null);
            }

            @Override
            public void close() throws RemoteException {
                call(1, request(), null);
            }

            @Override
            public int status() throws RemoteException {
                return call(2, request(), null);
            }

            @Override
            public byte[] reset() throws RemoteException {
                byte[][] out = new byte[1][];
                call(3, request(), out);
                return out[0];
            }

            @Override
            public int auth(int keyType, byte block, byte[] key, byte[] sn) throws RemoteException {
                Parcel data = request();
                data.writeInt(keyType);
                data.writeByte(block);
                data.writeByteArray(key);
                data.writeByteArray(sn);
                return call(4, data, null);
            }

            @Override
            public int readBlock(byte block, byte[] buf) throws RemoteException {
                Parcel data = request();
                data.writeByte(block);
                data.writeInt(buf.length);
                byte[][] out = new byte[1][];
                int result = call(5, data, out);
                System.arraycopy(out[0], 0, buf, 0, buf.length);
                return result;
            }
        }
    }
}
