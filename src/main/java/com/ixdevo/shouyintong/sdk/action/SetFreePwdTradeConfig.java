/*
 * Request/response pair for the set_pos_free_pwd_trade_config action. Req sends the flag and
 * maxAmount but no minimum, and always passes checkArgs; Resp adds nothing.
 */
package com.ixdevo.shouyintong.sdk.action;

import com.ixdevo.shouyintong.sdk.action.base.BaseReq;
import com.ixdevo.shouyintong.sdk.action.base.BaseResp;

public class SetFreePwdTradeConfig {

    public static class Req extends BaseReq {

        public boolean isFreePwdTrade;
        public int maxAmount;

        @Override
        public boolean checkArgs() {
            return true;
        }

        @Override
        public String getType() {
            return "set_pos_free_pwd_trade_config";
        }
    }

    public static class Resp extends BaseResp {
    }
}
