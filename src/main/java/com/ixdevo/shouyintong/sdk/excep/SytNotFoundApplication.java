package com.ixdevo.shouyintong.sdk.excep;

/**
 * 未安装收银通
 */
public class SytNotFoundApplication extends RuntimeException {
}
