// Stand-in for the Sunmi printer service's AIDL interface (outside code), with the members that
// com.ixdevo.SunmiPrinter calls. The Stub attaches no local interface, so every call crosses through
// Binder.transact and a Parcel as between two processes.
package woyou.aidlservice.jiuiv5;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public interface IWoyouService extends IInterface {

    void setFontSize(float fontSize, ICallback callback) throws RemoteException;

    void sendRAWData(byte[] data, ICallback callback) throws RemoteException;

    void printText(String text, ICallback callback) throws RemoteException;

    void printColumnsText(String[] texts, int[] widths, int[] aligns, ICallback callback) throws RemoteException;

    void lineWrap(int n, ICallback callback) throws RemoteException;

    void enterPrinterBuffer(boolean clean) throws RemoteException;

    void printerInit(ICallback callback) throws RemoteException;

    void exitPrinterBufferWithCallback(boolean commit, ICallback callback) throws RemoteException;

    void setAlignment(int alignment, ICallback callback) throws RemoteException;

    void printQRCode(String data, int moduleSize, int errorLevel, ICallback callback) throws RemoteException;

    void printBitmap(Bitmap bitmap, ICallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IWoyouService {
        static final String DESCRIPTOR = "woyou.aidlservice.jiuiv5.IWoyouService";

        public static IWoyouService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IWoyouService ? (IWoyouService) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /** Writes the arguments (a callback as its binder), transacts method number {@code method}, reads the reply. */
        static void call(IBinder remote, String descriptor, int method, Object... args) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(descriptor);
                for (Object arg : args) {
                    // writeValue puts a type tag before each value. AIDL-generated proxies write
                    // each parameter with its typed call (writeFloat, writeInt, writeStrongBinder)
                    // and no tag, so this parcel layout differs from the generated one. A null
                    // callback goes out as a null value, so callback() on the receiving side gets
                    // null and asInterface returns null.
                    data.writeValue(arg instanceof IInterface ? ((IInterface) arg).asBinder() : arg);
                }
                remote.transact(FIRST_CALL_TRANSACTION + method, data, reply, 0);
                reply.readException();
            } finally {
                data.recycle();
                reply.recycle();
            }
        }

        static Object[] read(Parcel data) {
            List<Object> args = new ArrayList<>();
            // Values are read until the parcel runs out, so arguments are matched by position
            // only. A generated Stub instead reads exactly the typed fields its method declares.
            while (data.dataAvail() > 0) {
                args.add(data.readValue(Stub.class.getClassLoader()));
            }
            return args.toArray();
        }

        private static ICallback callback(Object binder) {
            return ICallback.Stub.asInterface((IBinder) binder);
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            data.enforceInterface(DESCRIPTOR);
            Object[] a = read(data);
            switch (code - FIRST_CALL_TRANSACTION) {
                case 0: setFontSize((Float) a[0], callback(a[1])); break;
                case 1: sendRAWData((byte[]) a[0], callback(a[1])); break;
                case 2: printText((String) a[0], callback(a[1])); break;
                case 3: printColumnsText((String[]) a[0], (int[]) a[1], (int[]) a[2], callback(a[3])); break;
                case 4: lineWrap((Integer) a[0], callback(a[1])); break;
                case 5: enterPrinterBuffer((Boolean) a[0]); break;
                case 6: printerInit(callback(a[0])); break;
                case 7: exitPrinterBufferWithCallback((Boolean) a[0], callback(a[1])); break;
                case 8: setAlignment((Integer) a[0], callback(a[1])); break;
                case 9: printQRCode((String) a[0], (Integer) a[1], (Integer) a[2], callback(a[3])); break;
                case 10: printBitmap((Bitmap) a[0], callback(a[1])); break;
                default: return super.onTransact(code, data, reply, flags);
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IWoyouService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            public void setFontSize(float fontSize, ICallback callback) throws RemoteException {
                call(remote, DESCRIPTOR, 0, fontSize, callback);
            }

            public void sendRAWData(byte[] data, ICallback callback) throws RemoteException {
                call(remote, DESCRIPTOR, 1, data, callback);
            }

            public void printText(String text, ICallback callback) throws RemoteException {
                call(remote, DESCRIPTOR, 2, text, callback);
            }

            public void printColumnsText(String[] texts, int[] widths, int[] aligns, ICallback callback) throws RemoteException {
                call(remote, DESCRIPTOR, 3, texts, widths, aligns, callback);
            }

            public void lineWrap(int n, ICallback callback) throws RemoteException {
                call(remote, DESCRIPTOR, 4, n, callback);
            }

            public void enterPrinterBuffer(boolean clean) throws RemoteException {
                call(remote, DESCRIPTOR, 5, clean);
            }

            public void printerInit(ICallback callback) throws RemoteException {
                call(remote, DESCRIPTOR, 6, callback);
            }

            public void exitPrinterBufferWithCallback(boolean commit, ICallback callback) throws RemoteException {
                call(remote, DESCRIPTOR, 7, commit, callback);
            }

            public void setAlignment(int alignment, ICallback callback) throws RemoteException {
                call(remote, DESCRIPTOR, 8, alignment, callback);
            }

            public void printQRCode(String data, int moduleSize, int errorLevel, ICallback callback) throws RemoteException {
                call(remote, DESCRIPTOR, 9, data, moduleSize, errorLevel, callback);
            }

            public void printBitmap(Bitmap bitmap, ICallback callback) throws RemoteException {
                call(remote, DESCRIPTOR, 10, bitmap, callback);
            }
        }
    }
}
