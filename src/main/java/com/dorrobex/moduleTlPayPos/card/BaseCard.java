/*
 * Supplies empty versions of every ICard operation, plus the activity, handler and latch fields
 * that subclasses share, so a subclass overrides only what its device supports.
 */
package com.dorrobex.moduleTlPayPos.card;

import android.os.Handler;

import com.uzmap.pkg.uzcore.UZAppActivity;

import java.util.concurrent.CountDownLatch;

public class BaseCard implements ICard {
    protected boolean bindServiceLock = false;
    /**
     * Starts null; a subclass sets it while waiting for its service to connect.
     */
    protected CountDownLatch countDownLatch = null;
    protected UZAppActivity appActivity;
    protected Handler handler;

    //绑定服务
    public void bindService(boolean bLock) {

    }

    //检测绑定服务
    public void checkBindService() {

    }

    //释放设备
    public void clean() {

    }

    @Override
    public void m1CardGetType(int timeout) {

    }

    @Override
    public void stopM1Card() {

    }

    @Override
    public void swipeCard(int timeOut) {

    }

    @Override
    public void stopSwipeCard() {

    }

    @Override
    public void setPromptTone(int style) {

    }
}
