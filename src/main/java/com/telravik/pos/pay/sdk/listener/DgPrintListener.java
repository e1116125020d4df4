package com.telravik.pos.pay.sdk.listener;

/**
 * Passed to DgApi.print and handed on to the device print service.
 */
public interface DgPrintListener {
    /**
     * 打印成功
     */
    void success();

    /**
     * 打印失败
     * @param code 异常码
     * @param message 失败信息
     */
    void fail(int code, String message);
}
