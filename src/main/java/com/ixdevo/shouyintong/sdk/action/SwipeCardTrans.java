/*
 * Pairs a swipe-card payment request, an amount plus flags, with a response carrying the resulting
 * TradeInfo.
 */
package com.ixdevo.shouyintong.sdk.action;

import android.text.TextUtils;

import com.ixdevo.shouyintong.sdk.action.base.BaseReq;
import com.ixdevo.shouyintong.sdk.action.base.BaseResp;
import com.ixdevo.shouyintong.sdk.info.TradeInfo;

public class SwipeCardTrans {

    public static class Req extends BaseReq {

        public long amount;
        public String customOrderId;
        public boolean isD0;
        public boolean royaltyFlagPos;
        public int viewShowType;

        @Override
        public boolean checkArgs() {
            // Only customOrderId is validated. amount is not checked, so zero or a negative value
            // still passes checkArgs.
            return !TextUtils.isEmpty(customOrderId);
        }

        @Override
        public String getType() {
            return "swipe_trans";
        }
    }

    public static class Resp extends BaseResp {

        public TradeInfo tradeInfo;
    }
}
