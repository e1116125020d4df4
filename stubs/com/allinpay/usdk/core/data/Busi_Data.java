package com.allinpay.usdk.core.data;

/**
 * Stand-in for the Allinpay payment app's client jar (outside code): the business codes a request names
 * in BUSINESS_ID, which the callers also use as activity request codes. Only the codes that the callers use.
 */
public class Busi_Data {
    public static final String BUSI_SALE_BANK = "1";
    public static final String BUSI_VOID_BANK = "2";
    public static final String BUSI_REFUND_BANK = "3";
    public static final String BUSI_BALANCE_BANK_EC = "4";
    public static final String BUSI_SIMPLE_ORDER_SALE_BANK = "5";
    public static final String BUSI_SIMPLE_ORDER_AUTH_BANK = "6";
    public static final String BUSI_AUTH_VOID_BANK = "7";
    public static final String BUSI_AUTH_CM_BANK = "8";
    public static final String BUSI_AUTH_CM_VOID_BANK = "9";
    public static final String BUSI_MANAGER_GET_TRANS_INFO = "10";
    public static final String BUSI_MANAGER_TRANS_REPRINT = "11";
    public static final String BUSI_MANAGER_APP_CONFIG = "12";
    public static final String BUSI_MANAGER_SERVICE_READCARD = "13";
    public static final String BUSI_MANAGER_SERVICE_PRINT = "14";
    public static final String BUSI_MANAGER_SERVICE_GET_BASIC_INFO = "15";
    public static final String BUSI_MANAGER_SERVICE_GETPARA = "16";
    public static final String BUSI_MANAGER_SERVICE_SETPARA = "17";
    public static final int BUSI_MANAGER_TRANS_SETTLE = 18;
    public static final int BUSI_MANAGER_TRANS_REPRINT_SETTLE = 19;
}
