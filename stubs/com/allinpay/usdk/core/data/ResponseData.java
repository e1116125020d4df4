package com.allinpay.usdk.core.data;

/** Stand-in for the Allinpay payment app's client jar (outside code): an answer, Bundle extra "RESPONSE". */
public class ResponseData extends BaseData {
}
