/*
 * Delegates the installed-app check for a package name to Tools.isAppInstalled and returns its
 * answer unchanged.
 */
package com.telravik.pos.pay.sdk.utils;

import android.content.Context;

import com.calmeto.smartpos.Tools;

public class AndroidUtils {

    /**
     * 判断第三方应用是否存在
     */
    public static boolean isAppInstalled(Context context, String name) {
        return Tools.isAppInstalled(context, name);
    }
}
