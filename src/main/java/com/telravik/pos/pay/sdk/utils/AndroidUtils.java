package com.telravik.pos.pay.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AndroidUtils {

    /**
     * 判断第三方应用是否存在
     */
    public static boolean isAppInstalled(Context context, String name) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(name, 0);// 通过包名判断是否安装
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
