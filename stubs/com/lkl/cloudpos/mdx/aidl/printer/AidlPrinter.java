// Stand-in for the LKL device service's printer AIDL (outside SDK): the members this project calls.
package com.lkl.cloudpos.mdx.aidl.printer;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface AidlPrinter extends IInterface {

    void printText(List<PrintItemObj> items, AidlPrinterListener listener) throws RemoteException;

    void printBmp(int offset, int width, int height, Bitmap bitmap, AidlPrinterListener listener) throws RemoteException;

    abstract class Stub extends Binder implements AidlPrinter {

        public static AidlPrinter asInterface(IBinder obj) {
            // Always wraps the binder in a Proxy, even one from this process, whereas
            // AIDL-generated code first returns the local object found by queryLocalInterface.
            return obj == null ? null : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // There is no interface token or exception header here, unlike AIDL-generated code,
            // and any code but 1 is taken as printBmp.
            if (code == 1) {
                printText(data.createTypedArrayList(PrintItemObj.CREATOR),
                        AidlPrinterListener.Stub.asInterface(data.readStrongBinder()));
            } else {
                printBmp(data.readInt(), data.readInt(), data.readInt(), Bitmap.CREATOR.createFromParcel(data),
                        AidlPrinterListener.Stub.asInterface(data.readStrongBinder()));
            }
            return true;
        }

        private static class Proxy implements AidlPrinter {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private void call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                } finally {
                    data.recycle();
                    reply.recycle();
                }
            }

            @Override
            public void printText(List<PrintItemObj> items, AidlPrinterListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeTypedList(items);
                data.writeStrongBinder(listener.asBinder());
                call(1, data);
            }

            @Override
            public void printBmp(int offset, int width, int height, Bitmap bitmap, AidlPrinterListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInt(offset);
                data.writeInt(width);
                data.writeInt(height);
                bitmap.writeToParcel(data, 0);
                data.writeStrongBinder(listener.asBinder());
                call(2, data);
            }
        }
    }
}
