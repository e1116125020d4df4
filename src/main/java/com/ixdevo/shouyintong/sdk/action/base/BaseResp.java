/*
 * Holds the status code, message and version returned for an action. Subclasses add the payload
 * fields.
 */
package com.ixdevo.shouyintong.sdk.action.base;

/**
 * 返回基类: code为0表示成功
 */
public class BaseResp {

    private int code;
    private String msg;
    private String version;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isSuccessful() {
        // A code that was never set keeps the int default 0, so a freshly built BaseResp already
        // reports success.
        return code == 0;
    }
}
