/*
 * Request/response pair for the pos_activate action. checkArgs returns true whatever authorizeCode
 * holds, null included; Resp adds nothing.
 */
package com.ixdevo.shouyintong.sdk.action;

import com.ixdevo.shouyintong.sdk.action.base.BaseReq;
import com.ixdevo.shouyintong.sdk.action.base.BaseResp;

public class PosActivate {

    public static class Req extends BaseReq {

        public String authorizeCode;

        @Override
        public boolean checkArgs() {
            return true;
        }

        @Override
        public String getType() {
            return "pos_activate";
        }
    }

    public static class Resp extends BaseResp {
    }
}
