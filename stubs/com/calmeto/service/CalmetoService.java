/*
 * Stand-in for the payment service app com.calmeto.service (another program, not rebuilt): the
 * Binders behind its actions com.calmeto.service.pay ({@link Pay}) and com.calmeto.service.print
 * ({@link Print}). Each reads the call off the parcel as the app's copy of the contract does and
 * answers through the caller's callback Binder. A trade's reply echoes the business type and mode;
 * init and terminal info (mode 7) answer the terminal's data from
 * the runner's settings (calmeto.merchid, calmeto.merchname, calmeto.batchno, calmeto.terid); a trade
 * without an order number is refused. Print jobs go to a file in System.getProperty("print.dir").
 * With the setting calmeto.late (ms), the pay Binder answers that late, on a thread of its own, as a
 * slow service app would.
 */
package com.calmeto.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.calmeto.smartpos.service.PaymentService;
import com.calmeto.smartpos.service.PrintCallback;
import com.calmeto.smartpos.service.PrintService;
import com.calmeto.smartpos.service.RequestBean;
import com.calmeto.smartpos.service.ResponseBean;
import com.calmeto.smartpos.service.TradeCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

public class CalmetoService {

    private static final String TAG = "CalmetoService";
    private static final AtomicInteger JOBS = new AtomicInteger();

    /** The payment Binder: PaymentService.init and doBusiness. */
    public static class Pay extends Binder implements PaymentService {

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) return super.onTransact(code, data, reply, flags);
            data.enforceInterface(PaymentService.Stub.DESCRIPTOR);
            if (code == PaymentService.Stub.TRANSACTION_init) {
                String key = data.readString();
                init(key, new Reply(data.readStrongBinder()));
            } else if (code == PaymentService.Stub.TRANSACTION_doBusiness) {
                RequestBean request = data.readInt() != 0 ? RequestBean.CREATOR.createFromParcel(data) : null;
                doBusiness(request, new Reply(data.readStrongBinder()));
            } else {
                return super.onTransact(code, data, reply, flags);
            }
            reply.writeNoException();
            return true;
        }

        @Override
        public void init(String key, TradeCallback callback) throws RemoteException {
            if (TextUtils.isEmpty(key)) {
                callback.onError("03", "init key is empty");
            } else {
                callback.onSuccess(response(null, "7"));
            }
        }

        @Override
        public void doBusiness(RequestBean request, TradeCallback callback) throws RemoteException {
            Log.i(TAG, "doBusiness " + request);
            if ("1".equals(request.getBusinessMode()) && TextUtils.isEmpty(request.getThirdPartyTransOrderNum())) {
                callback.onError("01", "商户订单号为空");
                return;
            }
            callback.onSuccess(response(request.getBusinessType(), request.getBusinessMode()));
        }

        /** A reply in ResponseBean's parcel order; the terminal's data for mode 7. */
        private static ResponseBean response(String type, String mode) {
            boolean info = "7".equals(mode);
            Parcel parcel = Parcel.obtain();
            for (String field : new String[]{type, mode,
                    info ? System.getProperty("calmeto.merchid", "") : null,
                    info ? System.getProperty("calmeto.merchname", "") : null,
                    info ? System.getProperty("calmeto.batchno", "") : null,
                    info ? System.getProperty("calmeto.terid", "") : null}) {
                parcel.writeString(field);
            }
            parcel.setDataPosition(0);
            ResponseBean bean = ResponseBean.CREATOR.createFromParcel(parcel);
            parcel.recycle();
            return bean;
        }
    }

    /** The printing Binder: PrintService.print writes the job to a file and calls back. */
    public static class Print extends Binder implements PrintService {

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != PrintService.Stub.TRANSACTION_print) return super.onTransact(code, data, reply, flags);
            data.enforceInterface(PrintService.Stub.DESCRIPTOR);
            int type = data.readInt();
            String printInfo = data.readString();
            print(type, printInfo, new PrintReply(data.readStrongBinder()));
            reply.writeNoException();
            return true;
        }

        @Override
        public void print(int type, String printInfo, PrintCallback callback) throws RemoteException {
            if (TextUtils.isEmpty(printInfo)) {
                callback.onError(1, "打印内容为空");
                return;
            }
            File file = new File(System.getProperty("print.dir", "target/prints"),
                    "calmeto-" + JOBS.incrementAndGet() + ".txt");
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(("type " + type + "\n" + printInfo + "\n").getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
                callback.onError(2, e.toString());
                return;
            }
            Log.i(TAG, "printed to " + file);
            callback.onSuccess();
        }
    }

    /** Calls the caller's TradeCallback through its Binder. */
    private static class Reply implements TradeCallback {
        private final IBinder binder;

        Reply(IBinder binder) {
            this.binder = binder;
        }

        @Override
        public IBinder asBinder() {
            return binder;
        }

        @Override
        public void onSuccess(ResponseBean bean) throws RemoteException {
            send(bean, TradeCallback.Stub.TRANSACTION_onSuccess);
        }

        @Override
        public void onTransSuccess(ResponseBean bean) throws RemoteException {
            send(bean, TradeCallback.Stub.TRANSACTION_onTransSuccess);
        }

        @Override
        public void onError(String code, String msg) throws RemoteException {
            Parcel data = token(TradeCallback.Stub.DESCRIPTOR);
            data.writeString(code);
            data.writeString(msg);
            answer(TradeCallback.Stub.TRANSACTION_onError, data);
        }

        private void send(ResponseBean bean, int code) throws RemoteException {
            Parcel data = token(TradeCallback.Stub.DESCRIPTOR);
            data.writeInt(1);
            bean.writeToParcel(data, 0);
            answer(code, data);
        }

        /** Answers at once, or calmeto.late ms later on a thread of its own. */
        private void answer(int code, Parcel data) throws RemoteException {
            long late = Long.getLong("calmeto.late", 0);
            if (late <= 0) {
                transact(binder, code, data);
                return;
            }
            new Thread(() -> {
                try {
                    Thread.sleep(late);
                    transact(binder, code, data);
                } catch (Exception e) {
                    Log.w(TAG, e);
                }
            }).start();
        }
    }

    /** Calls the caller's PrintCallback through its Binder. */
    private static class PrintReply implements PrintCallback {
        private final IBinder binder;

        PrintReply(IBinder binder) {
            this.binder = binder;
        }

        @Override
        public IBinder asBinder() {
            return binder;
        }

        @Override
        public void onSuccess() throws RemoteException {
            transact(binder, PrintCallback.Stub.TRANSACTION_onSuccess, token(PrintCallback.Stub.DESCRIPTOR));
        }

        @Override
        public void onError(int code, String msg) throws RemoteException {
            Parcel data = token(PrintCallback.Stub.DESCRIPTOR);
            data.writeInt(code);
            data.writeString(msg);
            transact(binder, PrintCallback.Stub.TRANSACTION_onError, data);
        }
    }

    private static Parcel token(String descriptor) {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        return data;
    }

    private static void transact(IBinder binder, int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            binder.transact(code, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
