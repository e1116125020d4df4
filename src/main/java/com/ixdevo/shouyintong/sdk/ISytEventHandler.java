/*
 * Receives every response as a BaseResp; implementers check the concrete subtype themselves.
 */
package com.ixdevo.shouyintong.sdk;

import com.ixdevo.shouyintong.sdk.action.base.BaseResp;

/**
 * 收银通返回结果回调
 */
public interface ISytEventHandler {

    void onResponse(BaseResp resp);
}
