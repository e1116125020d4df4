/*
 * Fixed integer codes for the kinds of transaction. The values are not contiguous, since 12, 14
 * and 17 are unused, and SETTLE (7) is declared after CHECKIN (8).
 */
package com.dorrobex.moduleTlPayPos;

public class TransType {
    public static final int CONSUME = 0;		//消费
    public static final int REVOKE = 1;			//撤销
    public static final int REFUND = 2;			//退货
    public static final int CHECKIN= 8;			//签到
    public static final int SETTLE=  7;			//结算
    public static final int BALANCE = 9; 		//余额查询
    public static final int SYSTEM = 10;		//参数下载

    public static final int PRINT=               11;
    public static final int INFO=                13;
    public static final int CHECKOUT=            15;
    public static final int ONLINE_RECORD=       16;

    public static final int LOCAL_RECORD=        18; //历史清单
}
