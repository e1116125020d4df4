/*
 * Request/response pair for the get_pos_free_pwd_trade_config action. Req has no fields and always
 * passes checkArgs; Resp returns a flag and two amount bounds.
 */
package com.ixdevo.shouyintong.sdk.action;

import com.ixdevo.shouyintong.sdk.action.base.BaseReq;
import com.ixdevo.shouyintong.sdk.action.base.BaseResp;

public class GetFreePwdTradeConfig {

    public static class Req extends BaseReq {

        @Override
        public boolean checkArgs() {
            return true;
        }

        @Override
        public String getType() {
            return "get_pos_free_pwd_trade_config";
        }
    }

    public static class Resp extends BaseResp {

        /**
         * Both bounds are int, unlike the long amounts of the trade requests.
         */
        public int maxAmount;
        public int minAmount;
        public boolean isFreePwdTrade;
    }
}
