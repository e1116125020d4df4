/*
 * Pairs a single-transaction lookup request with a response that carries one TradeInfo.
 */
package com.ixdevo.shouyintong.sdk.action;

import com.ixdevo.shouyintong.sdk.action.base.BaseReq;
import com.ixdevo.shouyintong.sdk.action.base.BaseResp;
import com.ixdevo.shouyintong.sdk.info.TradeInfo;

public class TransQueryDetail {

    public static class Req extends BaseReq {

        public String orderId;
        public String referenceNo;
        public int transType;
        public String transactionId;

        @Override
        public boolean checkArgs() {
            // No field is required. Any mix of the lookup keys, including none at all, passes
            // validation.
            return true;
        }

        @Override
        public String getType() {
            return "trans_query_detail";
        }
    }

    public static class Resp extends BaseResp {

        public TradeInfo tradeInfo;
    }
}
