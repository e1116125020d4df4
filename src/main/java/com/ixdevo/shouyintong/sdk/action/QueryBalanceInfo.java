/*
 * Request/response pair for the get_balance_info action. Req has no fields and always passes
 * checkArgs; Resp returns an int amount.
 */
package com.ixdevo.shouyintong.sdk.action;

import com.ixdevo.shouyintong.sdk.action.base.BaseReq;
import com.ixdevo.shouyintong.sdk.action.base.BaseResp;

public class QueryBalanceInfo {

    public static class Req extends BaseReq {

        @Override
        public boolean checkArgs() {
            return true;
        }

        @Override
        public String getType() {
            return "get_balance_info";
        }
    }

    public static class Resp extends BaseResp {

        public int amount;
    }
}
