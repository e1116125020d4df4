package com.calmeto.smartpos;

import com.calmeto.smartpos.service.ResponseBean;

/**
 * The caller's side of a trade: TradeController hands each reply of the payment service to it on
 * the main thread, while the request that it answers is still the current one.
 */
public interface TransCallback {

    void onSuccess(ResponseBean responseBean);

    void onTransSuccess(ResponseBean responseBean);

    void onError(String code, String message);
}
