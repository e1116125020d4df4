/*
 * Request/response pair for the pre_auth action. Req carries an amount and customOrderId; Resp
 * returns a TradeInfo.
 */
package com.ixdevo.shouyintong.sdk.action;

import android.text.TextUtils;

import com.ixdevo.shouyintong.sdk.action.base.BaseReq;
import com.ixdevo.shouyintong.sdk.action.base.BaseResp;
import com.ixdevo.shouyintong.sdk.info.TradeInfo;

public class PreAuth {

    public static class Req extends BaseReq {

        public long amount;
        public String customOrderId;

        @Override
        public boolean checkArgs() {
            // Only customOrderId is checked: null or empty fails, while any amount, 0 or negative
            // included, passes.
            return !TextUtils.isEmpty(customOrderId);
        }

        @Override
        public String getType() {
            return "pre_auth";
        }
    }

    public static class Resp extends BaseResp {

        public TradeInfo tradeInfo;
    }
}
