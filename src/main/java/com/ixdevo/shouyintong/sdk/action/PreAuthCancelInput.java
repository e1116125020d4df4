/*
 * Request and response for cancelling a pre-authorisation from entered details, tagged
 * "pre_auth_cancel_by_input"; the response returns a TradeInfo.
 */
package com.ixdevo.shouyintong.sdk.action;

import android.text.TextUtils;

import com.ixdevo.shouyintong.sdk.action.base.BaseReq;
import com.ixdevo.shouyintong.sdk.action.base.BaseResp;
import com.ixdevo.shouyintong.sdk.info.TradeInfo;

public class PreAuthCancelInput {

    public static class Req extends BaseReq {

        /**
         * 交易金额 单位分
         */
        public long amount;

        /**
         * 自定义订单号
         */
        public String customOrderId;

        /**
         * 卡号
         */
        public String cardNo;

        /**
         * 过期时间
         */
        public String cardDate;

        /**
         * 授权码
         */
        public String authCode;

        public String dataTime;

        @Override
        public boolean checkArgs() {
            // Only customOrderId is checked, so a request with a zero amount or an empty card
            // number, expiry date or authorisation code still passes.
            return !TextUtils.isEmpty(customOrderId);
        }

        @Override
        public String getType() {
            return "pre_auth_cancel_by_input";
        }
    }

    public static class Resp extends BaseResp {

        public TradeInfo tradeInfo;
    }

}
