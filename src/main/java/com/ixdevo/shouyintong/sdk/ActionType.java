package com.ixdevo.shouyintong.sdk;

/**
 * 收银通 action type 集合
 * 各交易具体请求信息及参数请参考上层应用文档
 */

public interface ActionType {
    //=======================POS设备信息========================
    /**
     * 获取POS链接状态
     * @see Constants
     */
    String IS_POS_DEVICE_LOGIN = "is_pos_device_login";

    /**
     * 请求查询POS SN
     * @see Constants
     */
    String QUERY_DEVICE_SN = "query_device_sn";

    /**
     * 请求锁定POS
     */
    String LOCK_POS = "lock_pos";

    /**
     * 请求POS激活信息
     */
    String POS_ACTIVATE = "pos_activate";

    /**
     * 设置用户辖区
     */
    String SET_TMK_REGION_INFO = "set_tmk_region_info";
    //==========================发起支付==========================
    /**
     * 磁条卡
     */
    String MAG_CARD = "";

    /**
     * 设置免密配置
     */
    String SET_POS_FREE_PWD_TRADE_CONFIG = "set_pos_free_pwd_trade_config";

    /**
     * 获取免密配置
     */
    String GET_POS_FREE_PWD_TRADE_CONFIG = "get_pos_free_pwd_trade_config";

    /**
     * B扫C
     */
    String QRPAY_B_SCAN_C = "b_scan_c";

    /**
     * 旧版C扫B微信
     */
    String QRPAY_C_SCAN_B_WX = "";

    /**
     * 旧版C扫B支付宝
     */
    String QRPAY_C_SCAN_B_ZFB = "";

    /**
     * 旧版C扫B银联
     */
    String QRPAY_C_SCAN_B_YL = "";

    /**
     * 发起预授权操作
     * @see Constants
     */
    String PRE_AUTH = "";

    /**
     * 发起预授权完成操作
     * @see Constants
     */
    String PRE_AUTH_DONE = "pre_auth_done";
    String SWIPE_TRANS = "swipe_trans";
    //==========================电子签名==========================
    /**
     * 请求输入电子签名
     * @see Constants
     */
    String ELECTRONIC_SIGNATURE = "electronic_signature";

    /**
     * 请求打印交易单
     * @see Constants
     */
    String PRINT_TICKET = "print_ticket";

    /**
     * 绑定pos签名
     * @see Constants
     */
    String POS_SIGN = "pos_sign";

    String ELECTRONIC_SIGNATURE_STATUS = "electronic_signature_status";

    /**
     * 请求查询余额信息
     * @see Constants
     */
    String QUERY_BALANCE_INFO = "get_balance_info";
    //=======================退款与撤销=================================
    /**
     * 执行通用退款操作
     * @see Constants
     */
    String INPUT_CARD_REFUND = "input_card_refund";
    String QRPAY_REFUND = "scan_pay_refund";

    /**
     * 执行预授权取消操作
     * @see Constants
     */
    String PRE_AUTH_CANCEL = "pre_auth_cancel";
    String PRE_AUTH_CANCEL_BY_INPUT = "pre_auth_cancel_by_input";
    String PRE_AUTH_DONE_CANCEL = "pre_auth_done_cancel";
    String PRE_AUTH_DONE_CANCEL_BY_INPUT = "pre_auth_done_cancel_by_input";
    String PRE_AUTH_DONE_NOTIFY = "pre_auth_done_notify";
    String PRE_AUTH_DONE_BY_INPUT = "pre_auth_done_by_input";
    //====================打印=============================
    /**
     * 请求补打上一笔交易
     * @see Constants
     */
    String REPRINT_TICKET = "reprint_ticket";

    /**
     * 设置打印收银员
     * @see Constants
     */
    String SETTING_PRINT_CASHIER = "setting_print_cashier";

    /**
     * 设置打印小票标题
     * @see Constants
     */
    String SETTING_PRINT_STORE_NAME = "setting_print_store_name";

    /**
     * 设置打印小票店铺信息
     * @see Constants
     */
    String SETTING_PRINT_STORE_INFO = "setting_print_store_info";
    //====================查询与进入===============================
    /**
     * 请求进入扫码界面
     */
    String CAMERA_SCANNER = "camera_scanner";

    /**
     * 刷卡查询(退货序列)
     */
    String SWIPE_REFUND = "swipe_refund";

    /**
     * 撤销界面
     */
    String SWIPE_REVOKE = "swipe_revoke";

    //===================请求查询=============================

    /**
     * 查询单笔交易详情
     * @see Constants
     */
    String TRANS_QUERY_DETAIL = "trans_query_detail";

    /**
     * 查询收款列表
     * @see Constants
     */
    String TRANS_QUERY_LIST = "trans_query_list";

    //内容提供者
    /**
     * 内容提供者Url头
     */
    String COMMON_PROVIDER = "content://com.ixdevo.android.pospay.provider/";

}
