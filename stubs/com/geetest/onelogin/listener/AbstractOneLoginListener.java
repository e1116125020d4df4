/* Stand-in for the one-login client's listener: the events of a token request. */
package com.geetest.onelogin.listener;

import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.geetest.onelogin.view.GTContainerWithLifecycle;
import com.geetest.onelogin.view.GTGifView;
import com.geetest.onelogin.view.GTVideoView;
import com.geetest.onelogin.view.LoadingImageView;

import org.json.JSONObject;

/**
 * Receives a token request's events: subclasses must handle the JSON result, while the loading and
 * page-view hooks do nothing unless overridden.
 */
public abstract class AbstractOneLoginListener {

    public abstract void onResult(JSONObject jsonObject);

    public void onLoginLoading() {
    }

    public void onAuthActivityViewInit(TextView logoText, TextView sloganText, TextView numberText,
                                       TextView loginBtnText, TextView changeBtnText, TextView protocolText,
                                       CheckBox checkBox, RelativeLayout switchLayout, RelativeLayout contentRl,
                                       RelativeLayout protocolLayout, RelativeLayout privacyWeightLayout,
                                       LinearLayout weightLogoLinearLayout, RelativeLayout weightLayout,
                                       RelativeLayout weightSwitchLayout, ImageView logoImageView,
                                       ImageView backImageView, LoadingImageView loadingImageView, GTGifView gifView,
                                       GTContainerWithLifecycle containerWithLifecycle, GTVideoView videoView,
                                       ImageView talkBackLogoView, FrameLayout talkBackFullWindowLayout) {
    }
}
