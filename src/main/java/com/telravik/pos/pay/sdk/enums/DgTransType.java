/*
 * Transaction commands, each holding a command string in value and a Chinese label in desc.
 * Sign-on and query commands come first, then sale and refund, then the pre-authorisation family,
 * with card and scan forms side by side.
 */
package com.telravik.pos.pay.sdk.enums;

/**
 * 支付指令
 */
public enum DgTransType {
    /**
     * 签到
     */
    POS_SIGN("POS_SIGN","签到"),
    /**
     * 登录
     */
    LOGIN("LOGIN", "登录"),
    /**
     * 余额
     */
    BALANCE("BALANCE", "余额查询"),
    /**
     * 签退
     */
    LOGON_OUT("LOGON_OUT", "签退"),
    /**
     * 获取商户信息
     */
    GET_MSG("GET_MSG", "获取商户信息"),
    /**
     * 消费
     */
    SALE("SALE", "消费"),
    /**
     * 消费撤销
     */
    VOID("VOID", "消费撤销"),
    /**
     * 退货
     */
    REFUND("REFUND", "退货"),
    /**
     * 扫码收款
     */
    SCAN_SALE("SCAN_SALE", "扫码收款"),
    /**
     * 正扫收款
     */
    POSITIVE_SCAN("POSITIVE_SCAN", "正扫收款"),
    /**
     * 花呗分期
     */
    SCAN_FLOWER("SCAN_FLOWER", "花呗分期"),
    /**
     * 扫码退款
     */
    SCAN_REFUND("SCAN_REFUND", "扫码退款"),
    /**
     * 预授权
     */
    AUTH("AUTH", "预授权"),
    /**
     * 预授权完成
     */
    AUTH_CM("AUTH_CM", "预授权完成"),
    /**
     * 预授权撤销
     */
    AUTH_VOID("AUTH_VOID", "预授权撤销"),
    /**
     * 预授权完成撤销
     */
    AUTH_CM_VOID("AUTH_CM_VOID", "预授权完成撤销"),
    /**
     * 扫码预授权
     */
    SCAN_AUTH("SCAN_AUTH", "扫码预授权"),
    /**
     * 扫码预授权完成
     */
    SCAN_AUTH_CM("SCAN_AUTH_CM", "扫码预授权完成"),
    /**
     * 扫码预授权撤销
     */
    SCAN_AUTH_VOID("SCAN_AUTH_VOID", "扫码预授权撤销"),
    /**
     * 扫码预授权完成撤销
     */
    SCAN_AUTH_CM_VOID("SCAN_AUTH_CM_VOID", "扫码预授权完成撤销");

    /**
     * For every constant, value equals name(), so valueOf(value) gives back the same constant;
     * adding a constant with a different value would break that.
     */
    public final String value;

    /**
     * Human-readable Chinese label, kept apart from value.
     */
    public final String desc;

    /**
     * Both fields are final and set only here, so each constant is immutable.
     */
    DgTransType(String value, String desc) {
        this.value = value;
        this.desc = desc;
    }
}
