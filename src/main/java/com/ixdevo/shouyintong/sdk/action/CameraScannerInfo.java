/*
 * Request and response pair for a camera scan: the request is tagged "camera_scanner" and passes
 * checkArgs with no fields set, and the response adds the scan text to the common trade response.
 */
package com.ixdevo.shouyintong.sdk.action;

import com.ixdevo.shouyintong.sdk.action.base.BaseReq;
import com.ixdevo.shouyintong.sdk.action.base.BaseTransResp;

public class CameraScannerInfo {

    public static class Req extends BaseReq {

        /**
         * 是否使用系统默认扫码界面
         */
        public boolean isSystemScanner = false;

        @Override
        public boolean checkArgs() {
            return true;
        }

        @Override
        public String getType() {
            return "camera_scanner";
        }
    }

    public static class Resp extends BaseTransResp {

        /**
         * 扫码信息
         */
        public String scannerInfo;
    }

}
