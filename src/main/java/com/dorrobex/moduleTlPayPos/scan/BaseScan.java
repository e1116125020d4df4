package com.dorrobex.moduleTlPayPos.scan;

import android.hardware.Camera;
import android.os.Handler;

import com.uzmap.pkg.uzcore.UZAppActivity;

/**
 * Empty defaults for every scanner, as BaseCard is for the card readers; results go to handler as
 * ScanMessage posts.
 */
public class BaseScan implements IScan {
    protected UZAppActivity appActivity;
    protected Handler handler;

    //绑定服务
    public void bindService() {

    }

    @Override
    public void startFastScan() {

    }

    @Override
    public void clean() {

    }

    //后置摄像头编号，没有时为-1
    protected int FindBackCamera() {
        return findCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    //前置摄像头编号，没有时为-1
    protected int FindFrontCamera() {
        return findCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    private int findCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return -1;
    }
}
