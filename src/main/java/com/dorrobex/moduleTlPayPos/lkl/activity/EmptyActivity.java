/*
 * Returns terminal details as the activity result once the device service connects. On a worker
 * thread, onDeviceConnected obtains the system service, and getResult reads the model and SDK
 * version. getResult then requests merchant and terminal ids through a listener whose answer comes
 * back over a one-slot queue, waiting up to five seconds for it. The bundle returns with
 * RESULT_OK, while failing to get the system service returns -2 with a reason; either way the
 * activity finishes. The theme is forced to PosPayEmptyTheme.
 */
package com.dorrobex.moduleTlPayPos.lkl.activity;

import android.os.Bundle;
import android.os.RemoteException;

import com.dorrobex.moduleTlPayPos.R;
import com.lkl.cloudpos.mdx.aidl.AidlDeviceService;
import com.lkl.cloudpos.mdx.aidl.system.AidlMerListener;
import com.lkl.cloudpos.mdx.aidl.system.AidlSystem;
import com.lkl.cloudpos.mdx.data.AidlErrorCode;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

public class EmptyActivity extends BaseActivity {

    /**
     * Set on the worker thread in onDeviceConnected and cleared by both hooks; getResult needs it
     * to be non-null.
     */
    private AidlSystem systemInf = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_paypos_empty);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Blocks for up to five seconds waiting on the merchant listener, so it must not run on the
     * main thread. The returned bundle carries merchid, terid, reason, model, versioncode, an
     * empty merchname, vendor "Lkl" and paychannel 8. After a timeout, merchid and terid are
     * absent.
     */
    public Bundle getResult(){
		Bundle b = new Bundle();
		try {
            // Capacity one: offer never blocks, so the first answer is kept and any later answer
            // is dropped.
            final BlockingQueue<Bundle> blockingQueue = new ArrayBlockingQueue<Bundle>(1);
            String model = systemInf.getModel();
            model = (model == null) ? "" : model;
            String versionCode = systemInf.getCurSdkVersion();
            versionCode = (versionCode == null) ? "" : versionCode;

            systemInf.getMerMsg(new AidlMerListener.Stub() {
                @Override
                public void onSuccess(String merId, String termId) throws RemoteException {
                    Bundle b = new Bundle();
                    b.putString("merchid", merId);
                    b.putString("terid", termId);
                    b.putString("reason", "");
                    blockingQueue.offer(b);
                }

                @Override
                public void onFail(int errorCode) throws RemoteException {
                    // An unlisted error code leaves reason empty, so only the empty ids mark the
                    // failure.
                    String reason = "";
                    if (errorCode == AidlErrorCode.MerchantMsg.ERROR_AUTHAPP) {
                        reason = "授权应用未安装";
                    } else if (errorCode == AidlErrorCode.MerchantMsg.ERROR_AUTHBINDFAIL) {
                        reason = "授权应用绑定失败";
                    } else if (errorCode == AidlErrorCode.MerchantMsg.ERROR_MSGFAIL) {
                        reason = "获取商户信息失败";
                    } else if (errorCode == AidlErrorCode.MerchantMsg.ERROR_PARAMETER) {
                        reason = "参数为空";
                    }
                    Bundle b = new Bundle();
                    b.putString("merchid", "");
                    b.putString("terid", "");
                    b.putString("reason", reason);
                    blockingQueue.offer(b);
                }
            });

            // Null when no answer arrived within five seconds.
            b = blockingQueue.poll(5, TimeUnit.SECONDS);
            // no merchant info arrived within the wait time
            if (b == null) {
                b = new Bundle();
                b.putString("reason", "等待超时");
            }
			b.putString("model", model);
			b.putString("versioncode", versionCode);
			b.putString("merchname", "");
			b.putString("vendor", "Lkl");
			b.putInt("paychannel", 8);
			
		} catch (RemoteException e) {
			// Only reason is set here; if getModel or getCurSdkVersion threw, b is still the empty
			// bundle created above and lacks the model and vendor keys.
			b.putString("reason", "服务失败");
		} catch (InterruptedException e) {
            b.putString("reason", "等待超时");
        }
		return b;
	}

    @Override
    public void onDeviceConnected(final AidlDeviceService posServer) {
        // getResult waits for the merchant callback, so it runs off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{

                    systemInf = AidlSystem.Stub.asInterface(posServer.getSystemService());
                    setResult(RESULT_OK, getResponseIntent(getResult()));
                }catch (RemoteException e){
                    setResult(-2, getResponseReasonIntent("连接设备服务异常"));
                }
                finish();
            }
        }).start();
    }

    @Override
    public void onDeviceDisConnected() {
        if(systemInf!=null){
            systemInf = null;
        }
    }

    @Override
    public void onServiceDestroy() {
        if(systemInf!=null){
            systemInf = null;
        }
    }

    /**
     * Ignores resid and always applies PosPayEmptyTheme.
     */
    @Override
    public void setTheme(int resid){
        super.setTheme(R.style.PosPayEmptyTheme);
    }
}
