package com.privirix.sdk.jpush;

public final class R {
    public static final class style {
        public static final int AppBaseTheme=0x7f080005;
        public static final int AppTheme=0x7f080006;
    }
    public static final class string {
        public static final int app_name=0x7f090000;
    }
    public static final class raw {
        public static final int jpush_icon=0x7f050000;
        public static final int jpush_icon2=0x7f050001;
        public static final int jpush_icon3=0x7f050002;
        public static final int jpush_icon4=0x7f050003;
    }
    public static final class layout {
        public static final int customer_notitfication_layout=0x7f03001a;
        public static final int customer_notitfication_layout2=0x7f03001b;
    }
    public static final class id {
        public static final int jpush_layout_icon=0x7f0a004a;
        public static final int jpush_layout_icon2=0x7f0a004d;
        public static final int jpush_layout_text=0x7f0a004c;
        public static final int jpush_layout_text2=0x7f0a004f;
        public static final int jpush_layout_title=0x7f0a004b;
        public static final int jpush_layout_title2=0x7f0a004e;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020083;
    }
}
