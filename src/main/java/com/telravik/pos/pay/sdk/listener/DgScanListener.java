package com.telravik.pos.pay.sdk.listener;

/**
 * Passed to DgApi.scan. It has separate callbacks for success, error, timeout and cancellation.
 */
public interface DgScanListener {
    /**
     * 扫码成功
     *
     * @param result 扫码结果
     */
    void onSuccess(String result);

    /**
     * 异常
     *
     * @param code 异常码
     */
    void onError(int code,String message);

    /**
     * 扫码超时
     */
    void onTimeout();

    /**
     * 取消扫码
     */
    void onCancel();
}
