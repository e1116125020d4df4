/*
 * Wraps an Android Message whose what field is one of the codes below, and whose data Bundle holds
 * an "error" string and, optionally, a Serializable "result".
 */
package com.dorrobex.moduleTlPayPos.card;

import android.os.Bundle;
import android.os.Message;

import com.dorrobex.moduleTlPayPos.R;

import java.io.Serializable;

public class CardMessage {
    /**
     * These codes reuse R.id resource values, so they are distinct ints with no other meaning:
     * three mark the kind of result, two mark the outcome.
     */
    public static final int m1card = R.id.accessibility_custom_action_0;
    public static final int iccard = R.id.accessibility_custom_action_1;
    public static final int swipe = R.id.accessibility_custom_action_10;

    public static final int success = R.id.accessibility_custom_action_16;
    public static final int fail = R.id.accessibility_custom_action_22;

    private Message message;

    public CardMessage(int what, String error) {
        Bundle bundle = new Bundle();
        bundle.putString("error", error);

        message = new Message();
        message.setData(bundle);
        message.what = what;
    }

    /**
     * Works like the two-argument form, but also stores object under "result" for the receiver.
     */
    public CardMessage(int what, String error, Serializable object) {
        Bundle bundle = new Bundle();
        bundle.putString("error", error);
        bundle.putSerializable("result", object);

        message = new Message();
        message.setData(bundle);
        message.what = what;
    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }
}
