package com.lanneza.third.fx.mohe;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int colorAccent = 2131034266;
        public static final int colorPrimary = 2131034267;
        public static final int colorPrimaryDark = 2131034268;
        public static final int transparent = 2131034255;

        private color() {
        }
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131100053;
        public static final int activity_vertical_margin = 2131100063;

        private dimen() {
        }
    }

    public static final class id {
        public static final int btn_config_switch = 2131231154;
        public static final int btn_config_switch_platform = 2131231177;
        public static final int btn_float_dismiss = 2131231132;
        public static final int btn_float_show = 2131231143;
        public static final int btn_host_show = 2131231195;
        public static final int btn_host_show_platform = 2131231128;
        public static final int btn_login = 2131231156;
        public static final int btn_logout = 2131231150;
        public static final int btn_pay = 2131231131;
        public static final int btn_report = 2131231188;
        public static final int btn_report_create_role = 2131231170;
        public static final int btn_report_create_role_page = 2131231190;
        public static final int btn_report_enter_game = 2131231165;
        public static final int btn_report_server_page = 2131231171;
        public static final int btn_report_upgrade_level = 2131231180;
        public static final int btn_splash = 2131231166;
        public static final int btn_stimulate_ad = 2131231134;
        public static final int btn_switch_account = 2131231189;
        public static final int btn_vip = 2131231192;
        public static final int btn_vip_check = 2131231173;
        public static final int edit_level = 2131231157;
        public static final int edit_money = 2131231193;

        private id() {
        }
    }

    public static final class layout {
        public static final int wxfx_activity_main = 2131427447;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131492866;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int app_name = 2131558431;
        public static final int fx_app_name = 2131558540;
        public static final int sy_demo_btn_Splash = 2131558528;
        public static final int sy_demo_btn_ad_up_data = 2131558519;
        public static final int sy_demo_btn_enter_game = 2131558505;
        public static final int sy_demo_btn_float_dismiss = 2131558503;
        public static final int sy_demo_btn_float_show = 2131558524;
        public static final int sy_demo_btn_host_show = 2131558502;
        public static final int sy_demo_btn_host_show_platform = 2131558541;
        public static final int sy_demo_btn_login = 2131558520;
        public static final int sy_demo_btn_logout = 2131558507;
        public static final int sy_demo_btn_pay = 2131558512;
        public static final int sy_demo_btn_pay_success_report = 2131558525;
        public static final int sy_demo_btn_platform_release = 2131558539;
        public static final int sy_demo_btn_release = 2131558504;
        public static final int sy_demo_btn_report_long = 2131558536;
        public static final int sy_demo_btn_role_create = 2131558515;
        public static final int sy_demo_btn_role_create_page = 2131558523;
        public static final int sy_demo_btn_role_up_level = 2131558531;
        public static final int sy_demo_btn_server_select = 2131558511;
        public static final int sy_demo_btn_switch_account = 2131558509;
        public static final int sy_demo_edit_default_Level = 2131558500;
        public static final int sy_demo_edit_default_money = 2131558517;
        public static final int sy_demo_edit_level_default_hint = 2131558538;
        public static final int sy_demo_edit_money_default_hint = 2131558516;
        public static final int sy_demo_vip = 2131558513;
        public static final int sy_demo_vip_check = 2131558533;
        public static final int sy_xml_Perm_test = 2131558527;

        private string() {
        }
    }

    public static final class style {
        public static final int AppBaseTheme = 2131624405;
        public static final int AppTheme = 2131624403;
        public static final int Theme_Sdk_FullScreen = 2131624294;

        private style() {
        }
    }
}
