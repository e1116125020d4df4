package com.geetest.onelogin.config;

/** Stand-in for how the one-login page shakes an unticked privacy box. */
public enum ProtocolShakeStyle {
    SHAKE_HORIZONTAL
}
