/*
 * Request/response pair for the query_device_sn action. Req has no fields and always passes
 * checkArgs; Resp returns a string in deviceSn.
 */
package com.ixdevo.shouyintong.sdk.action;

import com.ixdevo.shouyintong.sdk.action.base.BaseReq;
import com.ixdevo.shouyintong.sdk.action.base.BaseResp;

public class QueryDeviceSn {

    public static class Req extends BaseReq {

        @Override
        public boolean checkArgs() {
            return true;
        }

        @Override
        public String getType() {
            return "query_device_sn";
        }
    }

    public static class Resp extends BaseResp {

        public String deviceSn;
    }
}
