/*
 * Pairs a paged transaction-list query with a response that holds a list of TradeInfo.
 */
package com.ixdevo.shouyintong.sdk.action;

import com.ixdevo.shouyintong.sdk.action.base.BaseReq;
import com.ixdevo.shouyintong.sdk.action.base.BaseResp;
import com.ixdevo.shouyintong.sdk.info.TradeInfo;

import java.util.List;

public class TransQueryList {

    public static class Req extends BaseReq {

        public String merchantId;
        public int pageIndex;
        public int pageSize;

        @Override
        public boolean checkArgs() {
            // pageIndex and pageSize are not range-checked, so zero or negative values still pass
            // validation.
            return true;
        }

        @Override
        public String getType() {
            return "trans_query_list";
        }
    }

    public static class Resp extends BaseResp {

        public List<TradeInfo> tradeInfoList;
    }
}
