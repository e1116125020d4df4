/*
 * Unchecked exception whose message describes the invalid parameter.
 */
package com.ixdevo.shouyintong.sdk.excep;

/**
 * 参数错误
 */
public class IllegalParameterException extends RuntimeException {

    public IllegalParameterException(String msg) {
        super(msg);
    }
}
