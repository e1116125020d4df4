package com.dorrobex.moduleTlPayPos.card.centerm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.dorrobex.moduleTlPayPos.card.BaseCard;
import com.dorrobex.moduleTlPayPos.card.CardMessage;
import com.dorrobex.moduleTlPayPos.card.M1CardInfo;
import com.dorrobex.moduleTlPayPos.card.SwipeCardInfo;
import com.centerm.smartpos.aidl.iccard.AidlICCard;
import com.centerm.smartpos.aidl.magcard.AidlMagCard;
import com.centerm.smartpos.aidl.magcard.AidlMagCardListener;
import com.centerm.smartpos.aidl.magcard.TrackData;
import com.centerm.smartpos.aidl.mifare.AidlMifare;
import com.centerm.smartpos.aidl.sys.AidlDeviceManager;
import com.uzmap.pkg.uzcore.UZAppActivity;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class CentermCard extends BaseCard {
    public static final String CENTERM_SERVICE_PACKAGE = "com.centerm.smartposservice";
    public static final String CENTERM_SERVICE_ACTION = "com.centerm.smartpos.service.MANAGER_SERVICE";

    private byte[] m1Key;
    private int m1KeyType;//m1卡A或者B密钥验证，0A密钥，1B密钥
    private int m1Block;//m1卡块号
    private Timer m1Timer;//M1卡定时器
    private TimerTask m1TimerTask;//M1卡定时器任务
    private boolean isConnect = false;
    private volatile boolean stopThread = false;

    private ExecutorService executorService;
    private AidlMifare m1Card = null;//M1射频卡
    private AidlICCard icCard = null;//IC卡控制器
    private AidlMagCard magCard = null;//磁条卡控制器
    // 获取设备管理接口
    public AidlDeviceManager deviceManager = null;
    protected String icApdu = "";

    public CentermCard(UZAppActivity appActivity, Handler handler) {
        this.appActivity = appActivity;
        this.handler = handler;
        this.executorService = Executors.newFixedThreadPool(2);
        bindService(false);
    }

    public void bindService(boolean bLock) {
        try {
            Intent intent = new Intent();
            intent.setPackage(CENTERM_SERVICE_PACKAGE);
            intent.setAction(CENTERM_SERVICE_ACTION);
            appActivity.bindService(intent, conn, Context.BIND_AUTO_CREATE);
            // On the main thread the connection cannot arrive while it waits.
            if (bLock && Looper.myLooper() != Looper.getMainLooper()) {
                countDownLatch = new CountDownLatch(1);
                try {
                    countDownLatch.await(2, TimeUnit.SECONDS);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (SecurityException ex) {
            onServiceBindError("无权限绑定服务" + ex.getMessage());
        } catch (Exception ex) {
            onServiceBindError("绑定服务异常" + ex.getMessage());
        }
    }

    public void onServiceBindError(String errMsg) {
        CardMessage cardMessage = new CardMessage(CardMessage.fail, errMsg);
        handler.sendMessage(cardMessage.getMessage());
    }

    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (service != null) {
                // 绑定成功后，取得设备管理接口及M1卡、磁条卡设备
                deviceManager = AidlDeviceManager.Stub.asInterface(service);
                try {
                    m1Card = AidlMifare.Stub.asInterface(deviceManager.getDevice(8206));
                    magCard = AidlMagCard.Stub.asInterface(deviceManager.getDevice(8194));
                    if (countDownLatch != null) {
                        countDownLatch.countDown();
                        countDownLatch = null;
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                isConnect = true;
                stopThread = false;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            isConnect = false;
            stopThread = true;
        }
    };

    public boolean isConnected() {
        return isConnect;
    }

    @Override
    public void clean() {
        if (isConnected() && conn != null) {
            appActivity.unbindService(conn);
        }
        if (isConnected()) {
            try {
                if (m1Card != null) {
                    m1Card.close();
                }
                if (magCard != null) {
                    magCard.close();
                }
            } catch (RemoteException e) {
            }
        }
        isConnect = false;
        stopThread = true;
        executorService.shutdownNow();
    }

    /**
     * 寻M1寻卡
     *
     * @param timeOut 超时时间
     */
    @Override
    public void m1CardGetType(int timeOut) {
        m1KeyType = 0;//使用A密钥验证
        m1Key = new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF,};//密钥
        m1Block = 1;//验证的块
        checkBindService();
        stopThread = false;
        m1Timer = new Timer();
        m1TimerTask = new TimerTask() {
            @Override
            public void run() {
                stopThread = true;
            }
        };
        m1Timer.schedule(m1TimerTask, timeOut);
        executorService.execute(rfCardRunnable);
    }

    @Override
    public void stopM1Card() {
        if (m1Card != null) {
            try {
                m1Card.close();
            } catch (RemoteException e) {
            }
        }
        if (m1Timer != null) {
            m1Timer.cancel();
            m1Timer = null;
        }
        stopThread = true;
    }


    final Runnable rfCardRunnable = new Runnable() {
        public void run() {
            CardMessage cardMessage = null;
            Exception error = null;
            try {
                m1Card.open();
                int status;
                // 已连接时轮询等待寻到M1卡，超时或停止时退出
                while (isConnected()) {
                    if (stopThread) {
                        throw new Exception("M1卡停止读卡");
                    }
                    if ((status = m1Card.status()) == 1) {
                        break;
                    }
                    synchronized (Thread.currentThread()) {
                        try {
                            Thread.currentThread().wait(100);
                        } catch (InterruptedException ex) {

                        }
                    }
                }
                // 寻到M1卡
                byte block = (byte) m1Block;
                byte[] sn = m1Card.reset();
                boolean useKeyB = (m1KeyType == 1);//使用B密钥
                if (sn == null) {
                    throw new Exception("重置M1卡失败,请重新发起挥卡");
                } else {
                    status = m1Card.auth(useKeyB ? 1 : 0, block, m1Key, sn);
                    if (status != 0) {
                        throw new Exception("M1卡认证失败：" + status + ",请重新发起挥卡");
                    } else {
                        byte[] recBuf = new byte[24];
                        status = m1Card.readBlock(block, recBuf);
                        if (status != 0) {
                            throw new Exception("M1卡读取失败：" + status + ",请重新发起挥卡");
                        } else {
                            String cardNumber = new String(recBuf).replace("\u0000", " ").trim();
                            M1CardInfo m1CardInfo = new M1CardInfo(cardNumber);
                            cardMessage = new CardMessage(CardMessage.m1card, "success", m1CardInfo);
                            handler.sendMessage(cardMessage.getMessage());
                        }
                    }
                }
            } catch (InterruptedException e) {
                error = e;
                e.printStackTrace();
            } catch (RemoteException e) {
                error = e;
            } catch (Exception ex) {
                error = ex;
            } finally {
                stopM1Card();
                if(error != null){
                    cardMessage = new CardMessage(CardMessage.fail, error.getMessage());
                    handler.sendMessage(cardMessage.getMessage());
                }
            }
        }
    };

    /**
     * 启动刷卡，刷卡结果通过回调监听器以消息形式发送。
     * @param timeout 超时时间
     */
    @Override
    public void swipeCard(int timeout) {
        checkBindService();
        //执行刷卡操作
        try {
            magCard.swipeCard(timeout, new AidlMagCardListener.Stub() {
                @Override
                public void onSwipeCardTimeout() throws RemoteException {
                    CardMessage cardMessage = new CardMessage(CardMessage.fail, "刷卡等待超时了，请重新唤起");
                    handler.sendMessage(cardMessage.getMessage());
                }

                @Override
                public void onSwipeCardException(int code) throws RemoteException {
                    CardMessage cardMessage = new CardMessage(CardMessage.fail, getSwipeError(code));
                    handler.sendMessage(cardMessage.getMessage());
                }

                @Override
                public void onSwipeCardSuccess(TrackData payInfo) throws RemoteException {
                    SwipeCardInfo swipeCardInfo = new SwipeCardInfo();
                    swipeCardInfo.setCardno(payInfo.getCardno());
                    swipeCardInfo.setEncryptCardNo(payInfo.getEncryptCardNo());
                    swipeCardInfo.setEncryptTrackData(payInfo.getEncryptTrackData());
                    swipeCardInfo.setExpiryDate(payInfo.getExpiryDate());
                    swipeCardInfo.setFirstTrackData(payInfo.getFirstTrackData());
                    swipeCardInfo.setSecondTrackData(payInfo.getSecondTrackData());
                    swipeCardInfo.setThirdTrackData(payInfo.getThirdTrackData());
                    swipeCardInfo.setServiceCode(payInfo.getServiceCode());
                    CardMessage cardMessage = new CardMessage(CardMessage.swipe, "success", swipeCardInfo);
                    handler.sendMessage(cardMessage.getMessage());
                }

                @Override
                public void onSwipeCardFail() throws RemoteException {
                    CardMessage cardMessage = new CardMessage(CardMessage.fail, "刷卡错误，请重新发起");
                    handler.sendMessage(cardMessage.getMessage());
                }

                @Override
                public void onCancelSwipeCard() throws RemoteException {
                    CardMessage cardMessage = new CardMessage(CardMessage.fail, "取消刷卡");
                    handler.sendMessage(cardMessage.getMessage());
                }
            });
        } catch (RemoteException e) {
            CardMessage cardMessage = new CardMessage(CardMessage.fail, "唤起刷卡失败");
            handler.sendMessage(cardMessage.getMessage());
        }
    }

    @Override
    public void stopSwipeCard() {
        checkBindService();
        try {
            magCard.stopSwipeCard();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setPromptTone(int style) {
        checkBindService();
        //设置提示音
        try {
            CardMessage cardMessage;
            int res = magCard.setPromptTone(style);
            if (res == 0) {
                cardMessage = new CardMessage(CardMessage.success, "成功");
            } else {
                cardMessage = new CardMessage(CardMessage.fail, "设置失败");
            }
            handler.sendMessage(cardMessage.getMessage());
        } catch (RemoteException e) {
            e.printStackTrace();
            CardMessage cardMessage = new CardMessage(CardMessage.fail, "设置失败");
            handler.sendMessage(cardMessage.getMessage());
        }
    }

    @Override
    public void checkBindService() {
        if (!isConnected()) {
            bindService(true);
        }
    }

    /**
     * 获取刷卡设备异常具体描述
     *
     * @param errorCode 刷卡异常码
     * @return 异常描述
     */
    private String getSwipeError(int errorCode) {
        switch (errorCode) {
            case 0x01:
                return "刷卡设备未打开";
            case 0x02:
                return "刷卡设备繁忙";
            case 0x03:
                return "刷卡设备超时";
            case 0x04:
                return "刷卡失败";
            case 0x05:
                return "刷卡异常";
            case 0x07:
                return "刷卡超时无效";
            default:
                return "未知异常";
        }
    }
}
