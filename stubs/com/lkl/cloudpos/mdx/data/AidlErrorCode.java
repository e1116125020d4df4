// Stand-in for the LKL device service's error codes (outside SDK): the members this project calls.
package com.lkl.cloudpos.mdx.data;

public class AidlErrorCode {

    public static class MerchantMsg {
        public static final int ERROR_AUTHAPP = 1;
        public static final int ERROR_AUTHBINDFAIL = 2;
        public static final int ERROR_MSGFAIL = 3;
        public static final int ERROR_PARAMETER = 4;
    }

    public static class Printer {
        public static final int ERROR_PRINT_NOPAPER = 1;
        public static final int ERROR_PRINT_HOT = 2;
        public static final int ERROR_PRINT_UNKNOWN = 3;
        public static final int ERROR_DEV_NOT_OPEN = 4;
        public static final int ERROR_DEV_IS_BUSY = 5;
        public static final int ERROR_PRINT_BITMAP_WIDTH_OVERFLOW = 6;
        public static final int ERROR_PRINT_BITMAP_OTHER = 7;
        public static final int ERROR_PRINT_BARCODE_OTHER = 8;
        public static final int ERROR_PRINT_ILLIGALARGUMENT = 9;
        public static final int ERROR_PRINT_TEXT_OTHER = 10;
        public static final int ERROR_PRINT_DATA_MAC = 11;
    }
}
