package com.allinpay.usdk.core.data;

/** Stand-in for the Allinpay payment app's client jar (outside code): a request, Bundle extra "REQUEST". */
public class RequestData extends BaseData {
}
