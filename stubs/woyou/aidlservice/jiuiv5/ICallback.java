// Stand-in for the Sunmi printer service's AIDL callback (outside code), with the members that
// com.ixdevo.SunmiPrinter overrides. Calls cross through Binder.transact as between two processes.
package woyou.aidlservice.jiuiv5;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICallback extends IInterface {

    void onRunResult(boolean isSuccess) throws RemoteException;

    void onReturnString(String result) throws RemoteException;

    void onRaiseException(int code, String msg) throws RemoteException;

    void onPrintResult(int code, String msg) throws RemoteException;

    abstract class Stub extends Binder implements ICallback {
        static final String DESCRIPTOR = "woyou.aidlservice.jiuiv5.ICallback";

        public static ICallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ICallback ? (ICallback) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            data.enforceInterface(DESCRIPTOR);
            // Arguments are read back with readValue, which matches the type-tagged writeValue of
            // IWoyouService.Stub.call. AIDL-generated code reads and writes each parameter with a
            // typed call and no tag, so these parcels are not laid out as the generated ones are.
            Object[] a = IWoyouService.Stub.read(data);
            switch (code - FIRST_CALL_TRANSACTION) {
                case 0: onRunResult((Boolean) a[0]); break;
                case 1: onReturnString((String) a[0]); break;
                case 2: onRaiseException((Integer) a[0], (String) a[1]); break;
                case 3: onPrintResult((Integer) a[0], (String) a[1]); break;
                default: return super.onTransact(code, data, reply, flags);
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements ICallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            public void onRunResult(boolean isSuccess) throws RemoteException {
                IWoyouService.Stub.call(remote, DESCRIPTOR, 0, isSuccess);
            }

            public void onReturnString(String result) throws RemoteException {
                IWoyouService.Stub.call(remote, DESCRIPTOR, 1, result);
            }

            public void onRaiseException(int code, String msg) throws RemoteException {
                IWoyouService.Stub.call(remote, DESCRIPTOR, 2, code, msg);
            }

            public void onPrintResult(int code, String msg) throws RemoteException {
                IWoyouService.Stub.call(remote, DESCRIPTOR, 3, code, msg);
            }
        }
    }
}
