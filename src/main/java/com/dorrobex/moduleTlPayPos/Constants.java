/*
 * Holds shared constants for log levels, lifecycle event names, vendor labels, result codes and
 * transaction type codes. It also provides a lookup that maps a log level name to its
 * android.util.Log priority.
 */
package com.dorrobex.moduleTlPayPos;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class Constants {
    public static final String DEFAULT_TAG = "kmlogger";

    public static final String LOG_LEVEL_DEBUG = "DEBUG";

    public static final String LOG_LEVEL_INFO = "INFO";

    public static final String LOG_LEVEL_WARN = "WARN";

    public static final String LOG_LEVEL_ERROR = "ERROR";

    public static final String EVENT_BUS_ONRESUME = "ACTIVITY_ONRESUME";

    public static final String EVENT_BUS_ONPAUSE = "ACTIVITY_ONPAUSE";

    public static final String VENDOR_LKL = "Lkl";
    public static final String VENDOR_SUMMI = "Sunmi";
    public static final String VENDOR_LIANDI = "LANDI";
    public static final String VENDOR_CENTERM = "Centerm";

    public static final String LINE_SPACING = "||";

    /**
     * Card passes these to Util.apiJsonResult: 0 for success and 1 for any error.
     */
    public static final int RET_SUCCESS_CODE = 0;
    public static final int RET_ERROR_CODE = 1;

    public static final String TRANSACTION_TYPE_NO = "001";
    public static final String TRANSACTION_TYPE_CONSUME = "002";
    public static final String TRANSACTION_TYPE_CANCEL = "003";
    public static final String TRANSACTION_TYPE_REFUND = "004";



    /**
     * Builds a fresh map on every call, so a caller may change the result without affecting later
     * lookups.
     */
    public static final HashMap<String,Integer> getAllSupportType(){
        HashMap<String,Integer> mapSupportType = new HashMap<String,Integer>(16) ;
        mapSupportType.put(LOG_LEVEL_DEBUG, Log.DEBUG) ;
        mapSupportType.put(LOG_LEVEL_INFO, Log.INFO);
        mapSupportType.put(LOG_LEVEL_WARN, Log.WARN);
        mapSupportType.put(LOG_LEVEL_ERROR, Log.ERROR);
        return mapSupportType ;
    }

    /**
     * Scans the level names for an exact, case-sensitive match and returns its Log priority; for
     * example "WARN" gives Log.WARN. An unknown name returns 0, and a null key throws at
     * compareTo.
     */
    public static final int getSupportLogLevel(String key){
        Set<String> tempKeys = getAllSupportType().keySet() ;
        Iterator<String> iterator = tempKeys.iterator() ;
        while(iterator.hasNext()){
            String temp = iterator.next() ;
            if(key.compareTo(temp) == 0){
                return getAllSupportType().get(temp).intValue() ;
            }
        }
        return 0 ;
    }
}
