/*
 * Stand-in for the one-login sign-in service's client (a sign-in service is not rebuilt). It keeps
 * the app id it was initialised with; the pre-fetch counts as done once register has run for an app id,
 * and requestToken answers at once with a result built from that app id.
 */
package com.geetest.onelogin;

import android.content.Context;

import com.geetest.onelogin.config.OneLoginThemeConfig;
import com.geetest.onelogin.listener.AbstractOneLoginListener;

import org.json.JSONException;
import org.json.JSONObject;

public class OneLoginHelper {

    private static final OneLoginHelper INSTANCE = new OneLoginHelper();

    private String appId;
    private boolean preGetToken;

    public static OneLoginHelper with() {
        return INSTANCE;
    }

    public OneLoginHelper setLogEnable(boolean enable) {
        return this;
    }

    public OneLoginHelper init(Context context, String appId) {
        this.appId = appId;
        return this;
    }

    public OneLoginHelper setRequestTimeout(int preGetTokenTimeout, int requestTokenTimeout) {
        return this;
    }

    public void register(AbstractOneLoginListener listener) {
        preGetToken = appId != null && !appId.isEmpty();
    }

    public boolean isPreGetTokenResultValidate() {
        return preGetToken;
    }

    public void requestToken(OneLoginThemeConfig config, AbstractOneLoginListener listener) {
        listener.onLoginLoading();
        JSONObject result = new JSONObject();
        try {
            result.put("app_id", appId);
            if (preGetToken) {
                result.put("status", 200);
                result.put("process_id", Integer.toHexString((appId + System.nanoTime()).hashCode()));
                result.put("token", Integer.toHexString(appId.hashCode()));
            } else {
                result.put("status", 500);
                result.put("errorCode", "-20200");
                result.put("msg", "pre-get token failed");
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        listener.onResult(result);
    }

    public void stopLoading() {
    }

    public void dismissAuthActivity() {
    }
}
