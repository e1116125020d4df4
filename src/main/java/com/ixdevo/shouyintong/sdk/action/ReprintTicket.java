/*
 * Request/response pair for the reprint_ticket action. Req carries four string identifiers and an
 * int transType, none of which checkArgs examines; Resp returns a TradeInfo and a printSuccess
 * flag.
 */
package com.ixdevo.shouyintong.sdk.action;

import com.ixdevo.shouyintong.sdk.action.base.BaseReq;
import com.ixdevo.shouyintong.sdk.action.base.BaseResp;
import com.ixdevo.shouyintong.sdk.info.TradeInfo;

public class ReprintTicket {

    public static class Req extends BaseReq {

        public String orderId;
        public String referenceNo;
        public int transType;
        public String flowId;
        public String transactionId;

        @Override
        public boolean checkArgs() {
            return true;
        }

        @Override
        public String getType() {
            return "reprint_ticket";
        }
    }

    public static class Resp extends BaseResp {

        public TradeInfo tradeInfo;
        public boolean printSuccess;
    }
}
