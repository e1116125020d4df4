/*
 * Bridges script calls from a UZWebView page to the OneLoginHelper SDK, each jsmethod_ method
 * reading its arguments from the UZModuleContext and replying through success(). register has to
 * run first to initialise the helper with an app id. requestToken then opens the authorisation
 * page styled by generateUiConfig, and its listener turns SDK events into results wrapped by
 * getResult. stopLoading and dismissAuth act on that same page while it is shown, and all of them
 * share the helper singleton returned by with().
 */
package com.dorrobex.KmGeetest;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrobex.KmGeetest.util.DensityUtils;
import com.geetest.onelogin.OneLoginHelper;
import com.geetest.onelogin.config.OneLoginThemeConfig;
import com.geetest.onelogin.config.ProtocolShakeStyle;
import com.geetest.onelogin.config.UserInterfaceStyle;
import com.geetest.onelogin.listener.AbstractOneLoginListener;
import com.geetest.onelogin.view.GTContainerWithLifecycle;
import com.geetest.onelogin.view.GTGifView;
import com.geetest.onelogin.view.GTVideoView;
import com.geetest.onelogin.view.LoadingImageView;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONException;
import org.json.JSONObject;

public class GeetestUtils extends UZModule {
    public GeetestUtils(UZWebView webView) {
        super(webView);
    }
    /**
     * 初始化注册appid
     * @param moduleContext
     */
    public void jsmethod_register(final UZModuleContext moduleContext) {
        // A missing "appid" value reaches init unchanged, and register gets no listener, so the
        // script receives no callback from this method.
        String appId = moduleContext.optString("appid");
        OneLoginHelper.with()
                .setLogEnable(true)
                .init(moduleContext.getContext(), appId)
                .setRequestTimeout(8000, 8000)
                .register(null);
    }

    /**
     * 预取号接口是否取号成功
     * @param moduleContext
     */
    public void jsmethod_isPreGetTokenResultValidate(final UZModuleContext moduleContext) {
        // The Boolean result is unboxed in the if below, so a null return would throw before any
        // reply is sent.
        Boolean ispreget = OneLoginHelper.with().isPreGetTokenResultValidate();
        JSONObject json = new JSONObject();
        try {
            String ispregetValue = "";
            if(ispreget){
                ispregetValue = "1";
            }else{
                ispregetValue = "0";
            }
            json.put("ispreget", ispregetValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.success(json,false);
    }

    /**
     * 请求用户授权
     * @param moduleContext
     */
    public void jsmethod_requestToken(final UZModuleContext moduleContext) {
        Context context = moduleContext.getContext();
        // Every outcome goes back through the same moduleContext as a separate success call, so
        // one request can deliver "loading" and later "auth", "clickback", "switch" or
        // "reqtokenfail".
        OneLoginHelper.with().requestToken(generateUiConfig(context), new AbstractOneLoginListener() {
            @Override
            public void onResult(JSONObject jsonObject) {
                // optInt is used here so logging cannot throw, unlike getInt and getString below.
                Log.d("onelogin ", "init " + jsonObject.optInt("status"));
                try {
                    // If status or errorCode is absent, getInt or getString throws, the exception
                    // is only printed, and no event reaches the script.
                    if (jsonObject.getInt("status") == 200) {
                        //authcode
                        moduleContext.success(getResult("auth",jsonObject),false);
                    } else {
                        String errorCode = jsonObject.getString("errorCode");
                        // Error codes are compared as strings, so they must arrive as exactly
                        // "-20301", "-20302" or "-20303". Only "auth" and "reqtokenfail" attach
                        // the SDK JSON as info.
                        if (errorCode.equals("-20301") || errorCode.equals("-20302")) {
                            Log.d("ContentValues", "用户点击返回键关闭了授权页面");
                            moduleContext.success(getResult("clickback", null), false);
                        } else if (errorCode.equals("-20303")) {
                            Log.d("ContentValues", "用户点击切换账号");
                            moduleContext.success(getResult("switch", null), false);
                        }else{
                            moduleContext.success(getResult("reqtokenfail", jsonObject), false);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoginLoading() {
                moduleContext.success(getResult("loading", null), false);
            }

            @Override
            public void onAuthActivityViewInit(TextView logoText,
                                               TextView sloganText,
                                               TextView numberText,
                                               TextView loginBtnText,
                                               TextView changeBtnText,
                                               TextView protocolText,
                                               CheckBox checkBox,
                                               RelativeLayout switchLayout,
                                               RelativeLayout contentRl,
                                               RelativeLayout protocolLayout,
                                               RelativeLayout privacyWeightLayout,
                                               LinearLayout weightLogoLinearLayout,
                                               RelativeLayout weightLayout,
                                               RelativeLayout weightSwitchLayout,
                                               ImageView logoImageView,
                                               ImageView backImageView,
                                               LoadingImageView loadingImageView,
                                               GTGifView gifView,
                                               GTContainerWithLifecycle containerWithLifecycle,
                                               GTVideoView videoView,
                                               ImageView talkBackLogoView,
                                               FrameLayout talkBackFullWindowLayout) {
                Log.d("onelogin", " onAuthActivityViewInit:" + System.currentTimeMillis());
            }
        });
    }

    /**
     * 停止loading隐藏动画
     * @param moduleContext
     */
    public void jsmethod_stopLoading(final UZModuleContext moduleContext) {
        // This reply is a flat object with eventtype "stoploading", not the errno/result envelope
        // built by getResult.
        OneLoginHelper.with().stopLoading();
        JSONObject json = new JSONObject();
        try {
            json.put("eventtype", "stoploading");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.success(json, false);
    }

    /**
     * 关闭授权页面
     * @param moduleContext
     */
    public void jsmethod_dismissAuth(final UZModuleContext moduleContext) {
        final Integer delay = moduleContext.optInt("delay");
        // A delay of 0 closes the page at once. Any other value is treated as milliseconds by
        // postDelayed.
        if(delay==0){
            OneLoginHelper.with().dismissAuthActivity();
        }else{
            // new Handler() binds to the Looper of the calling thread, so the delayed dismiss runs
            // on that thread.
            new Handler().postDelayed(new Runnable(){
                public void run() {
                    //execute the task
                    OneLoginHelper.with().dismissAuthActivity();
                }
            }, delay);
        }

    }

    /**
     * 自定义UI样式
     * @param context
     * @return OneLoginThemeConfig
     */
    private OneLoginThemeConfig generateUiConfig(Context context) {
        // Screen sizes are read in pixels and converted to dip, and every size and offset below is
        // computed in those dip units.
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        int screenWidthDip = DensityUtils.px2dip(getContext(), screenWidth);
        int screenHeightDip = DensityUtils.px2dip(getContext(), screenHeight);

        // 授权页logo
        int logoWidth = 162 * screenWidthDip / 750;
        // Widths follow a 750-unit design width, and integer multiplication runs before division
        // so less precision is lost. For example, a 375 dip wide screen gives a logo of
        // 162*375/750 = 81.
        int logoHeight = 162 * screenWidthDip / 750;
        int logoOffsetY = (int) (screenHeightDip * 0.17);

        // 授权页登录按钮
        int logBtnWidth = 690 * screenWidthDip / 750;
        // Button height scales with screen height against 1620 rather than width. An 812 dip tall
        // screen gives 138*812/1620 = 69, and 690*375/750 = 345 wide.
        int logBtnHeight = 138 * screenHeightDip / 1620;

        OneLoginThemeConfig.Builder builder = new OneLoginThemeConfig.Builder();

        // Image arguments are resource names such as "logo_icon", "login_bk" and "uncheck_icon",
        // which appear as drawable entries in this package's R. The colours are passed as R.color
        // ids. The number view sits 30 design units below the logo; with the numbers above that is
        // 138+81+15 = 234. The privacy block starts at 2/5 of the height (324 for 812 dip). The
        // login button goes below it: 324 + (69+30)*375/750 = 373.
        builder
                .setSlogan(false)
                // 设置授权页状态栏样式
                .setStatusBar(Color.TRANSPARENT, UserInterfaceStyle.LIGHT, true)
                .setAuthNavReturnImgView("gt_one_login_ic_chevron_left_black", 40, 40, true, 8)
                .setAuthBGImgPath("login_bk")
                .setLogoImgView("logo_icon", logoWidth, logoHeight, false, logoOffsetY, 0, 0)
                .setNumberView(R.color.ColorNumberText,
                        24,
                        logoOffsetY+logoHeight+30*screenWidthDip/750,
                        0,
                        0).setPrivacyLayout(700 * screenWidthDip / 750, 2 * screenHeightDip / 5, 0, 0, true, Gravity.CENTER_HORIZONTAL)
                .setPrivacyCheckBox("uncheck_icon",
                        "check_icon",
                        false,
                        36 * screenWidthDip / 750,
                        36 * screenWidthDip / 750,-1)
                .setPrivacyClauseView(R.color.ClauseColor,
                        R.color.ThemeColor,
                        12)
                .setPrivacyClauseViewTypeface(Typeface.defaultFromStyle(Typeface.BOLD), Typeface.defaultFromStyle(Typeface.NORMAL))
                .setPrivacyClauseTextStrings("我已认真阅读、理解并同意", "移动收银台隐私协议", "https://protocol.example/UserProtocol/getInfo", "", "和", "", "", "并使用本机号码登录")
                .setPrivacyAddFrenchQuotes(true)
                .setProtocolShakeStyle(ProtocolShakeStyle.SHAKE_HORIZONTAL)
                .setPrivacyUnCheckedToastText("请勾选移动收银台协议")
                .setLogBtnLayout("login_btn",
                        "login_btn_uncheck_bk",
                        logBtnWidth,
                        logBtnHeight,
                        (2 * screenHeightDip / 5)+(logBtnHeight+30)*screenWidthDip/750,
                        0,
                        0)
                .setLogBtnTextView("本机号码一键登录",
                        Color.WHITE,
                        18);

        //设置切换按钮属性
        builder.setSwitchView("其他号码登录",
                0xFFFF6E00,
                18,
                false,
                (2 * screenHeightDip / 5)+(logBtnHeight+30)*screenWidthDip/750+(logBtnHeight+80)*screenWidthDip/750,
                0,
                0);

        // The switch view was added to the same builder after the chain. Its offset adds
        // (69+80)*375/750 = 74 to the button offset, giving 447 in the example.
        return builder.build();
    }

    /**
     * Builds the reply envelope {errno: 0, errmsg: "", result: {eventtype, info}}. errno is 0 for
     * every event, failures included, so callers must tell outcomes apart by eventtype. info is
     * left out when jsonObject is null.
     */
    private JSONObject getResult(String eventType,JSONObject jsonObject){
        JSONObject ret = new JSONObject();
        try {
            ret.put("errno", 0);
            ret.put("errmsg", "");
            JSONObject result = new JSONObject();
            result.put("eventtype",eventType);
            if(jsonObject!=null) {
                result.put("info", jsonObject);
            }
            ret.put("result", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

}
