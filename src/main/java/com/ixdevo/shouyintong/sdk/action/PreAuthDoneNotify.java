/*
 * Request/response pair for the pre_auth_done_notify action. Req carries amount and authCode but,
 * unlike the other pre-auth requests, no customOrderId, and checkArgs always returns true.
 */
package com.ixdevo.shouyintong.sdk.action;

import com.ixdevo.shouyintong.sdk.action.base.BaseReq;
import com.ixdevo.shouyintong.sdk.action.base.BaseResp;
import com.ixdevo.shouyintong.sdk.info.TradeInfo;

public class PreAuthDoneNotify {

    public static class Req extends BaseReq {

        public long amount;
        public String authCode;

        @Override
        public boolean checkArgs() {
            return true;
        }

        @Override
        public String getType() {
            return "pre_auth_done_notify";
        }
    }

    public static class Resp extends BaseResp {

        public TradeInfo tradeInfo;
    }
}
