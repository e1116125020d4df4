/*
 * Declares the client entry points: installation and version checks, sending a BaseReq, and
 * handing a returned Intent to an ISytEventHandler for dispatch.
 */
package com.ixdevo.shouyintong.sdk.api;

import android.content.Intent;

import com.ixdevo.shouyintong.sdk.ISytEventHandler;
import com.ixdevo.shouyintong.sdk.action.base.BaseReq;

/**
 * 收银通SDK接口
 */
public interface SytApi {

    String getSdkVersion();

    boolean isSDKFeatureSupported();

    boolean isSytInstalled();

    long getSytAppVersion();

    boolean sendReq(BaseReq req);

    boolean sendResp(BaseReq req);

    boolean handleAction(Intent intent, ISytEventHandler handler);

    boolean isInitSuc();
}
