package com.dorrobex.moduleTlPayPos;

/**
 * 支付方式类型.
 */

public class PaymentType {
    /**
     * 刷卡
     */
    public static int CARD;
}
