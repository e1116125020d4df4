/*
 * Pairs a request to revoke a swipe-card payment with a response that carries the resulting
 * TradeInfo.
 */
package com.ixdevo.shouyintong.sdk.action;

import android.text.TextUtils;

import com.ixdevo.shouyintong.sdk.action.base.BaseReq;
import com.ixdevo.shouyintong.sdk.action.base.BaseResp;
import com.ixdevo.shouyintong.sdk.info.TradeInfo;

public class SwipeCardRevoke {

    public static class Req extends BaseReq {

        public String oriOrderId;
        public String referenceNo;
        public String customOrderId;
        public String flowId;
        public int viewShowType;

        @Override
        public boolean checkArgs() {
            // TextUtils.isEmpty treats null and "" alike, so either one fails validation.
            // oriOrderId, referenceNo and flowId are never checked and may all be absent.
            return !TextUtils.isEmpty(customOrderId);
        }

        @Override
        public String getType() {
            return "swipe_revoke";
        }
    }

    public static class Resp extends BaseResp {

        public TradeInfo tradeInfo;
    }
}
