package com.dorrobex.ACScanner;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int alpha = 2130903040;
        public static final int font = 2130903045;
        public static final int fontProviderAuthority = 2130903046;
        public static final int fontProviderCerts = 2130903047;
        public static final int fontProviderFetchStrategy = 2130903048;
        public static final int fontProviderFetchTimeout = 2130903049;
        public static final int fontProviderPackage = 2130903050;
        public static final int fontProviderQuery = 2130903051;
        public static final int fontStyle = 2130903053;
        public static final int fontWeight = 2130903055;

        private attr() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131034143;
        public static final int notification_icon_bg_color = 2131034144;
        public static final int notification_material_background_media_default_color = 2131034145;
        public static final int primary_text_default_material_dark = 2131034146;
        public static final int secondary_text_default_material_dark = 2131034147;

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131099650;
        public static final int compat_button_inset_vertical_material = 2131099651;
        public static final int compat_button_padding_horizontal_material = 2131099652;
        public static final int compat_button_padding_vertical_material = 2131099653;
        public static final int compat_control_corner_material = 2131099654;
        public static final int notification_action_icon_size = 2131099657;
        public static final int notification_action_text_size = 2131099658;
        public static final int notification_big_circle_margin = 2131099659;
        public static final int notification_content_margin_start = 2131099660;
        public static final int notification_large_icon_height = 2131099661;
        public static final int notification_large_icon_width = 2131099662;
        public static final int notification_main_column_padding_top = 2131099663;
        public static final int notification_media_narrow_margin = 2131099664;
        public static final int notification_right_icon_size = 2131099665;
        public static final int notification_right_side_padding_top = 2131099666;
        public static final int notification_small_icon_background_padding = 2131099667;
        public static final int notification_small_icon_size_as_large = 2131099668;
        public static final int notification_subtext_size = 2131099669;
        public static final int notification_top_pad = 2131099670;
        public static final int notification_top_pad_large_text = 2131099671;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2131165241;
        public static final int notification_bg = 2131165242;
        public static final int notification_bg_low = 2131165243;
        public static final int notification_bg_low_normal = 2131165244;
        public static final int notification_bg_low_pressed = 2131165245;
        public static final int notification_bg_normal = 2131165246;
        public static final int notification_bg_normal_pressed = 2131165247;
        public static final int notification_icon_background = 2131165248;
        public static final int notification_template_icon_bg = 2131165249;
        public static final int notification_template_icon_low_bg = 2131165250;
        public static final int notification_tile_bg = 2131165251;
        public static final int notify_panel_notification_icon_bg = 2131165252;
        public static final int shadow = 2131165259;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action0 = 2131230753;
        public static final int action_bar_container = 2131230754;
        public static final int action_container = 2131230755;
        public static final int action_divider = 2131230756;
        public static final int action_image = 2131230757;
        public static final int action_text = 2131230758;
        public static final int actions = 2131230759;
        public static final int async = 2131230763;
        public static final int blocking = 2131230765;
        public static final int cancel_action = 2131230768;
        public static final int chronometer = 2131230772;
        public static final int cnv_left_bottom = 2131230775;
        public static final int cnv_left_top = 2131230776;
        public static final int cnv_right_bottom = 2131230777;
        public static final int cnv_right_top = 2131230778;
        public static final int end_padder = 2131230783;
        public static final int fl_scan = 2131230787;
        public static final int forever = 2131230796;
        public static final int icon = 2131230826;
        public static final int icon_group = 2131230827;
        public static final int info = 2131230832;
        public static final int italic = 2131230833;
        public static final int iv_scan_line = 2131230834;
        public static final int line1 = 2131230837;
        public static final int line3 = 2131230838;
        public static final int media_actions = 2131230840;
        public static final int none = 2131230846;
        public static final int normal = 2131230847;
        public static final int notification_background = 2131230848;
        public static final int notification_main_column = 2131230849;
        public static final int notification_main_column_container = 2131230850;
        public static final int prevViewiew = 2131230852;
        public static final int right_icon = 2131230868;
        public static final int right_side = 2131230869;
        public static final int scanView = 2131230871;
        public static final int status_bar_latest_event_content = 2131230875;
        public static final int text = 2131230890;
        public static final int text2 = 2131230891;
        public static final int time = 2131230894;
        public static final int title = 2131230895;

        private id() {
        }
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131296256;
        public static final int status_bar_notification_info_maxnum = 2131296258;

        private integer() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131361811;
        public static final int notification_action_tombstone = 2131361812;
        public static final int notification_media_action = 2131361813;
        public static final int notification_media_cancel_action = 2131361814;
        public static final int notification_template_big_media = 2131361815;
        public static final int notification_template_big_media_custom = 2131361816;
        public static final int notification_template_big_media_narrow = 2131361817;
        public static final int notification_template_big_media_narrow_custom = 2131361818;
        public static final int notification_template_custom_big = 2131361819;
        public static final int notification_template_icon_group = 2131361820;
        public static final int notification_template_lines_media = 2131361821;
        public static final int notification_template_media = 2131361822;
        public static final int notification_template_media_custom = 2131361823;
        public static final int notification_template_part_chronometer = 2131361824;
        public static final int notification_template_part_time = 2131361825;
        public static final int qr_view = 2131361836;
        public static final int view_scan = 2131361838;

        private layout() {
        }
    }

    public static final class raw {
        public static final int qrcode = 2131492865;

        private raw() {
        }
    }

    public static final class string {
        public static final int app_name = 2131558406;
        public static final int status_bar_notification_info_overflow = 2131558472;

        private string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131623942;
        public static final int TextAppearance_Compat_Notification_Info = 2131623943;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131623944;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131623945;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131623946;
        public static final int TextAppearance_Compat_Notification_Media = 2131623947;
        public static final int TextAppearance_Compat_Notification_Time = 2131623948;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131623949;
        public static final int TextAppearance_Compat_Notification_Title = 2131623950;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131623951;
        public static final int Widget_Compat_NotificationActionContainer = 2131623952;
        public static final int Widget_Compat_NotificationActionText = 2131623953;

        private style() {
        }
    }

    public static final class styleable {
        public static final int ColorStateListItem_alpha = 2;
        public static final int ColorStateListItem_android_alpha = 1;
        public static final int ColorStateListItem_android_color = 0;
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int FontFamily_fontProviderSystemFontFamily = 6;
        public static final int[] ColorStateListItem = new int[]{16843173, 16843551, 2130903040};
        public static final int[] FontFamily = new int[]{2130903046, 2130903047, 2130903048, 2130903049, 2130903050, 2130903051, 2130903052};
        public static final int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130903045, 2130903053, 2130903054, 2130903055, 2130903071};

        private styleable() {
        }
    }

    public static final class xml {
        public static final int qr_file_paths = 2131755009;

        private xml() {
        }
    }
}
