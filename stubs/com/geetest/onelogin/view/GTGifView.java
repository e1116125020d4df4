package com.geetest.onelogin.view;

/** Stand-in for a view of the one-login authorisation page (a parameter type only). */
public class GTGifView {
}
