/*
 * Request/response pair whose type string is is_pos_device_login. Req carries one flag and always
 * passes checkArgs; Resp adds nothing to BaseResp.
 */
package com.ixdevo.shouyintong.sdk.action;

import com.ixdevo.shouyintong.sdk.action.base.BaseReq;
import com.ixdevo.shouyintong.sdk.action.base.BaseResp;

public class PosDeviceLoginSetting {

    public static class Req extends BaseReq {

        public boolean isPosDeviceLogin;

        @Override
        public boolean checkArgs() {
            return true;
        }

        @Override
        public String getType() {
            return "is_pos_device_login";
        }
    }

    public static class Resp extends BaseResp {
    }
}
