/*
 * Payment type codes grouped by a letter prefix, each constant holding its code string in value
 * and a Chinese label in desc.
 */
package com.telravik.pos.pay.sdk.enums;

public enum DgPayType {
    C001("C001","消费"),
    C002("C002","消费撤销"),
    C003("C003","退货"),
    C004("C004","预授权"),
    C005("C005","预授权完成"),
    C006("C006","预授权撤销"),
    C007("C007","预授权完成撤销"),

    Y001("Y001","云闪付消费"),
    Y002("Y002","云闪付撤销"),
    Y003("Y003","云闪付退款"),

    A001("A001","支付宝主扫消费"),
    A002("A002","支付宝被扫消费"),
    A003("A003","支付宝退货"),
    A004("A004","支付宝预授权"),
    A005("A005","支付宝预授权完成"),
    A006("A006","支付宝预授权撤销"),
    A007("A007","支付宝预授权完成撤销"),

    W001("W001","微信主扫消费"),
    W002("W002","微信反扫消费"),
    W003("W003","微信退货"),

    U001("U001","银联二维码主扫"),
    U002("U002","银联二维码反扫"),
    U003("U003","银联二维码退款"),

    D001("D001","数字货币主扫"),
    D002("D002","数字货币反扫"),
    D003("D003","数字货币退款"),

    W004("W004","微信预授权"),
    W005("W005","微信预授权完成"),
    W006("W006","微信预授权撤销"),
    W007("W007","微信预授权完成撤销"),

    /**
     * OTHER is the only constant whose value, OTH0, differs from its name, so matching by name()
     * and matching by value disagree for it alone.
     */
    OTHER("OTH0","其他");

    public final String value;

    public final String desc;

    DgPayType(String value, String desc) {
        this.value = value;
        this.desc = desc;
    }
}
