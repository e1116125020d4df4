/*
 * Request/response pair for the electronic_signature_status action. Req has no fields and always
 * passes checkArgs.
 */
package com.ixdevo.shouyintong.sdk.action;

import com.ixdevo.shouyintong.sdk.action.base.BaseReq;
import com.ixdevo.shouyintong.sdk.action.base.BaseResp;

public class ElectronicSignatureStatus {

    public static class Req extends BaseReq {

        @Override
        public boolean checkArgs() {
            return true;
        }

        @Override
        public String getType() {
            return "electronic_signature_status";
        }
    }

    public static class Resp extends BaseResp {

        /**
         * Defaults to false unless the response sets it.
         */
        public boolean isElectronicSignature;
    }
}
