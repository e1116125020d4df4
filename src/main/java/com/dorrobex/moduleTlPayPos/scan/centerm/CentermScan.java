/*
 * Runs a QR scan through a bound remote scan service and reports results to the caller's Handler
 * as ScanMessage messages. The constructor reads the screen and cameras in initData to pick the
 * preview size, rotation and camera, then starts binding. The ServiceConnection stores the device
 * manager and the scan service and releases a waiting scan. startFastScan waits up to 10 seconds
 * for a connection, then hands the camera settings and a callback to the service, which posts
 * scan_success with the code or scan_fail with a reason. clean releases the beep player and
 * unbinds, after which startFastScan binds again.
 */
package com.dorrobex.moduleTlPayPos.scan.centerm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.AssetFileDescriptor;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.dorrobex.moduleTlPayPos.scan.BaseScan;
import com.dorrobex.moduleTlPayPos.scan.IScan;
import com.dorrobex.moduleTlPayPos.scan.ScanMessage;
import com.centerm.smartpos.aidl.qrscan.AidlQuickScanZbar;
import com.centerm.smartpos.aidl.qrscan.AidlScanCallback;
import com.centerm.smartpos.aidl.qrscan.CameraBeanZbar;
import com.centerm.smartpos.aidl.sys.AidlDeviceManager;
import com.uzmap.pkg.uzcore.UZAppActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class CentermScan extends BaseScan implements IScan {
    /**
     * Left and right volume given to MediaPlayer.setVolume, half of full scale.
     */
    private static final float BEEP_VOLUME = 0.5F;
    public static final String CENTERM_SERVICE_PACKAGE = "com.centerm.smartposservice";
    public static final String CENTERM_SERVICE_ACTION = "com.centerm.smartpos.service.MANAGER_SERVICE";
    private static final int cameraDisplayEffect_Normal = 0;
    private static final int cameraDisplayEffect_Scan = 1;
    private MediaPlayer mediaPlayer;
    private AidlQuickScanZbar aidlQuickScanService = null;
    /**
     * True selects camera id 0 in startFastScan and false selects id 1. initData changes it only
     * on devices with fewer than two cameras.
     */
    private boolean cameraBack = true;
    private boolean isBigScreen = false;
    /**
     * Never assigned in this class, so on big screens initData always takes the branch that sets
     * spinDegree to 0.
     */
    private boolean changeScreen = false;
    /**
     * Set true by the constructor and cleared by initBeepSound when the ringer is not in normal
     * mode. Nothing here sets it back to true.
     */
    private boolean playBeep;
    private static final int bigScreenWidth = 1024;
    private static final int bigScreenHeight = 768;
    private static final int bigerScreenWidth = 1280;
    private static final int bigerScreenHeight = 800;
    /**
     * Chosen by initData from the exact screen size and OS version, then checked in the camera
     * choice. It stays 9604 when no case matches.
     */
    private int bigSize = 9604;
    private int systemVersion;
    private int bestWidth = 640;
    private int bestHeight = 480;
    private int spinDegree = 90;
    /**
     * Never reassigned here, so startFastScan always sends ScanEffect false.
     */
    private int cameraDisplayEffect = 0;
    private int currentApiVersion;
    private boolean isConnect;
    private boolean lightOpen;
    private Camera camera;
    /**
     * Created by startFastScan before a rebind, and counted down by onServiceConnected once the
     * scan service is obtained.
     */
    private CountDownLatch countDownLatch = null;
    public AidlDeviceManager deviceManager = null;
    @Override
    public void startFastScan() {
        try {

            // 先判断是否已经连接了服务，若未连接先阻塞10s用于连接服务，若10s连接不上放弃
            if (!isConnected()) {
                // A fresh latch for each attempt, because a latch that has reached zero cannot be
                // reset.
                countDownLatch = new CountDownLatch(1);

                // bindService also reruns initBeepSound, which rebuilds the player if clean
                // released it. If no connection arrives within 10 seconds, the code goes on with
                // aidlQuickScanService possibly still null, and the scan call throws into the
                // catch below.
                this.bindService();
                // 这里阻塞住10S
                countDownLatch.await(10, TimeUnit.SECONDS);
            }


            // 通过CameraBeanZbar对象传递扫码配置参数
            CameraBeanZbar cameraBean = new CameraBeanZbar(0, bestWidth, bestHeight, 4, Integer.MAX_VALUE, spinDegree, 0);

            // 可选的摄像头ID，0为后置摄像头，1为前置摄像头
            if (cameraBack) {
                cameraBean.setCameraId(0);
            } else {
                cameraBean.setCameraId(1);
            }

            // 开启闪光灯
            if (lightOpen) {
                cameraBean.setLightMode(2);
            }
            // Preview display and scan effect are passed to the service through this external map.
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("ShowPreview",true);
            map.put("ScanEffect",cameraDisplayEffect == cameraDisplayEffect_Scan);
            cameraBean.setExternalMap(map);
            // 定义回调接口，调用扫码接口后结果返回到此回调
            AidlScanCallback callback = new AidlScanCallback.Stub() {
                @Override
                public void onFailed(int errorCode) throws RemoteException {
                    Log.d("scanQRCode failed", "code:" + errorCode);
                    String errorMsg = "onfailed:" + errorCode;
                    // Only -3 and -2001 get fixed texts; any other code keeps the generic form,
                    // for example -5 becomes "onfailed:-5".
                    switch (errorCode) {
                        case -3:
                            errorMsg = "扫码等待超时"; //Scan code timeout
                            break;
                        case -2001:
                            errorMsg = "主动退出扫码"; //Active exit
                            break;
                        default:
                            break;
                    }
                    ScanMessage bean = new ScanMessage(ScanMessage.scan_fail, errorMsg);
                    handler.sendMessage(bean.getMessage());
                }

                @Override
                public void onCaptured(String qrCode, int type) throws RemoteException {
                    // The scanned text goes out in the message's qrcode extra before the beep is
                    // played.
                    ScanMessage bean = new ScanMessage(ScanMessage.scan_success, "success", qrCode);
                    handler.sendMessage(bean.getMessage());
                    playBeepSoundAndVibrate();//播放扫描音
                }
            };

            // 调用快速扫码接口
            aidlQuickScanService.scanQRCode(cameraBean, callback);
        } catch (Exception e) {
            // Any failure in the setup or the call, including a scan service that is still missing
            // after the wait, becomes a scan_fail message with a fixed text.
            e.printStackTrace();
            ScanMessage bean = new ScanMessage(ScanMessage.scan_fail, "唤起扫码失败");
            handler.sendMessage(bean.getMessage());
        }
    }

    /**
     * 监听器，监听bindService是否连接成功. onServiceConnected：连接成功会调用 onServiceDisconnected：断开的时候调用
     */
    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            /*
             * 当程序与服务连接成功时，可通过下列代码获取一个已声明的AIDL对象
             */
            if (service != null) {
                deviceManager = AidlDeviceManager.Stub.asInterface(service);

                try {
                    // The scan service is looked up from the device manager by a fixed numeric
                    // device id.
                    aidlQuickScanService = AidlQuickScanZbar.Stub.asInterface(deviceManager.getDevice(8230));

                    // The first argument follows the selected camera: Normal for the back camera,
                    // Scan for the front one. The second is the current cameraDisplayEffect.
                    aidlQuickScanService.switchCameraDisplayEffect(cameraBack ? cameraDisplayEffect_Normal : cameraDisplayEffect_Scan, cameraDisplayEffect);

                    // The latch is released only after the scan service was obtained. A
                    // RemoteException above skips this, so a waiting startFastScan sits out the
                    // full 10 seconds.
                    if (countDownLatch != null) {
                        countDownLatch.countDown();
                    }

                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                // Set even when getting the scan service threw, so startFastScan will not rebind
                // in that case.
                isConnect = true;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only clears the flag, so the next startFastScan binds again.
            isConnect = false;
        }
    };

    /**
     * The handler must be set before initData, which may post a no-camera message through it.
     */
    public CentermScan(UZAppActivity activity,Handler handler) {
        appActivity = activity;
        this.handler = handler;
        isConnect = false;
        lightOpen =false;
        playBeep = true;
        initData();
        bindService();
    }

    @Override
    public void bindService(){
        initBeepSound();
        try {
            // 1.创建一个Intent对象，并设置它的Action和Package
            Intent intent = new Intent();
            intent.setPackage(CENTERM_SERVICE_PACKAGE);
            intent.setAction(CENTERM_SERVICE_ACTION);
            appActivity. bindService(intent, conn, Context.BIND_AUTO_CREATE);
            // 2.声明一个ServiceConnection对象, 当与服务连接成功时，可从onServiceConnected(ComponetName name, IBinder service)获取一个已声明的AIDL对象

        }catch (SecurityException e){
            onServiceBindError("无权限绑定服务"+e.getMessage());
        }catch (Exception e){
            onServiceBindError("绑定服务异常"+e.getMessage());
        }
    }

    /**
     * A screen of at least 1024x768 counts as big. With changeScreen false it keeps the 640x480
     * preview, and its rotation drops from 90 to 0.
     */
    private void initData(){
        currentApiVersion = Build.VERSION.SDK_INT;
        WindowManager windowManager = appActivity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();

        int dev_width = display.getWidth();
        int dev_height = display.getHeight();

        if (dev_width >= 1024 && dev_height >= 768) {
            isBigScreen = true;
            if (changeScreen) {
                bestWidth = dev_width;
                bestHeight = dev_height;
            } else {
                spinDegree = 0;
            }
        }

        // bigSize changes only for exactly 1280x800 or 1024x768. 1280x800 on API 17 gives 9605,
        // and otherwise 9604. On 1024x768, release "5.1" gives 9505, while "7.1" gives 9506 and so
        // does "10", whose first character is "1".
        if (isBigScreen) {
            if (dev_width == 1280 && dev_height == 800) {
                if (currentApiVersion == 17) {
                    bigSize = 9605;
                } else {
                    bigSize = 9604;
                }
            } else if (dev_width == 1024 && dev_height == 768) {
                // The first digit of the Android release: 5 for Android 5.x.
                systemVersion = Integer.parseInt((String) Build.VERSION.RELEASE.subSequence(0, 1));
                if (systemVersion == 5) {
                    bigSize = 9505;
                } else {

                    bigSize = 9506;
                }
            }
        }
        // 摄像头少于两个时，根据可用的摄像头选择前置或后置
        if (Camera.getNumberOfCameras() < 2) {
            // 既没有前置，也没有后置
            if (FindBackCamera() == -1 && FindFrontCamera() == -1) {
                // Construction still goes on; the missing camera is only reported through the
                // handler. With two or more cameras this whole check is skipped and cameraBack
                // stays true.
                ScanMessage bean = new ScanMessage(ScanMessage.scan_fail, "未检测到摄像头，扫码功能不可使用，按键将不可点击，请返回");
                handler.sendMessage(bean.getMessage());
            } else {
                if (FindBackCamera() == -1) {// 只有前置
                    // For bigSize 9605 or 9505 the flag is the reverse of the camera found: a
                    // front camera alone gives cameraBack true.
                    if (bigSize == 9605 || bigSize == 9505) {
                        cameraBack = true;
                    } else {
                        cameraBack = false;
                    }
                } else if (FindFrontCamera() == -1) {// 只有后置
                    if (bigSize == 9605 || bigSize == 9505) {
                        cameraBack = false;
                    } else {
                        cameraBack = true;
                    }
                }
            }
        }
    }
    /**
     * Once playBeep is false or a player exists, this does nothing more, so repeated bindService
     * calls keep a single prepared player.
     */
    private void initBeepSound() {
        AudioManager audioService = (AudioManager) appActivity.getSystemService(appActivity.AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }

        if (playBeep && mediaPlayer == null) {
            //设置音频流
            appActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            AssetFileDescriptor file = appActivity.getResources().openRawResourceFd(com.dorrobex.moduleTlPayPos.R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                //设置声音
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                // A failed load leaves no player, so playBeepSoundAndVibrate skips the beep
                // without error.
                mediaPlayer = null;
            }
        }
    }

    private void playBeepSoundAndVibrate() {
        // Starts the prepared player only when beeping is on; beepListener rewinds it afterwards
        // so the next scan can start it again.
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
    }


    /**
     * 音频完成监听 When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    /**
     * 服务绑定失败回调
     */
    public void onServiceBindError(String error) {
        // Bind errors use the same scan_fail code as scan failures, so the handler can tell them
        // apart only by the text.
        ScanMessage bean = new ScanMessage(ScanMessage.scan_fail, error);
        handler.sendMessage(bean.getMessage());
    }

    public boolean isConnected(){
        return isConnect;
    }

    @Override
    public void clean() {
        // Setting the player to null lets a later bindService build a new one.
        if(mediaPlayer!=null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Unbinds only while connected; after onServiceDisconnected the flag is already false and
        // no unbind is made. Clearing it makes the next startFastScan bind again.
        if(isConnected()) {
            appActivity.unbindService(conn);
            isConnect = false;
        }
    }

}
