/*
 * Request/response pair for the electronic_signature action. Req carries one flag and checkArgs
 * always returns true; Resp adds nothing to BaseResp.
 */
package com.ixdevo.shouyintong.sdk.action;

import com.ixdevo.shouyintong.sdk.action.base.BaseReq;
import com.ixdevo.shouyintong.sdk.action.base.BaseResp;

public class ElectronicSignature {

    public static class Req extends BaseReq {

        /**
         * Defaults to false when left unset.
         */
        public boolean isElectronicSignature;

        @Override
        public boolean checkArgs() {
            return true;
        }

        @Override
        public String getType() {
            return "electronic_signature";
        }
    }

    public static class Resp extends BaseResp {
    }
}
