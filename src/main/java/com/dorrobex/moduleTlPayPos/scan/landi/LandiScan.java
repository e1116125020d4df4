/*
 * Wraps the ScanDecoder library as an IScan that reports each scan outcome as a ScanMessage posted
 * to the caller's Handler. The constructor creates the decoder and immediately binds, which
 * registers the callback and marks the object connected. startFastScan then opens a scan on the
 * app activity, and clean releases the decoder only after binding has run. A decoded result is
 * sent as scan_success carrying its text; timeout, cancel and a failed start are all sent as
 * scan_fail with different messages.
 */
package com.dorrobex.moduleTlPayPos.scan.landi;

import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;

import com.dorrobex.moduleTlPayPos.scan.BaseScan;
import com.dorrobex.moduleTlPayPos.scan.IScan;
import com.dorrobex.moduleTlPayPos.scan.ScanMessage;
import com.landicorp.android.scan.scanDecoder.ScanDecoder;
import com.uzmap.pkg.uzcore.UZAppActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * landi 扫描对象，如有其他额外的方法可在此类（接口）中添加
 * 
 *
 */
public class LandiScan extends BaseScan implements IScan {
	
	private ScanDecoder scanDecoder ;
	private int bigSize = 9604;
	private int bestWidth = 640;
	private int bestHeight = 480;
	private int spinDegree = 90;
	private static final int bigScreenWidth = 1024;
	private static final int bigScreenHeight = 768;
	private static final int bigerScreenWidth = 1280;
	private static final int bigerScreenHeight = 800;
	private Camera camera;
	private boolean isBigScreen = false;
	private boolean changeScreen = false;
	private int systemVersion;
	private int currentApiVersion = Build.VERSION.SDK_INT;
	private boolean cameraBack = true;

	private boolean isConnected = false;
	
	/**
	 * appActivity and handler must be assigned before bindService runs, because the callbacks it
	 * registers post to handler and startFastScan uses appActivity.
	 */
	public LandiScan(UZAppActivity appActivity,Handler handler) {
		this.appActivity = appActivity;
		this.handler = handler;
		scanDecoder = new ScanDecoder();
		initData();
		this.bindService();
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.dorrobex.moduleTlPayPos.scan.IScan#bindService()
	 */
	@Override
	public void bindService() {
		// Camera index passed to Create is 0 while cameraBack is true, which is its initial value,
		// and 1 otherwise.
		int cam = 0; 
		if(!cameraBack){
			cam = 1;
		}
		scanDecoder.Create( cam, new ScanDecoder.ResultCallback() {
			
			@Override
			public void onTimeout() {
				ScanMessage msg= new ScanMessage(ScanMessage.scan_fail, "扫码超时");
				handler.sendMessage(msg.getMessage());
			}
			
			@Override
			public void onResult(String result) {
				ScanMessage msg = new ScanMessage(ScanMessage.scan_success, "success", result);
				handler.sendMessage(msg.getMessage());
			}
			
			@Override
			public void onCancel() {
				ScanMessage msg= new ScanMessage(ScanMessage.scan_fail, "扫码取消");
				handler.sendMessage(msg.getMessage());
			}
		});
		// Set only after Create returns, so clean skips Destroy if Create threw.
		isConnected = true;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.dorrobex.moduleTlPayPos.scan.IScan#startFastScan()
	 */
	@Override
	public void startFastScan() {
		Map<String, String> paramsMap = new HashMap<String, String>();
		// The timeout is passed as a string value under the PAR_SCAN_TIMEOUT key.
		paramsMap.put("PAR_SCAN_TIMEOUT", "600000");
		int result = scanDecoder.startScanDecode(appActivity, paramsMap);
		// A return of 1 is reported through the handler as a failure to start. Any other value is
		// taken as started, and the outcome then arrives through the callback registered in
		// bindService.
		if(result==1){
			ScanMessage msg= new ScanMessage(ScanMessage.scan_fail, "开启扫码失败");
			handler.sendMessage(msg.getMessage());
			return ;
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.dorrobex.moduleTlPayPos.scan.IScan#clean()
	 */
	@Override
	public void clean() {
		if(isConnected){
			scanDecoder.Destroy();
		}
	}
	
	/**
	 * 初始化扫描枪数据
	 */
	private void initData(){
	}
	
}
