/*
 * Request/response pair for the setting_print_store_name action. Req carries one storeName string,
 * accepted by checkArgs even when null; Resp adds nothing.
 */
package com.ixdevo.shouyintong.sdk.action;

import com.ixdevo.shouyintong.sdk.action.base.BaseReq;
import com.ixdevo.shouyintong.sdk.action.base.BaseResp;

public class SetPrintStoreName {

    public static class Req extends BaseReq {

        public String storeName;

        @Override
        public boolean checkArgs() {
            return true;
        }

        @Override
        public String getType() {
            return "setting_print_store_name";
        }
    }

    public static class Resp extends BaseResp {
    }
}
