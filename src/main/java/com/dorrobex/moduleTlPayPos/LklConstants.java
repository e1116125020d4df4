/*
 * Holds string codes for a payment terminal interface. These are the custom request codes, the
 * transaction type, the message types for trades and queries with their replies, and six-digit
 * processing codes for consume, revoke, balance, refund, searches, settlement and reprint.
 */
package com.dorrobex.moduleTlPayPos;

/**
 * 拉卡拉接口常量.
 */

public class LklConstants {
    /**
     * 接口请求码(自定义)
     */
    public final static String request_code_consume = "1000";
    public final static String request_code_revoke = "1001";

    /**
     * 交易类型
     */
    public final static String pay_type_consume = "0";

    /**
     * 消息类型
     */
    public final static String msg_trade = "0200";
    public final static String msg_query = "0300";
    /**
     * Each reply type is its request type plus 10: 0200 gets 0210 and 0300 gets 0310.
     */
    public final static String msg_trade_reply = "0210";
    public final static String msg_query_reply = "0310";

    /**
     * 商户消费
     */
    public final static String proc_consume = "000000";
    /**
     * 商户消费撤销
     */
    public final static String proc_revoke = "200000";
    /**
     * 余额查询
     */
    public final static String proc_balance = "030000";
    /**
     * 商户退货
     */
    public final static String proc_refund = "050000";
    /**
     * 消费撤销查询
     */
    public final static String proc_revoke_search = "012002";
    /**
     * 退货查询
     */
    public final static String proc_refund_search = "012003";
    /**
     * 结算
     */
    public final static String proc_settle = "900000";
    /**
     * 重打印
     */
    public final static String proc_reprint = "700006";

    /**
     * Unlike the numeric codes above, this value is its own name.
     */
    public final static String REQUEST_CODE = "REQUEST_CODE";
}
