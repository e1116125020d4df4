/*
 * Request and response pair for reading a magnetic stripe card: the request is tagged "mag_card"
 * and needs no arguments, and the response carries the card data as a string.
 */
package com.ixdevo.shouyintong.sdk.action;

import com.ixdevo.shouyintong.sdk.action.base.BaseReq;
import com.ixdevo.shouyintong.sdk.action.base.BaseTransResp;

public class MagCardInfo {

    public static class Req extends BaseReq {

        @Override
        public boolean checkArgs() {
            return true;
        }

        @Override
        public String getType() {
            return "mag_card";
        }
    }

    public static class Resp extends BaseTransResp {

        /**
         * 磁条卡数据
         */
        public String magCardInfo;
    }

}
