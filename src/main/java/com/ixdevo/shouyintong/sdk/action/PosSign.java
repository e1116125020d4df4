/*
 * Request/response pair for the pos_sign action. Req has no fields and always passes checkArgs;
 * Resp returns merchant and terminal identifiers plus a batch number, all as strings.
 */
package com.ixdevo.shouyintong.sdk.action;

import com.ixdevo.shouyintong.sdk.action.base.BaseReq;
import com.ixdevo.shouyintong.sdk.action.base.BaseResp;

public class PosSign {

    public static class Req extends BaseReq {

        @Override
        public boolean checkArgs() {
            return true;
        }

        @Override
        public String getType() {
            return "pos_sign";
        }
    }

    public static class Resp extends BaseResp {

        public String merchantId;
        public String merchantName;
        public String terminalId;
        public String batchNo;
    }
}
