package com.dorrobex.phoneinfoplus;

public final class R {
    private R() {}

    /**
     * Attribute declarations.
     */
    public static final class attr {
        private attr() {}

        public static final int alpha = 0x7f030000;
        public static final int font = 0x7f030005;
        public static final int fontProviderAuthority = 0x7f030006;
        public static final int fontProviderCerts = 0x7f030007;
        public static final int fontProviderFetchStrategy = 0x7f030008;
        public static final int fontProviderFetchTimeout = 0x7f030009;
        public static final int fontProviderPackage = 0x7f03000a;
        public static final int fontProviderQuery = 0x7f03000b;
        public static final int fontStyle = 0x7f03000d;
        public static final int fontWeight = 0x7f03000f;
    }

    /**
     * Color state lists.
     */
    public static final class color {
        private color() {}

        public static final int notification_action_color_filter = 0x7f05001f;
        public static final int notification_icon_bg_color = 0x7f050020;
        public static final int notification_material_background_media_default_color = 0x7f050021;
        public static final int primary_text_default_material_dark = 0x7f050022;
        public static final int secondary_text_default_material_dark = 0x7f050023;
    }

    /**
     * Dimension value declarations.
     */
    public static final class dimen {
        private dimen() {}

        public static final int compat_button_inset_horizontal_material = 0x7f060002;
        public static final int compat_button_inset_vertical_material = 0x7f060003;
        public static final int compat_button_padding_horizontal_material = 0x7f060004;
        public static final int compat_button_padding_vertical_material = 0x7f060005;
        public static final int compat_control_corner_material = 0x7f060006;
        public static final int notification_action_icon_size = 0x7f060009;
        public static final int notification_action_text_size = 0x7f06000a;
        public static final int notification_big_circle_margin = 0x7f06000b;
        public static final int notification_content_margin_start = 0x7f06000c;
        public static final int notification_large_icon_height = 0x7f06000d;
        public static final int notification_large_icon_width = 0x7f06000e;
        public static final int notification_main_column_padding_top = 0x7f06000f;
        public static final int notification_media_narrow_margin = 0x7f060010;
        public static final int notification_right_icon_size = 0x7f060011;
        public static final int notification_right_side_padding_top = 0x7f060012;
        public static final int notification_small_icon_background_padding = 0x7f060013;
        public static final int notification_small_icon_size_as_large = 0x7f060014;
        public static final int notification_subtext_size = 0x7f060015;
        public static final int notification_top_pad = 0x7f060016;
        public static final int notification_top_pad_large_text = 0x7f060017;
    }

    /**
     * Drawable resources.
     */
    public static final class drawable {
        private drawable() {}

        public static final int notification_action_background = 0x7f070039;
        public static final int notification_bg = 0x7f07003a;
        public static final int notification_bg_low = 0x7f07003b;
        public static final int notification_bg_low_normal = 0x7f07003c;
        public static final int notification_bg_low_pressed = 0x7f07003d;
        public static final int notification_bg_normal = 0x7f07003e;
        public static final int notification_bg_normal_pressed = 0x7f07003f;
        public static final int notification_icon_background = 0x7f070040;
        public static final int notification_template_icon_bg = 0x7f070041;
        public static final int notification_template_icon_low_bg = 0x7f070042;
        public static final int notification_tile_bg = 0x7f070043;
        public static final int notify_panel_notification_icon_bg = 0x7f070044;
    }

    /**
     * Resource IDs.
     */
    public static final class id {
        private id() {}

        public static final int action0 = 0x7f080021;
        public static final int action_bar_container = 0x7f080022;
        public static final int action_container = 0x7f080023;
        public static final int action_divider = 0x7f080024;
        public static final int action_image = 0x7f080025;
        public static final int action_text = 0x7f080026;
        public static final int actions = 0x7f080027;
        public static final int async = 0x7f08002b;
        public static final int blocking = 0x7f08002d;
        public static final int cancel_action = 0x7f080030;
        public static final int chronometer = 0x7f080034;
        public static final int end_padder = 0x7f08003f;
        public static final int forever = 0x7f08004c;
        public static final int icon = 0x7f08006a;
        public static final int icon_group = 0x7f08006b;
        public static final int info = 0x7f080070;
        public static final int italic = 0x7f080071;
        public static final int line1 = 0x7f080075;
        public static final int line3 = 0x7f080076;
        public static final int media_actions = 0x7f080078;
        public static final int none = 0x7f08007e;
        public static final int normal = 0x7f08007f;
        public static final int notification_background = 0x7f080080;
        public static final int notification_main_column = 0x7f080081;
        public static final int notification_main_column_container = 0x7f080082;
        public static final int right_icon = 0x7f080094;
        public static final int right_side = 0x7f080095;
        public static final int status_bar_latest_event_content = 0x7f08009b;
        public static final int text = 0x7f0800aa;
        public static final int text2 = 0x7f0800ab;
        public static final int time = 0x7f0800ae;
        public static final int title = 0x7f0800af;
    }

    /**
     * Integer values.
     */
    public static final class integer {
        private integer() {}

        public static final int cancel_button_image_alpha = 0x7f090000;
        public static final int status_bar_notification_info_maxnum = 0x7f090002;
    }

    /**
     * Layout resources.
     */
    public static final class layout {
        private layout() {}

        public static final int notification_action = 0x7f0a0013;
        public static final int notification_action_tombstone = 0x7f0a0014;
        public static final int notification_media_action = 0x7f0a0015;
        public static final int notification_media_cancel_action = 0x7f0a0016;
        public static final int notification_template_big_media = 0x7f0a0017;
        public static final int notification_template_big_media_custom = 0x7f0a0018;
        public static final int notification_template_big_media_narrow = 0x7f0a0019;
        public static final int notification_template_big_media_narrow_custom = 0x7f0a001a;
        public static final int notification_template_custom_big = 0x7f0a001b;
        public static final int notification_template_icon_group = 0x7f0a001c;
        public static final int notification_template_lines_media = 0x7f0a001d;
        public static final int notification_template_media = 0x7f0a001e;
        public static final int notification_template_media_custom = 0x7f0a001f;
        public static final int notification_template_part_chronometer = 0x7f0a0020;
        public static final int notification_template_part_time = 0x7f0a0021;
    }

    /**
     * String resources.
     */
    public static final class string {
        private string() {}

        public static final int status_bar_notification_info_overflow = 0x7f0d0048;
    }

    /**
     * Style resource.
     */
    public static final class style {
        private style() {}

        public static final int TextAppearance_Compat_Notification = 0x7f0e0006;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f0e0007;
        public static final int TextAppearance_Compat_Notification_Info_Media = 0x7f0e0008;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f0e0009;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7f0e000a;
        public static final int TextAppearance_Compat_Notification_Media = 0x7f0e000b;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f0e000c;
        public static final int TextAppearance_Compat_Notification_Time_Media = 0x7f0e000d;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f0e000e;
        public static final int TextAppearance_Compat_Notification_Title_Media = 0x7f0e000f;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f0e0010;
        public static final int Widget_Compat_NotificationActionText = 0x7f0e0011;
    }

    public static final class styleable {
        private styleable() {}

        /**
         * Attributes that can be used with a ColorStateListItem.
         * 
         * @see #ColorStateListItem_android_color
         * @see #ColorStateListItem_android_alpha
         * @see #ColorStateListItem_alpha
         */
        public static final int[] ColorStateListItem = {
            0x10101a5, 0x101031f, 0x7f030000
        };

        /**
         * <p>This symbol is the offset where the {@link android.R.attr#color}
         * attribute's value can be found in the {@link #ColorStateListItem} array.
         * 
         * @attr ref android.R.styleable#ColorStateListItem_color
         */
        public static final int ColorStateListItem_android_color = 0;

        /**
         * <p>This symbol is the offset where the {@link android.R.attr#alpha}
         * attribute's value can be found in the {@link #ColorStateListItem} array.
         * 
         * @attr ref android.R.styleable#ColorStateListItem_alpha
         */
        public static final int ColorStateListItem_android_alpha = 1;

        /**
         * <p>This symbol is the offset where the {@link com.dorrobex.phoneinfoplus.R.attr#alpha}
         * attribute's value can be found in the {@link #ColorStateListItem} array.
         * 
         * @attr ref com.dorrobex.phoneinfoplus.R.styleable#ColorStateListItem_alpha
         */
        public static final int ColorStateListItem_alpha = 2;

        /**
         * Attributes that can be used with a FontFamily.
         * 
         * @see #FontFamily_fontProviderAuthority
         * @see #FontFamily_fontProviderCerts
         * @see #FontFamily_fontProviderFetchStrategy
         * @see #FontFamily_fontProviderFetchTimeout
         * @see #FontFamily_fontProviderPackage
         * @see #FontFamily_fontProviderQuery
         * @see #FontFamily_fontProviderSystemFontFamily
         */
        public static final int[] FontFamily = {
            0x7f030006, 0x7f030007, 0x7f030008, 0x7f030009,
            0x7f03000a, 0x7f03000b, 0x7f03000c
        };

        /**
         * <p>This symbol is the offset where the {@link com.dorrobex.phoneinfoplus.R.attr#fontProviderAuthority}
         * attribute's value can be found in the {@link #FontFamily} array.
         * 
         * @attr ref com.dorrobex.phoneinfoplus.R.styleable#FontFamily_fontProviderAuthority
         */
        public static final int FontFamily_fontProviderAuthority = 0;

        /**
         * <p>This symbol is the offset where the {@link com.dorrobex.phoneinfoplus.R.attr#fontProviderCerts}
         * attribute's value can be found in the {@link #FontFamily} array.
         * 
         * @attr ref com.dorrobex.phoneinfoplus.R.styleable#FontFamily_fontProviderCerts
         */
        public static final int FontFamily_fontProviderCerts = 1;

        /**
         * <p>This symbol is the offset where the {@link com.dorrobex.phoneinfoplus.R.attr#fontProviderFetchStrategy}
         * attribute's value can be found in the {@link #FontFamily} array.
         * 
         * @attr ref com.dorrobex.phoneinfoplus.R.styleable#FontFamily_fontProviderFetchStrategy
         */
        public static final int FontFamily_fontProviderFetchStrategy = 2;

        /**
         * <p>This symbol is the offset where the {@link com.dorrobex.phoneinfoplus.R.attr#fontProviderFetchTimeout}
         * attribute's value can be found in the {@link #FontFamily} array.
         * 
         * @attr ref com.dorrobex.phoneinfoplus.R.styleable#FontFamily_fontProviderFetchTimeout
         */
        public static final int FontFamily_fontProviderFetchTimeout = 3;

        /**
         * <p>This symbol is the offset where the {@link com.dorrobex.phoneinfoplus.R.attr#fontProviderPackage}
         * attribute's value can be found in the {@link #FontFamily} array.
         * 
         * @attr ref com.dorrobex.phoneinfoplus.R.styleable#FontFamily_fontProviderPackage
         */
        public static final int FontFamily_fontProviderPackage = 4;

        /**
         * <p>This symbol is the offset where the {@link com.dorrobex.phoneinfoplus.R.attr#fontProviderQuery}
         * attribute's value can be found in the {@link #FontFamily} array.
         * 
         * @attr ref com.dorrobex.phoneinfoplus.R.styleable#FontFamily_fontProviderQuery
         */
        public static final int FontFamily_fontProviderQuery = 5;

        /**
         * <p>This symbol is the offset where the fontProviderSystemFontFamily
         * attribute's value can be found in the {@link #FontFamily} array.
         * 
         * @attr ref com.dorrobex.phoneinfoplus.R.styleable#FontFamily_fontProviderSystemFontFamily
         */
        public static final int FontFamily_fontProviderSystemFontFamily = 6;

        /**
         * Attributes that can be used with a FontFamilyFont.
         * 
         * @see #FontFamilyFont_android_font
         * @see #FontFamilyFont_android_fontWeight
         * @see #FontFamilyFont_android_fontStyle
         * @see #FontFamilyFont_android_ttcIndex
         * @see #FontFamilyFont_android_fontVariationSettings
         * @see #FontFamilyFont_font
         * @see #FontFamilyFont_fontStyle
         * @see #FontFamilyFont_fontVariationSettings
         * @see #FontFamilyFont_fontWeight
         * @see #FontFamilyFont_ttcIndex
         */
        public static final int[] FontFamilyFont = {
            0x1010532, 0x1010533, 0x101053f, 0x101056f,
            0x1010570, 0x7f030005, 0x7f03000d, 0x7f03000e,
            0x7f03000f, 0x7f03001f
        };

        /**
         * <p>This symbol is the offset where the {@link android.R.attr#font}
         * attribute's value can be found in the {@link #FontFamilyFont} array.
         * 
         * @attr ref android.R.styleable#FontFamilyFont_font
         */
        public static final int FontFamilyFont_android_font = 0;

        /**
         * <p>This symbol is the offset where the {@link android.R.attr#fontWeight}
         * attribute's value can be found in the {@link #FontFamilyFont} array.
         * 
         * @attr ref android.R.styleable#FontFamilyFont_fontWeight
         */
        public static final int FontFamilyFont_android_fontWeight = 1;

        /**
         * <p>This symbol is the offset where the {@link android.R.attr#fontStyle}
         * attribute's value can be found in the {@link #FontFamilyFont} array.
         * 
         * @attr ref android.R.styleable#FontFamilyFont_fontStyle
         */
        public static final int FontFamilyFont_android_fontStyle = 2;

        /**
         * <p>This symbol is the offset where the {@link android.R.attr#ttcIndex}
         * attribute's value can be found in the {@link #FontFamilyFont} array.
         * 
         * @attr ref android.R.styleable#FontFamilyFont_ttcIndex
         */
        public static final int FontFamilyFont_android_ttcIndex = 3;

        /**
         * <p>This symbol is the offset where the {@link android.R.attr#fontVariationSettings}
         * attribute's value can be found in the {@link #FontFamilyFont} array.
         * 
         * @attr ref android.R.styleable#FontFamilyFont_fontVariationSettings
         */
        public static final int FontFamilyFont_android_fontVariationSettings = 4;

        /**
         * <p>This symbol is the offset where the {@link com.dorrobex.phoneinfoplus.R.attr#font}
         * attribute's value can be found in the {@link #FontFamilyFont} array.
         * 
         * @attr ref com.dorrobex.phoneinfoplus.R.styleable#FontFamilyFont_font
         */
        public static final int FontFamilyFont_font = 5;

        /**
         * <p>This symbol is the offset where the {@link com.dorrobex.phoneinfoplus.R.attr#fontStyle}
         * attribute's value can be found in the {@link #FontFamilyFont} array.
         * 
         * @attr ref com.dorrobex.phoneinfoplus.R.styleable#FontFamilyFont_fontStyle
         */
        public static final int FontFamilyFont_fontStyle = 6;

        /**
         * <p>This symbol is the offset where the fontVariationSettings
         * attribute's value can be found in the {@link #FontFamilyFont} array.
         * 
         * @attr ref com.dorrobex.phoneinfoplus.R.styleable#FontFamilyFont_fontVariationSettings
         */
        public static final int FontFamilyFont_fontVariationSettings = 7;

        /**
         * <p>This symbol is the offset where the {@link com.dorrobex.phoneinfoplus.R.attr#fontWeight}
         * attribute's value can be found in the {@link #FontFamilyFont} array.
         * 
         * @attr ref com.dorrobex.phoneinfoplus.R.styleable#FontFamilyFont_fontWeight
         */
        public static final int FontFamilyFont_fontWeight = 8;

        /**
         * <p>This symbol is the offset where the ttcIndex
         * attribute's value can be found in the {@link #FontFamilyFont} array.
         * 
         * @attr ref com.dorrobex.phoneinfoplus.R.styleable#FontFamilyFont_ttcIndex
         */
        public static final int FontFamilyFont_ttcIndex = 9;
    }
}
