/*
 * Request/response pair for the pre_auth_done_by_input action. Req has PreAuthDone's fields plus
 * card number, card date and a dataTime string; Resp returns a TradeInfo.
 */
package com.ixdevo.shouyintong.sdk.action;

import android.text.TextUtils;

import com.ixdevo.shouyintong.sdk.action.base.BaseReq;
import com.ixdevo.shouyintong.sdk.action.base.BaseResp;
import com.ixdevo.shouyintong.sdk.info.TradeInfo;

public class PreAuthDoneInput {

    public static class Req extends BaseReq {

        public long amount;
        public String authCode;
        public String customOrderId;
        public String cardNo;
        public String cardDate;
        public String dataTime;

        @Override
        public boolean checkArgs() {
            // Only customOrderId must be non-empty; the card fields and amount are not checked.
            return !TextUtils.isEmpty(customOrderId);
        }

        @Override
        public String getType() {
            return "pre_auth_done_by_input";
        }
    }

    public static class Resp extends BaseResp {

        public TradeInfo tradeInfo;
    }
}
