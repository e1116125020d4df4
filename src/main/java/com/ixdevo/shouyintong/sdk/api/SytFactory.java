/*
 * Hands out the shared SytApi implementation, choosing DefaultApiImpV11 on Android 11 (API level
 * R) and later and DefaultApiImpV1 below that. The instance lives in a static field that both
 * getters use, so whichever getter runs first decides the object later callers see, until
 * getSytIml replaces it.
 */
package com.ixdevo.shouyintong.sdk.api;

import android.content.Context;
import android.os.Build;

import com.ixdevo.shouyintong.sdk.excep.IllegalParameterException;

public class SytFactory {
    private static volatile SytFactory sInstance;
    private static SytApi sytApi;
    private Context context;

    public static SytFactory getInstance() {
        if (sInstance == null) {
            synchronized (SytFactory.class) {
                if (sInstance == null) {
                    sInstance = new SytFactory();
                }
            }
        }
        return sInstance;
    }

    /**
     * @param context 上下文
     */
    public void init(Context context) {
        this.context = context;
    }
    @Deprecated
    public static SytApi createSytIml(Context context) {
        if (context == null || context.getApplicationContext() == null) {
            throw new IllegalStateException(" context.getApplicationContext() is null");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Reuses any existing instance, even one whose isInitSuc() is false.
            if (sytApi == null) {
                sytApi = new DefaultApiImpV11(context);
            }
        } else {
            if (sytApi == null) {
                sytApi = new DefaultApiImpV1(context);
            }
        }
        return sytApi;
    }

    /**
     * 接口获取
     */
    public SytApi getSytIml(Context context) {
        if (context == null || context.getApplicationContext() == null) {
            throw new IllegalParameterException(" context.getApplicationContext() is null");
        }
        // A null context was already rejected above, so this throws only when the application
        // context returns no content resolver.
        if (context == null || context.getApplicationContext() != null && context.getApplicationContext().getContentResolver() == null) {
            throw new IllegalParameterException(" context.getContentResolver() is null");
        }
        this.context=context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // A new implementation is built when none exists or the current one reports that it
            // did not initialise, so each call after a failed setup retries with the newly given
            // context.
            if (sytApi == null|| !sytApi.isInitSuc()) {
                sytApi = new DefaultApiImpV11(context);
            }
        } else {
            if (sytApi == null|| !sytApi.isInitSuc()) {
                sytApi = new DefaultApiImpV1(context);
            }
        }
        return sytApi;
    }

}
