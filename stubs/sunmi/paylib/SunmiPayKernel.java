// Stand-in for the Sunmi pay SDK's client (outside code), with the members that KmSunmiPayKernel calls.
// initPaySDK connects to the terminal's pay hardware, here the stand-in CardReader, and reports the
// connection on the main thread as a service connection comes. Only the card reader's handle is served;
// the module merely keeps the others.
package sunmi.paylib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sunmi.pay.hardware.aidlv2.emv.EMVOptV2;
import com.sunmi.pay.hardware.aidlv2.pinpad.PinPadOptV2;
import com.sunmi.pay.hardware.aidlv2.readcard.ReadCardOptV2;
import com.sunmi.pay.hardware.aidlv2.security.SecurityOptV2;
import com.sunmi.pay.hardware.aidlv2.system.BasicOptV2;

public class SunmiPayKernel {

    private static final SunmiPayKernel instance = new SunmiPayKernel();

    public EMVOptV2 mEMVOptV2;
    public BasicOptV2 mBasicOptV2;
    public PinPadOptV2 mPinPadOptV2;
    public ReadCardOptV2 mReadCardOptV2;
    public SecurityOptV2 mSecurityOptV2;

    public interface ConnectCallback {
        void onConnectPaySDK();

        void onDisconnectPaySDK();
    }

    public static SunmiPayKernel getInstance() {
        return instance;
    }

    public void initPaySDK(Context context, ConnectCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            mReadCardOptV2 = ReadCardOptV2.Stub.asInterface(new CardReader());
            callback.onConnectPaySDK();
        });
    }

    public void destroyPaySDK() {
        mReadCardOptV2 = null;
    }
}
