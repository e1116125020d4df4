/*
 * Hooks into the app lifecycle: at startup it initialises the log writer with the app id, and on
 * each activity resume or pause it updates the static isForeground flag and posts a matching event
 * on the default EventBus.
 */
package com.dorrobex.moduleTlPayPos;

import android.app.Activity;
import android.content.Context;

import com.uzmap.pkg.uzcore.uzmodule.AppInfo;
import com.uzmap.pkg.uzcore.uzmodule.ApplicationDelegate;

import org.greenrobot.eventbus.EventBus;

public class KmLoggerDelegate extends ApplicationDelegate  {

    private static KmXlog logger=new KmXlog();
    /**
     * Static, so one flag is shared by all instances even though the hooks assign it through this.
     */
    public static boolean isForeground = false;

    @Override
    public void onApplicationCreate(Context context, AppInfo appInfo) {
        logger.init(appInfo.appId);
    }

    @Override
    public void onActivityResume(Activity activity, AppInfo appInfo) {
        super.onActivityResume(activity, appInfo);
        this.isForeground=true;
        // The flag is set before Constants.EVENT_BUS_ONRESUME is posted to the subscribers of the
        // default EventBus.
        EventBus.getDefault().post(Constants.EVENT_BUS_ONRESUME);
    }

    @Override
    public void onActivityPause(Activity activity, AppInfo appInfo) {
        super.onActivityPause(activity, appInfo);
        this.isForeground=false;
        EventBus.getDefault().post(Constants.EVENT_BUS_ONPAUSE);
    }

    @Override
    public void onActivityFinish(Activity activity, AppInfo appInfo) {
        super.onActivityFinish(activity, appInfo);
    }
}
