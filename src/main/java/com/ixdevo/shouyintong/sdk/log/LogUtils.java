/*
 * Static logging facade that forwards every level call to a replaceable LogProxy. The default
 * proxy writes to android.util.Log only while its debug flag is set, and that flag starts false,
 * so nothing is printed until setDebug(true) is called.
 */
package com.ixdevo.shouyintong.sdk.log;

import android.util.Log;

/**
 * 日志打印
 */
public class LogUtils {

    private static LogUtils.LogProxy logProxy;

    static {
        logProxy = new LogProxy() {

            // Kept inside the default proxy, so a proxy installed later through setProxy does not
            // inherit this value.
            private boolean isDebug;

            @Override
            public void setDebug(boolean isDebug) {
                this.isDebug = isDebug;
            }

            @Override
            public void e(String tag, String msg) {
                if (isDebug) {
                    Log.e(tag, msg);
                }
            }

            @Override
            public void w(String tag, String msg) {
                if (isDebug) {
                    Log.w(tag, msg);
                }
            }

            @Override
            public void i(String tag, String msg) {
                if (isDebug) {
                    Log.i(tag, msg);
                }
            }

            @Override
            public void v(String tag, String msg) {
                if (isDebug) {
                    Log.v(tag, msg);
                }
            }

            @Override
            public void d(String tag, String msg) {
                if (isDebug) {
                    Log.d(tag, msg);
                }
            }
        };
    }

    public static void e(String tag, String msg) {
        logProxy.e(tag, msg);
    }

    public static void w(String tag, String msg) {
        logProxy.w(tag, msg);
    }

    public static void i(String tag, String msg) {
        logProxy.i(tag, msg);
    }

    public static void v(String tag, String msg) {
        logProxy.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        logProxy.d(tag, msg);
    }

    public static void setDebug(boolean isDebug) {
        logProxy.setDebug(isDebug);
    }

    /**
     * Replaces the current proxy outright, and later setDebug calls go to the new proxy. Passing
     * null makes every later log call throw NullPointerException.
     */
    public static void setProxy(LogUtils.LogProxy proxy) {
        logProxy = proxy;
    }

    public interface LogProxy {
        void setDebug(boolean isDebug);

        void e(String tag, String msg);

        void w(String tag, String msg);

        void i(String tag, String msg);

        void v(String tag, String msg);

        void d(String tag, String msg);
    }
}
