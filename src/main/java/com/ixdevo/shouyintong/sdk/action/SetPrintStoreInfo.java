/*
 * Request/response pair for the setting_print_store_info action. Req sets storeName and cashier
 * together, neither of them checked; Resp adds nothing to BaseResp.
 */
package com.ixdevo.shouyintong.sdk.action;

import com.ixdevo.shouyintong.sdk.action.base.BaseReq;
import com.ixdevo.shouyintong.sdk.action.base.BaseResp;

public class SetPrintStoreInfo {

    public static class Req extends BaseReq {

        public String storeName;
        public String cashier;

        @Override
        public boolean checkArgs() {
            return true;
        }

        @Override
        public String getType() {
            return "setting_print_store_info";
        }
    }

    public static class Resp extends BaseResp {
    }
}
