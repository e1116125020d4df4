/*
 * Shared constants for the payment code: merchant credentials, trade modes and result codes,
 * business and menu codes, outgoing broadcast action names, card-reading and initialisation
 * states, error codes, and order-type names. Every member is static, so values are read straight
 * off the class without an instance. Many string codes repeat across groups, so a value only has
 * meaning together with the group it is compared against.
 */
package com.calmeto.smartpos;

public class ConstantValue {

    //商户AppId
    public static String I = "YOUR_APP_ID";
    //商户AppKey
    public static String K = "YOUR_APP_KEY";

    //交易模式-扫码模式
    public static final String TRADE_MODE_SCAN = "001";
    //交易模式-推送模式
    public static final String TRADE_MODE_PUSH = "002";
    //交易模式-内部调用
    public static final String TRADE_MODE_INTERNAL = "003";

    //交易成功
    public static final String TRADE_SUCCESS_CODE = "00";
    //交易失败
    public static final String TRADE_FAILED_CODE = "01";
    // 处理中
    public static final String TRADE_PROCESSING_CODE = "02";

    //银联卡业务
    public static final String UNION_CARD = "1";
    //外卡卡业务
    public static final String FOREIGN_CARD = "2";
    //刷卡业务
    public static final String CARD_BUSINESS = "1";
    //导航栏
    public static final String NAVIGATION_BAR = "9";
    //状态栏业务
    public static final String STATUS_BAR = "8";
    //企业管理
    public static final String MANAGE = "6";
    //结算单
    public static final String SETTLE = "4";
    //设置
    public static final String SETTING = "11";
    //扫码业务
    public static final String QR_BUSINESS = "2";
    //二维码业务
    public static final String QR_CODE = "1";
    //二维码扫描
    public static final String QR_SCAN = "2";
    //订单
    public static final String ORDER = "3";
    //预授权
    public static final String PRE_AUTH = "5";
    //小票打印
    public static final String RECEIPT_PRINT = "3";
    //退货
    public static final String RETURN_GOODS = "4";
    //预消费
    public static final String PRE_CONSUME = "6";
    //预消费撤销
    public static final String PRE_CONSUME_UNDO = "11";
    //预消费完成
    public static final String PRE_CONSUME_COMPLETE = "10";

    //预消费完成撤销
    public static final String PRE_CONSUME_COMPLETE_UNDO = "12";

    //终端初始化
    public static final String INIT_DEVICE = "7";
    //消费
    public static final String PURCHASE = "1";
    //撤销
    public static final String PURCHASE_VOID = "2";
    //预授权完成
    public static final String PRE_AUTH_COMPLETE = "7";

    //预授权完成撤销
    public static final String PRE_AUTH_COMPLETE_UNDO = "9";
    //预授权撤销
    public static final String PRE_AUTH_UNDO = "8";


    //交易成功
    public static final String ACTION_TRANS_SUCCESS = "com.calmeto.smartpos.action.out.trans_success";
    //交易成功
    public static final String ACTION_PAY_SUCCESS = "com.calmeto.smartpos.action.out.pay_success";
    //交易失败
    public static final String ACTION_PAY_FAILED = "com.calmeto.smartpos.action.out.pay_failed";
    //交易取消
    public static final String ACTION_PAY_CANCEL = "com.calmeto.smartpos.action.out.pay_cancel";
    //交易进行中
    public static final String ACTION_PAY_PROCESSING = "com.calmeto.smartpos.action.out.pay_processing";
    //mpos/pos 初始化失败
    public static final String ACTION_INIT_FAILED = "com.calmeto.smartpos.action.out.init_failed";

    //读卡准备
    public static final int READ_CARD_READY = 10000000;
    //读卡开始 -内部开放
    public static final int READ_CARD_START = 10000001;
    //初始化成功
    public static final int INIT_SUCCESS = 50000000;
    //初始化失败
    public static final int INIT_FAIL = 50000001;
    //读卡延时
    public static final int READ_CARD_DELAY = 40000004;
    //读卡延时失败
    public static final int READ_CARD_DELAY_FAILED = 40000005;
    //读卡成功
    public static final int READ_CARD_SUCCESS = 30000003;
    //读卡失败
    public static final int READ_CARD_FAILED = 90000009;
    //解码成功
    public static final int DECODE_SUCCESS = 1;

    //EID 初始化成功
    public static final int EID_INIT_SUCCESS = 0x01;
    /**
     * ERR_INNER_CID and ERR_NOT_INIT fill the two gaps, 4004 and 4015, in the 4001 to 4016 run of
     * exposed codes below, so every 4xxx code here is distinct and a new code needs a number
     * outside that run to stay so.
     */
    public static final int ERR_INNER_CID = 4004;
    //未初始化
    public static final int ERR_NOT_INIT = 4015;


    //exposed errCode
    //APPID为空
    public static final int ERR_APP_ID_NULL = 4001;
    //DNS异常
    public static final int ERR_DNS_EXCEPTION = 4002;
    //网络异常
    public static final int ERR_NETWORK_EXCEPTION = 4003;
    //连接超时
    public static final int ERR_NETWORK_CONNECT_TIMEOUT = 4005;
    //读卡数据为空
    public static final int ERR_IDCARD_DATA_NULL = 4006;
    //读卡数据解码异常
    public static final int ERR_IDCARD_DATA_DECODE_EXCEPTION = 4007;
    //网络未链接
    public static final int ERR_NETWORK_NOT_CONNECTED = 4008;
    //设备信息为空
    public static final int ERR_DEVICE_INFO_NULL = 4009;
    //设备不支持NFC
    public static final int ERR_NFC_NOT_SUPPORT = 4010;
    //NFC未开启
    public static final int ERR_NFC_CLOSED = 4011;
    //缺少权限
    public static final int ERR_PERMISSION_NOT_GRANTED = 4012;
    //未找到金融SDK
    public static final int FINANCE_SDK_NOT_FOUND = 4013;

    //HTTP 错误
    public static final int HTTP_UNKNOWN_ERROR = 4014;
    //出行交易参数错误
    public static final int ERR_TRAVEL_PARAMS_ERROR = 4016;

    //账户异常
    public static final int ERR_ACCOUNT_EXCEPTION = 5001;

    /**
     * Order types as upper-case names, each value distinct. The class holds no mapping between
     * these names and the numeric trade codes above, such as PRE_AUTH or PURCHASE_VOID, so the two
     * sets only stay in step by hand.
     */
    public static final String ORDER_TYPE_PRE_AUTH = "PREAUTH";
    public static final String ORDER_TYPE_PRE_AUTH_CANCEL = "PREAUTH_CANCEL";
    public static final String ORDER_TYPE_PRE_AUTH_COMPLETE = "PREAUTH_COMPLETE";
    public static final String ORDER_TYPE_PRE_AUTH_COMPLETE_CANCEL = "PREAUTH_COMPLETE_CANCEL";
    public static final String ORDER_TYPE_PRE_CONSUME = "PRECONSUME";
    public static final String ORDER_TYPE_PRE_CONSUME_CANCEL = "PRECONSUME_CANCEL";
    public static final String ORDER_TYPE_PRE_CONSUME_COMPLETE = "PRECONSUME_COMPLETE";
    public static final String ORDER_TYPE_PRE_CONSUME_COMPLETE_CANCEL = "PRECONSUME_COMPLETE_CANCEL";
    public static final String ORDER_TYPE_PURCHASE = "PURCHASE";
    public static final String ORDER_TYPE_PURCHASE_REFUND = "PURCHASE_REFUND";
    public static final String ORDER_TYPE_PURCHASE_VOID = "PURCHASE_VOID";

    //订单查询
    public static final String ORDER_QUERY_BUSINESS = "10";
}
