/*
 * Request/response pair for the print_ticket action. Req wraps a PrinterContent and exposes it as
 * a string; Resp adds nothing to BaseResp.
 */
package com.ixdevo.shouyintong.sdk.action;

import com.ixdevo.shouyintong.sdk.action.base.BaseReq;
import com.ixdevo.shouyintong.sdk.action.base.BaseResp;
import com.ixdevo.shouyintong.sdk.printer.PrinterContent;

public class PrinterTicket {

    public static class Req extends BaseReq {

        public PrinterContent printerContent;

        /**
         * 打印内容: PrinterContent的JSON
         */
        public String getContent() {
            // Throws NullPointerException if printerContent is null, the one case checkArgs
            // rejects.
            return printerContent.toString();
        }

        @Override
        public boolean checkArgs() {
            return printerContent != null;
        }

        @Override
        public String getType() {
            return "print_ticket";
        }
    }

    public static class Resp extends BaseResp {
    }
}
