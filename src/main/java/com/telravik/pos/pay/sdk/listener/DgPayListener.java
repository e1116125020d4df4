package com.telravik.pos.pay.sdk.listener;

/**
 * Passed to DgApi.trans. The result arrives as a single string message.
 */
public interface DgPayListener {
    /**
     * 交易回调。
     * @param message 交易结果
     */
    void callback(String message);
}
