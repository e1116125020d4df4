/* Stand-in for the host engine's application hook: the engine calls it at the app's start and on each activity change. */
package com.uzmap.pkg.uzcore.uzmodule;

import android.app.Activity;
import android.content.Context;

public abstract class ApplicationDelegate {

    public void onApplicationCreate(Context context, AppInfo appInfo) {
    }

    public void onActivityResume(Activity activity, AppInfo appInfo) {
    }

    public void onActivityPause(Activity activity, AppInfo appInfo) {
    }

    public void onActivityFinish(Activity activity, AppInfo appInfo) {
    }
}
