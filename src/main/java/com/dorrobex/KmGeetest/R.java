package com.dorrobex.KmGeetest;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int gt_onelogin_protocol_shake_interpolator = 2130771969;
        public static final int gt_onelogin_protocol_shake_style_h = 2130771970;
        public static final int gt_onelogin_protocol_shake_style_v = 2130771971;

        private anim() {
        }
    }


    public static final class color {
        public static final int ClauseColor = 2131034112;
        public static final int ColorNumberText = 2131034113;
        public static final int ThemeColor = 2131034114;
        public static final int gt_one_login_auth_dialog_disagree_btn_normal = 2131034131;
        public static final int gt_one_login_auth_dialog_disagree_btn_pressed = 2131034132;
        public static final int gt_one_login_bg_color = 2131034133;
        public static final int gt_one_login_btn_normal_color = 2131034134;
        public static final int gt_one_login_btn_pressed_color = 2131034135;
        public static final int gt_one_login_btn_unchecked_normal_color = 2131034136;
        public static final int gt_one_login_btn_unchecked_pressed_color = 2131034137;
        public static final int gt_one_login_nav_color = 2131034138;
        public static final int gt_one_login_nav_text_color = 2131034139;
        public static final int gt_one_login_number_color = 2131034140;
        public static final int gt_one_login_slogan_text_color = 2131034141;
        public static final int gt_one_login_switch_text_color = 2131034142;

        private color() {
        }
    }

    public static final class drawable {
        public static final int check_icon = 2131165185;
        public static final int gt_one_login_auth_dialog_disagree_btn = 2131165208;
        public static final int gt_one_login_auth_dialog_disagree_btn_normal = 2131165209;
        public static final int gt_one_login_auth_dialog_disagree_btn_pressed = 2131165210;
        public static final int gt_one_login_bg = 2131165211;
        public static final int gt_one_login_btn = 2131165212;
        public static final int gt_one_login_btn_normal = 2131165213;
        public static final int gt_one_login_btn_pressed = 2131165214;
        public static final int gt_one_login_btn_unchecked = 2131165215;
        public static final int gt_one_login_btn_unchecked_normal = 2131165216;
        public static final int gt_one_login_btn_unchecked_pressed = 2131165217;
        public static final int gt_one_login_checked = 2131165218;
        public static final int gt_one_login_dialog_bg = 2131165219;
        public static final int gt_one_login_ic_chevron_left_black = 2131165220;
        public static final int gt_one_login_logo = 2131165221;
        public static final int gt_one_login_unchecked = 2131165222;
        public static final int login_bk = 2131165223;
        public static final int login_btn = 2131165224;
        public static final int login_btn_bk = 2131165225;
        public static final int login_btn_press_bk = 2131165226;
        public static final int login_btn_uncheck_bk = 2131165227;
        public static final int logo_icon = 2131165228;
        public static final int other_number_btn_bk = 2131165254;

        public static final int umcsdk_load_dot_white = 2131165261;
        public static final int uncheck_icon = 2131165262;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action_bar_container = 2131230754;
        public static final int gt_access_agree_btn = 2131230798;
        public static final int gt_access_disagree_btn = 2131230799;
        public static final int gt_one_login_auth_dialog_content = 2131230800;
        public static final int gt_one_login_auth_dialog_title = 2131230801;
        public static final int gt_one_login_check = 2131230802;
        public static final int gt_one_login_check_wrapper = 2131230803;
        public static final int gt_one_login_login_tv = 2131230804;
        public static final int gt_one_login_logo = 2131230805;
        public static final int gt_one_login_logo_weight = 2131230806;
        public static final int gt_one_login_main_layout = 2131230807;
        public static final int gt_one_login_nav_iv = 2131230808;
        public static final int gt_one_login_nav_layout = 2131230809;
        public static final int gt_one_login_nav_title = 2131230810;
        public static final int gt_one_login_number_tv = 2131230811;
        public static final int gt_one_login_param_tv = 2131230812;
        public static final int gt_one_login_privacy_ll = 2131230813;
        public static final int gt_one_login_root_layout = 2131230814;
        public static final int gt_one_login_scroll_child = 2131230815;
        public static final int gt_one_login_second_root_layout = 2131230816;
        public static final int gt_one_login_submit_gif = 2131230817;
        public static final int gt_one_login_submit_iv = 2131230818;
        public static final int gt_one_login_submit_layout = 2131230819;
        public static final int gt_one_login_submit_tv = 2131230820;
        public static final int gt_one_login_switch_layout = 2131230821;
        public static final int gt_one_login_switch_tv = 2131230822;
        public static final int gt_one_login_web_bg_layout = 2131230823;
        public static final int gt_one_login_web_nav_layout = 2131230824;
        public static final int gt_one_login_weight = 2131230825;
        public static final int immersion_fits_layout_overlap = 2131230829;
        public static final int immersion_navigation_bar_view = 2131230830;
        public static final int immersion_status_bar_view = 2131230831;

        private id() {
        }
    }

    public static final class layout {
        public static final int gt_activity_one_login = 2131361802;
        public static final int gt_activity_one_login_scroll = 2131361803;
        public static final int gt_activity_one_login_web = 2131361804;
        public static final int gt_dialog_one_login = 2131361805;
        public static final int gt_dialog_one_login_privacy = 2131361806;
        public static final int gt_one_login_content = 2131361807;
        public static final int gt_one_login_nav = 2131361808;

        private layout() {
        }
    }

    public static final class string {
        public static final int gt_one_login_auth_btn = 2131558434;
        public static final int gt_one_login_back = 2131558435;
        public static final int gt_one_login_checked = 2131558436;
        public static final int gt_one_login_slogan_cm = 2131558437;
        public static final int gt_one_login_slogan_ct = 2131558438;
        public static final int gt_one_login_slogan_cu = 2131558439;
        public static final int gt_one_login_switch_account = 2131558440;
        public static final int gt_one_login_term_agree = 2131558441;
        public static final int gt_one_login_term_connect_1 = 2131558442;
        public static final int gt_one_login_term_connect_2 = 2131558443;
        public static final int gt_one_login_term_connect_3 = 2131558444;
        public static final int gt_one_login_term_connect_4 = 2131558445;
        public static final int gt_one_login_term_disagree = 2131558446;
        public static final int gt_one_login_term_guidelines = 2131558447;
        public static final int gt_one_login_term_name_cm = 2131558448;
        public static final int gt_one_login_term_name_ct = 2131558449;
        public static final int gt_one_login_term_name_cu = 2131558450;
        public static final int gt_one_login_terms_unchecked_toast = 2131558451;
        public static final int gt_one_login_unchecked = 2131558452;

        private string() {
        }
    }

    public static final class style {
        public static final int GtOneLoginDialogTheme = 2131623939;
        public static final int GtOneLoginTheme = 2131623940;

        private style() {
        }
    }

    public static final class xml {
        public static final int network_security_config = 2131755008;

        private xml() {
        }
    }
}
