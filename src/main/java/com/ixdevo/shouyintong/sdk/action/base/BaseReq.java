/*
 * Abstract base that every action request extends, supplying its own validation and type key.
 */
package com.ixdevo.shouyintong.sdk.action.base;

/**
 * 请求基类
 */
public abstract class BaseReq {

    /**
     * 是否由收银通打印交易小票
     */
    public boolean isPrintTicket = true;

    public abstract boolean checkArgs();

    public abstract String getType();
}
