/*
 * Request/response pair for the set_tmk_region_info action. Req carries an int kapId and a posType
 * string, neither checked by checkArgs; Resp adds nothing to BaseResp.
 */
package com.ixdevo.shouyintong.sdk.action;

import com.ixdevo.shouyintong.sdk.action.base.BaseReq;
import com.ixdevo.shouyintong.sdk.action.base.BaseResp;

public class SetTmkRegionInfo {

    public static class Req extends BaseReq {

        public int kapId;
        public String posType;

        @Override
        public boolean checkArgs() {
            return true;
        }

        @Override
        public String getType() {
            return "set_tmk_region_info";
        }
    }

    public static class Resp extends BaseResp {
    }
}
