/*
 * Request/response pair for the scan_pay_refund action. Req refers to the original trade by
 * oriOrderId and referenceNo and carries a refund amount; it has no customOrderId, and checkArgs
 * always returns true.
 */
package com.ixdevo.shouyintong.sdk.action;

import com.ixdevo.shouyintong.sdk.action.base.BaseReq;
import com.ixdevo.shouyintong.sdk.action.base.BaseResp;
import com.ixdevo.shouyintong.sdk.info.TradeInfo;

public class QrPayRefund {

    public static class Req extends BaseReq {

        public long amount;
        public String oriOrderId;
        public String referenceNo;

        @Override
        public boolean checkArgs() {
            return true;
        }

        @Override
        public String getType() {
            return "scan_pay_refund";
        }
    }

    public static class Resp extends BaseResp {

        public TradeInfo tradeInfo;
    }
}
