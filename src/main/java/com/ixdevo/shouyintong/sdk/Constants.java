/*
 * Holds the key names and fixed values shared by requests sent to the payment application and the
 * responses read back from it, so both sides use identical strings. Keys near the top, such as
 * ORDER_ID and the merchant keys, go into requests; most of the rest, from DEVICE_SN onward, name
 * fields read from responses. Result checks compare against values kept here: a response succeeded
 * when its answer code equals ANSWER_CODE_SUCCESS, and a QR payment state equal to
 * QR_CODE_TRANS_STATE_UNKNOWN means the real outcome must be fetched with a further request.
 * EXTRA_ACTION_TYPE is the key under which one of the ActionType strings travels.
 */
package com.ixdevo.shouyintong.sdk;

/**
 * Contains only static constants and has no state. The string values are exact key names that must
 * match the other side byte for byte, so changing a value breaks existing exchanges, while
 * renaming a Java field does not. The four TRANS_PLATFORM_ integers are the business-type codes in
 * listed records: 0 for card and 1, 2 and 4 for the three QR channels named in their comments. No
 * constant covers 3, so a record carrying 3 matches none of them. CARD_TYPE_NFC is the value
 * compared against the CARD_TYPE response field for a contactless transaction, and TRADE_LIST
 * names the array in a record-list response.
 */
public class Constants {
    //==================================以下为请求公共键值对============================================
    public static final String ORDER_ID = "order_id";
    /**
     * 公共请求参数，用于mock，应填为YEAHKA_MERCHANT_NAME
     */
    public static final String IXDEVO_MERCHANT_NAME = "ixdevoMerchantName";
    /**
     * 公共请求参数，用于mock，应填为YEAHKA_MERCHANT_ID
     */
    public static final String IXDEVO_MERCHANT_ID = "";
    /**
     * is_royalty_flag_pos
     * 请求免密配置时附带参数，用于识别是否是分润pos机
     */
    public static final String IS_ROYALTY_FLAG_POS = "is_royalty_flag_pos";
    //==================================以下为请求返回键值对============================================
    /**
     * device_sn
     * 请求查询设备SN时，SN码为传此参数
     * type:String
     */
    public static final String DEVICE_SN = "device_sn";

    /**
     * 响应共有,响应结果码，值见{@value ANSWER_CODE_SUCCESS}
     */
    public static final String ANSWER_CODE = "answerCode";

    /**
     * 响应共有,响应结果码对应的成功值
     */
    public static final String ANSWER_CODE_SUCCESS = "00";

    /**
     * 响应共有,响应错误结果说明
     */
    public static final String ANSWER_ERROR_MSG = "errorMsg";
    /**
     * 响应共有,设备上绑定商户名
     */
    public static final String MERCHANT_NAME = "merchantName";

    /**
     * 商户号
     */
    public static final String MERCHANT_ID = "merchantId";

    /**
     * 响应共有,设备终端号
     */
    public static final String TERMINAL_ID = "terminalId";

    /**
     * 响应共有,交易卡号(注意,预授权,预授权撤销时返回值为null,撤销和通用退款时需要此参数)
     */
    public static final String CARD_NUMBER = "cardNo";

    /**
     * 响应共有,交易凭证号
     */
    public static final String VOUCH_NUMBER = "voucherNo";

    /**
     * 响应共有,交易参考号，流水号(交易流水，退款，预授权撤销时需要此参数)
     */
    public static final String REFERENCE_NO = "referenceNo";

    /**
     * 响应共有,批次号
     */
    public static final String BATCH_NUMBER = "batchNo";

    /**
     * 响应共有,交易日期,格式MMdd
     */
    public static final String TRANS_DATE = "transDate";

    /**
     * 响应共有,交易时间
     */
    public static final String TRANS_TIME = "transTime";

    /**
     * 响应共有,交易金额
     */
    public static final String AMOUNT = "amount";

    /**
     * 响应共有,交易类型
     */
    public static final String TRANS_TYPE = "transactionType";

    /**
     * 响应共有
     * 扩展字段值池：
     * <li>{@link #CARD_TYPE_MAG}:磁条卡交易，仍使用此Action响应失败时返回</li>
     * <li>{@link #CARD_TYPE_IC}:ic卡交易，使用IC卡Action响应失败时返回</li>
     * <li>{@link #CARD_TYPE_NFC}:近场交易，使用近场交易Action响应失败时返回</li>
     * <p>
     * 不只是交易类型字段  因为借记卡 预授权不能使用磁条卡刷卡，所以区别了磁条卡和ic卡
     * 响应完成交易响应报文必回字段,可知晓当时交易卡类型是磁条卡还是ic卡
     */
    public static final String CARD_TYPE = "cardType";

    /**
     * 响应共有
     * 发行行ID,银行卡简称,签名必须字段
     */
    public static final String BANK_DEVICE_ID = "bankDeviceId";

    /**
     * 响应刷卡交易,卡类型,信用卡或储蓄卡
     */
    public static final String CARD_TYPE_IC = "";

    /**
     * 响应刷卡交易,卡类型,信用卡或储蓄卡
     */
    public static final String CARD_TYPE_MAG = "";

    /**
     * 响应非接交易,卡类型,信用卡或储蓄卡
     */
    public static final String CARD_TYPE_NFC = "NFC";

    /**
     * 响应刷卡交易,卡有效期
     */
    public static final String CARD_VALIDITY = "cardValidity";

    /**
     * 响应非接交易,扩展字段
     */
    public static final String CARD_LABEL = "cardLabel";

    /**
     * 响应非接交易,发卡行
     */
    public static final String BANK_NAME = "bankName";

    /**
     * 响应共有, 附加字段,json格式,流水信息
     */
    public static final String TRANS_INFO = "tradeInfo";

    /**
     * 响应共有,流水号
     */
    public static final String TRANS_ID = "transId";

    /**
     * 响应共有,授权码
     */
    public static final String AUTH_CODE = "authorizedResponseCode";

    /**
     * 响应共有,支付类型
     */
    public static final String PAYMENT_TYPE = "paymentType";

    /**
     * 响应Q码支付共有,二维码支付结果状态，值见{@value QR_CODE_TRANS_STATE_SUCCESS}{@value QR_CODE_TRANS_STATE_UNKNOWN}
     */
    public static final String QR_CODE_TRANS_STATE = "qrCodeTransactionState";

    /**
     * 响应Q码支付共有,二维码支付结果状态成功值
     */
    public static final String QR_CODE_TRANS_STATE_SUCCESS = "1";

    /**
     * 响应Q码支付共有,二维码支付结果状态未知值，针对未知状态的交易使用方会进行额外请求获得真实状态
     */
    public static final String QR_CODE_TRANS_STATE_UNKNOWN = "2";

    /**
     * 响应Q码支付共有,渠道方名称
     */
    public static final String TRANS_PLATFORM = "transactionPlatform";

    /**
     * 查询收款记录时响应额外字段,业务类型 0:刷卡 1:支付宝 2:微信 4:银联扫码
     */
    public static final int TRANS_PLATFORM_WX = 2;

    /**
     * 查询收款记录时响应额外字段,业务类型 0:刷卡 1:支付宝 2:微信 4:银联扫码
     */
    public static final int TRANS_PLATFORM_ALI = 1;

    /**
     * 查询收款记录时响应额外字段,业务类型 0:刷卡 1:支付宝 2:微信 4:银联扫码
     */
    public static final int TRANS_PLATFORM_UNION = 4;

    /**
     * 查询收款记录时响应额外字段,业务类型 0:刷卡 1:支付宝 2:微信 4:银联扫码
     */
    public static final int TRANS_PLATFORM_CARD = 0;

    /**
     * 查询收款记录时响应额外字段,交易创建时间戳
     */
    public static final String TRANS_CREATED_TIME = "transCreatedTime";

    /**
     * 请求的action type参数名
     */
    public static final String EXTRA_ACTION_TYPE = "actionType";

    /**
     * 免密配置参数名
     */
    public static final String EXTRA_IS_FREE_PWD_TRADE = "is_free_pwd_trade";

    /**
     * 查询电子签名配置响应,参数名
     */
    public static final String EXTRA_ELECTRONIC_SIGNATURE_STATUS = "electronic_signature_status";

    /**
     * 扫码信息参数名
     */
    public static final String SCANNER_INFO = "scannerInfo";

    /**
     * 查询收款记录响应,list的参数名
     */
    public static final String TRADE_LIST = "tradeList";

    /**
     * 后台跟手刷交接约定的结果回传接口
     */
    public static final String RESULT_ACTION = "";

    /**
     * P5的结果统一接口
     */
    public static final String LS_RESULT_ACTION = "";

    /**
     * P5的请求统一接口
     */
    public static final String LS_REQUEST_ACTION = "";


    /**
     * P5的result接口的返回参数
     */
    public static final String LS_RESULT_CODE = "resultCode";

    /**
     * P5的result接口的版本参数
     */
    public static final String LS_VERSION = "version";

    /**
     * 收银通本身apk包名
     */
    public static final String SYT_POS_PACKAGE_NAME = "";

    /**
     * 打印成功与否
     */
    public static final String PRINT_SUCCESS = "print_success";
}
