/*
 * Route paths that can be handed to DgApi.open through value, each with a Chinese label in desc.
 */
package com.telravik.pos.pay.sdk.enums;

public enum DgPage {
    CASHIER_SETTINGS("/setting/main","收银台设置"),
    SHOP_SETTINGS("/shop/shopSetting","门店账本设置");

    public final String value;
    public final String desc;

    DgPage(String value, String desc) {
        this.value = value;
        this.desc = desc;
    }
}
