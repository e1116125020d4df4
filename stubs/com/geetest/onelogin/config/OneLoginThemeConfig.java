/* Stand-in for the one-login page theme; the stand-in shows no page, so the builder only collects nothing. */
package com.geetest.onelogin.config;

import android.graphics.Typeface;

public class OneLoginThemeConfig {

    public static class Builder {
        public Builder setSlogan(boolean show) { return this; }
        public Builder setStatusBar(int color, UserInterfaceStyle style, boolean light) { return this; }
        public Builder setAuthNavReturnImgView(String img, int w, int h, boolean hidden, int x) { return this; }
        public Builder setAuthBGImgPath(String path) { return this; }
        public Builder setLogoImgView(String img, int w, int h, boolean hidden, int y, int bottomY, int x) { return this; }
        public Builder setNumberView(int color, int size, int y, int bottomY, int x) { return this; }
        public Builder setPrivacyLayout(int w, int y, int bottomY, int x, boolean center, int gravity) { return this; }
        public Builder setPrivacyCheckBox(String unchecked, String checked, boolean isChecked, int w, int h, int y) { return this; }
        public Builder setPrivacyClauseView(int baseColor, int clauseColor, int size) { return this; }
        public Builder setPrivacyClauseViewTypeface(Typeface base, Typeface clause) { return this; }
        public Builder setPrivacyClauseTextStrings(String s1, String s2, String s3, String s4, String s5, String s6, String s7, String s8) { return this; }
        public Builder setPrivacyAddFrenchQuotes(boolean add) { return this; }
        public Builder setProtocolShakeStyle(ProtocolShakeStyle style) { return this; }
        public Builder setPrivacyUnCheckedToastText(String text) { return this; }
        public Builder setLogBtnLayout(String img, String uncheckedImg, int w, int h, int y, int bottomY, int x) { return this; }
        public Builder setLogBtnTextView(String text, int color, int size) { return this; }
        public Builder setSwitchView(String text, int color, int size, boolean hidden, int y, int bottomY, int x) { return this; }

        /**
         * Whatever the setters were given, this gives a config with no settings in it, whereas the
         * real builder carries the chosen theme into the config it builds.
         */
        public OneLoginThemeConfig build() {
            return new OneLoginThemeConfig();
        }
    }
}
