package com.pritatix.sdk;

public final class R {
    public static final class style {
        public static final int AppBaseTheme = 2131099653;
        public static final int AppBaseThemePritatix = 2131099648;
        public static final int AppTheme = 2131099654;
        public static final int AppThemePritatix = 2131099649;
        public static final int CenterTheme = 2131099657;
        public static final int CustomDialog = 2131099652;
        public static final int NotFull = 2131099656;
        public static final int NotFullPritatix = 2131099651;
        public static final int Transparent = 2131099655;
        public static final int TransparentPritatix = 2131099650;
    }

    public static final class string {
        public static final int app_name = 2131165184;
        public static final int btn_accountcenter = 2131165194;
        public static final int purchased_string = 2131165196;
        public static final int btn_findpwd = 2131165190;
        public static final int btn_login = 2131165186;
        public static final int btn_login_verify = 2131165195;
        public static final int btn_logout = 2131165189;
        public static final int btn_modifypwd = 2131165191;
        public static final int btn_pay = 2131165193;
        public static final int btn_quit = 2131165188;
        public static final int btn_reg = 2131165187;
        public static final int btn_security = 2131165192;
        public static final int welcome = 2131165185;
    }

    public static final class layout {
        public static final int helper = 2130903040;
        public static final int home_landscape = 2130903041;
        public static final int home_portrait = 2130903042;
        public static final int login_landscape = 2130903043;
        public static final int login_portrait = 2130903044;
        public static final int popupwindow = 2130903045;
        public static final int showmsg = 2130903046;
        public static final int user_list = 2130903047;
    }

    public static final class id {
        public static final int findGM = 2131230739;
        public static final int find_pwd = 2131230737;
        public static final int forget_pwd = 2131230728;
        public static final int goback = 2131230721;
        public static final int left = 2131230726;
        public static final int pritatix_logo = 2131230725;
        public static final int listView1 = 2131230742;
        public static final int login_submit_text = 2131230736;
        public static final int login_tip_layout = 2131230740;
        public static final int login_tip_text = 2131230741;
        public static final int logo = 2131230724;
        public static final int ltclose = 2131230727;
        public static final int password = 2131230734;
        public static final int push = 2131230733;
        public static final int regiser = 2131230729;
        public static final int registered_login = 2131230730;
        public static final int registers = 2131230738;
        public static final int show_password_text = 2131230735;
        public static final int showmsg = 2131230743;
        public static final int sort_title_left_back = 2131230720;
        public static final int sort_title_text = 2131230722;
        public static final int user_del = 2131230744;
        public static final int user_name = 2131230745;
        public static final int username = 2131230732;
        public static final int visitor = 2131230731;
        public static final int webview = 2131230723;
    }

    public static final class drawable {
        public static final int bg_edit = 2130837504;
        public static final int bg_pop = 2130837505;
        public static final int button_04_23 = 2130837506;
        public static final int close = 2130837507;
        public static final int close_22_52 = 2130837508;
        public static final int exclamatory_19_47 = 2130837509;
        public static final int forget_pwd_bg = 2130837510;
        public static final int hook_03_10 = 2130837511;
        public static final int hook_06_25 = 2130837512;
        public static final int ic_launcher = 2130837513;
        public static final int icon = 2130837514;
        public static final int icon_35 = 2130837515;
        public static final int icon_38 = 2130837516;
        public static final int left = 2130837517;
        public static final int lightning14_58 = 2130837518;
        public static final int list_20_50 = 2130837519;
        public static final int lock = 2130837520;
        public static final int lock15_15 = 2130837521;
        public static final int lock_13 = 2130837522;
        public static final int lock_open = 2130837523;
        public static final int login_username = 2130837524;
        public static final int logo = 2130837525;
        public static final int logo4 = 2130837526;
        public static final int person_05 = 2130837527;
        public static final int person_15 = 2130837528;
        public static final int person_15_59 = 2130837529;
        public static final int phone_16_60 = 2130837530;
        public static final int phone_18 = 2130837531;
        public static final int register_bg = 2130837532;
        public static final int register_ed_bg = 2130837533;
        public static final int right_black = 2130837534;
        public static final int right_blue = 2130837535;
        public static final int right_white = 2130837536;
        public static final int round_rectangle = 2130837537;
        public static final int service_06 = 2130837538;
        public static final int visitor_bg = 2130837539;
    }

    public static final class dimen {
        public static final int icon_size = 2131034112;
        public static final int icon_size_login = 2131034114;
        public static final int icon_size_login_bg = 2131034113;
        public static final int icon_size_login_bg_portrait = 2131034117;
        public static final int icon_size_login_portrait = 2131034118;
        public static final int icon_size_login_press = 2131034115;
        public static final int icon_size_login_small = 2131034116;
        public static final int icon_size_login_small_portrait = 2131034119;
        public static final int login_link_icon_size = 2131034124;
        public static final int login_link_text_size = 2131034125;
        public static final int login_link_text_size_portrait = 2131034126;

        public static final int logo_height = 2131034123;
        public static final int logo_width = 2131034122;
        public static final int margin_top_text_login = 2131034120;
        public static final int text_size_login = 2131034121;

    }

    public static final class color {
        public static final int black = 2130968579;
        public static final int login_link_text_color = 2130968581;
        public static final int red = 2130968577;

        public static final int text_color = 2130968580;
        public static final int tip_info_bg = 2130968582;
        public static final int transparent_background = 2130968576;
        public static final int white = 2130968578;
    }

    public static final class attr {
    }

}
