/*
 * Request/response pair for the input_card_refund action. Req carries the amount, references to
 * the original trade, card data and a view option; Resp returns a TradeInfo.
 */
package com.ixdevo.shouyintong.sdk.action;

import android.text.TextUtils;

import com.ixdevo.shouyintong.sdk.action.base.BaseReq;
import com.ixdevo.shouyintong.sdk.action.base.BaseResp;
import com.ixdevo.shouyintong.sdk.info.TradeInfo;

public class InputCardRefund {

    public static class Req extends BaseReq {

        public long amount;
        public String oriOrderId;
        public String referenceNo;
        public String customOrderId;
        public String cardNo;
        public String dataTime;
        public int viewShowType;

        @Override
        public boolean checkArgs() {
            // Fails when customOrderId is null or empty; no other field, amount included, is
            // checked.
            return !TextUtils.isEmpty(customOrderId);
        }

        @Override
        public String getType() {
            return "input_card_refund";
        }
    }

    public static class Resp extends BaseResp {

        public TradeInfo tradeInfo;
    }
}
