package com.privirix.sdk.lt;

public final class R {
    public static final class style {
        public static final int AppBaseTheme=0x7f080005;
        public static final int AppBaseThemePritatix=0x7f080000;
        public static final int AppTheme=0x7f080006;
        public static final int AppThemePritatix=0x7f080001;
        public static final int CenterTheme=0x7f080009;
        public static final int CustomDialog=0x7f080004;
        public static final int NotFull=0x7f080008;
        public static final int NotFullPritatix=0x7f080003;
        public static final int Transparent=0x7f080007;
        public static final int TransparentPritatix=0x7f080002;
    }
    public static final class string {
        public static final int app_name=0x7f090000;
        public static final int btn_accountcenter=0x7f09000a;
        public static final int btn_findpwd=0x7f090006;
        public static final int btn_login=0x7f090002;
        public static final int btn_login_verify=0x7f09000b;
        public static final int btn_logout=0x7f090005;
        public static final int btn_modifypwd=0x7f090007;
        public static final int btn_pay=0x7f090009;
        public static final int btn_quit=0x7f090004;
        public static final int btn_reg=0x7f090003;
        public static final int btn_security=0x7f090008;
        public static final int purchased_string=0x7f09000c;
        public static final int welcome=0x7f090001;
    }
    public static final class layout {
        public static final int activity_main=0x7f030019;
        public static final int helper=0x7f03001c;
        public static final int home_landscape=0x7f03001d;
        public static final int home_portrait=0x7f03001e;
        public static final int login_landscape=0x7f030045;
        public static final int login_portrait=0x7f030046;
        public static final int popupwindow=0x7f030049;
        public static final int showmsg=0x7f03004a;
        public static final int user_list=0x7f03004d;
    }
    public static final class id {
        public static final int btn_accountcenter=0x7f0a0044;
        public static final int btn_findpwd=0x7f0a0042;
        public static final int btn_login=0x7f0a003e;
        public static final int btn_login_verify=0x7f0a0048;
        public static final int btn_logout=0x7f0a0045;
        public static final int btn_modifypwd=0x7f0a0043;
        public static final int btn_pay=0x7f0a003f;
        public static final int btn_quit=0x7f0a0046;
        public static final int btn_reg=0x7f0a0040;
        public static final int btn_security=0x7f0a0041;
        public static final int findGM=0x7f0a00a6;
        public static final int find_pwd=0x7f0a00a4;
        public static final int forget_pwd=0x7f0a0058;
        public static final int goback=0x7f0a0051;
        public static final int kfzx=0x7f0a0047;
        public static final int left=0x7f0a0056;
        public static final int pritatix_logo=0x7f0a0055;
        public static final int listView1=0x7f0a00ae;
        public static final int login_submit_text=0x7f0a00a3;
        public static final int login_tip_layout=0x7f0a00a7;
        public static final int login_tip_text=0x7f0a00a8;
        public static final int logo=0x7f0a0054;
        public static final int ltclose=0x7f0a0057;
        public static final int password=0x7f0a00a1;
        public static final int push=0x7f0a00a0;
        public static final int regiser=0x7f0a0059;
        public static final int registered_login=0x7f0a005a;
        public static final int registers=0x7f0a00a5;
        public static final int show_password_text=0x7f0a00a2;
        public static final int showmsg=0x7f0a00af;
        public static final int sort_title_left_back=0x7f0a0050;
        public static final int sort_title_text=0x7f0a0052;
        public static final int textView1=0x7f0a0049;
        public static final int user_del=0x7f0a00b2;
        public static final int user_name=0x7f0a00b3;
        public static final int username=0x7f0a009f;
        public static final int visitor=0x7f0a005b;
        public static final int webview=0x7f0a0053;
    }
    public static final class drawable {
        public static final int bg_edit=0x7f020057;
        public static final int bg_pop=0x7f020058;
        public static final int button_04_23=0x7f02005a;
        public static final int close=0x7f02005b;
        public static final int close_22_52=0x7f02005c;
        public static final int exclamatory_19_47=0x7f02005d;
        public static final int forget_pwd_bg=0x7f02005e;
        public static final int hook_03_10=0x7f020061;
        public static final int hook_06_25=0x7f020062;
        public static final int ic_launcher=0x7f020083;
        public static final int icon=0x7f020084;
        public static final int icon_35=0x7f020085;
        public static final int icon_38=0x7f020086;
        public static final int left=0x7f020087;
        public static final int lightning14_58=0x7f020088;
        public static final int list_20_50=0x7f020089;
        public static final int lock=0x7f02008a;
        public static final int lock15_15=0x7f02008b;
        public static final int lock_13=0x7f02008c;
        public static final int lock_open=0x7f02008d;
        public static final int login_username=0x7f02008e;
        public static final int logo=0x7f02008f;
        public static final int logo4=0x7f020090;
        public static final int person_05=0x7f020091;
        public static final int person_15=0x7f020092;
        public static final int person_15_59=0x7f020093;
        public static final int phone_16_60=0x7f020094;
        public static final int phone_18=0x7f020095;
        public static final int register_bg=0x7f020096;
        public static final int register_ed_bg=0x7f020097;
        public static final int right_black=0x7f020098;
        public static final int right_blue=0x7f020099;
        public static final int right_white=0x7f02009a;
        public static final int round_rectangle=0x7f02009b;
        public static final int service_06=0x7f02009c;
        public static final int visitor_bg=0x7f02009e;
    }
    public static final class dimen {
        public static final int icon_size=0x7f070000;
        public static final int icon_size_login=0x7f070002;
        public static final int icon_size_login_bg=0x7f070001;
        public static final int icon_size_login_bg_portrait=0x7f070005;
        public static final int icon_size_login_portrait=0x7f070006;
        public static final int icon_size_login_press=0x7f070003;
        public static final int icon_size_login_small=0x7f070004;
        public static final int icon_size_login_small_portrait=0x7f070007;
        public static final int login_link_icon_size=0x7f07000c;
        public static final int login_link_text_size=0x7f07000d;
        public static final int login_link_text_size_portrait=0x7f07000e;
        public static final int logo_height=0x7f07000b;
        public static final int logo_width=0x7f07000a;
        public static final int margin_top_text_login=0x7f070008;
        public static final int text_size_login=0x7f070009;
    }
    public static final class color {
        public static final int black=0x7f060003;
        public static final int login_link_text_color=0x7f060005;
        public static final int red=0x7f060001;
        public static final int text_color=0x7f060004;
        public static final int tip_info_bg=0x7f060006;
        public static final int transparent_background=0x7f060000;
        public static final int white=0x7f060002;
    }
}
