package com.geetest.onelogin.config;

/** Stand-in for the one-login status bar style. */
public enum UserInterfaceStyle {
    LIGHT, DARK
}
