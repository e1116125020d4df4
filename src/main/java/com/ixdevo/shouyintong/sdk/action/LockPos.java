/*
 * Request/response pair for the lock_pos action. Req carries one lock flag and always passes
 * checkArgs; Resp adds nothing to BaseResp.
 */
package com.ixdevo.shouyintong.sdk.action;

import com.ixdevo.shouyintong.sdk.action.base.BaseReq;
import com.ixdevo.shouyintong.sdk.action.base.BaseResp;

public class LockPos {

    public static class Req extends BaseReq {

        public boolean isLock;

        @Override
        public boolean checkArgs() {
            return true;
        }

        @Override
        public String getType() {
            return "lock_pos";
        }
    }

    public static class Resp extends BaseResp {
    }
}
