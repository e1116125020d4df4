/*
 * Wraps a scan outcome in an android.os.Message whose what field and "errno" extra both carry the
 * code, with the text in "error". The three-argument form also puts the scanned text in "qrcode".
 * The int codes come from generated resource ids, so they stay distinct only as long as those ids
 * differ.
 */
package com.dorrobex.moduleTlPayPos.scan;

import android.os.Bundle;
import android.os.Message;

import com.dorrobex.moduleTlPayPos.R;

public class ScanMessage {
    public static final int auto_focus = R.drawable.closelight;
    public static final int decode = com.w82794930.opn.R.drawable.common_full_open_on_phone;
    public static final int decode_failed = com.w82794930.opn.R.drawable.common_google_signin_btn_icon_dark;
    public static final int decode_succeeded = com.w82794930.opn.R.drawable.common_google_signin_btn_icon_dark_focused;
    public static final int quit = com.w82794930.opn.R.drawable.common_google_signin_btn_icon_dark_normal_background;
    public static final int restart_preview = com.w82794930.opn.R.drawable.common_google_signin_btn_icon_dark_normal;
    public static final int scan_fail = com.w82794930.opn.R.drawable.common_google_signin_btn_text_dark_normal_background;
    public static final int scan_success = com.w82794930.opn.R.drawable.common_google_signin_btn_icon_light;
    public static final int service_bind_error = com.w82794930.opn.R.drawable.common_google_signin_btn_icon_disabled;
    /**
     * Built once per instance, and getMessage returns this same object on every call.
     */
    private Message message;

    public ScanMessage(int errno,String msg){
        Bundle bundle = new Bundle();
        bundle.putInt("errno",errno);
        bundle.putString("error", msg);
        message = new Message();
        message.setData(bundle);
        message.what = errno;
    }

    public  ScanMessage(int errno,String msg,String qrcode){
        Bundle bundle = new Bundle();
        bundle.putInt("errno",errno);
        bundle.putString("error", msg);
        bundle.putString("qrcode", qrcode);
        message = new Message();
        message.setData(bundle);
        message.what = errno;
    }

    public Message getMessage() {
        return message;
    }

    /**
     * Replaces the built Message outright; the Bundle made by the constructor does not carry over.
     */
    public void setMessage(Message message) {
        this.message = message;
    }
}
