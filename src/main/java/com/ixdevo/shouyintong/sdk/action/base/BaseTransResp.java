package com.ixdevo.shouyintong.sdk.action.base;

/**
 * 交易返回基类
 */
public class BaseTransResp extends BaseResp {
}
