/*
 * Names the request keys and numeric transaction codes for a payment request, covering sale, void,
 * refund, pre-authorization variants, parameters, printing and M1 card editing.
 */
package com.dorrobex.moduleTlPayPos;

interface FuiouConstants {

    String VERSION = "1.2.0";
    String REQUEST_CODE = "transType";
    String REQUEST_VERSION = "version";
    String REQUEST_AMOUNT = "amount";
    String REQUEST_ORDER_NUMBER = "orderNumber";

    int TRAN_SIGN = 1;
    int TRAN_CONSUME = 21;// 消费
    int TRAN_CANCEL = 22;// 消费撤销
    int TRAN_REFUND = 23;// 退货

    int TRAN_AUTH = 31;// 预授权
    int TRAN_AUTH_VOID = 32;// 预授权撤销
    int TRAN_AUTH_COM = 33;// 预授权完成（请求）
    int TRAN_AUTH_CANCEL = 34;// 预授权完成撤销

    int TRAN_PARAM = 5;// 参数

    int TRAN_PRINT = 13;// 打印

    int TRAN_M1  = 601; // 编辑明文M1卡
}
