package com.meldevel.finecam;

public final class R {
    private R () {}
    public static final class color {
        private color () {}

        public static final int activity_background = 2131034139;

        public static final int bg_connect_activity = 2131034146;

        public static final int bg_home_button = 2131034147;

        public static final int bg_wifi_connect_table = 2131034148;

        public static final int black = 2131034149;

        public static final int button_border = 2131034156;

        public static final int button_border_gradient_left = 2131034157;

        public static final int button_border_gradient_right = 2131034158;

        public static final int button_border_pressed = 2131034159;

        public static final int button_gradient_left = 2131034160;

        public static final int button_gradient_right = 2131034161;

        public static final int client_gradient_left = 2131034169;

        public static final int client_gradient_right = 2131034170;

        public static final int color_tip = 2131034171;

        public static final int fs_black = 2131034218;

        public static final int fs_black_1 = 2131034219;

        public static final int fs_black_2 = 2131034220;

        public static final int fs_black_3 = 2131034221;

        public static final int fs_brand = 2131034222;

        public static final int fs_brand_1 = 2131034223;

        public static final int fs_brand_2 = 2131034224;

        public static final int fs_brand_3 = 2131034225;

        public static final int fs_white = 2131034226;

        public static final int fs_white_1 = 2131034227;

        public static final int fs_white_2 = 2131034228;

        public static final int fs_white_3 = 2131034229;

        public static final int gradient_left = 2131034230;

        public static final int gradient_right = 2131034231;

        public static final int gray_6 = 2131034232;

        public static final int gray_9 = 2131034233;

        public static final int gray_c7 = 2131034234;

        public static final int gray_e = 2131034235;

        public static final int home_gradient_left = 2131034238;

        public static final int home_gradient_right = 2131034239;

        public static final int launcher_color = 2131034240;

        public static final int purple_200 = 2131034724;

        public static final int purple_500 = 2131034725;

        public static final int purple_700 = 2131034726;

        public static final int ripple_gradient_left = 2131034728;

        public static final int ripple_gradient_right = 2131034729;

        public static final int select_color = 2131034736;

        public static final int tab_bar_normal = 2131034743;

        public static final int teal_200 = 2131034744;

        public static final int teal_700 = 2131034745;

        public static final int white = 2131034751;
    }

    public static final class anim {
        private anim () {}

        public static final int dialog_alpha_in = 2130771996;

        public static final int dialog_alpha_out = 2130771997;
    }

    public static final class drawable {
        private drawable () {}

        public static final int button_border__bg = 2131165280;

        public static final int button_gradient_radius_5dp_bg = 2131165281;

        public static final int dialog_bg = 2131165287;

        public static final int ic_launcher_background = 2131165290;

        public static final int ic_launcher_foreground = 2131165291;
    }

    public static final class id {
        private id () {}

        public static final int allow_connection_des = 2131230795;

        public static final int allow_connection_title = 2131230796;

        public static final int aspect_texture_view = 2131230804;

        public static final int cam_not_connected_des = 2131230824;

        public static final int cam_not_connected_help = 2131230825;

        public static final int cam_not_connected_title = 2131230826;

        public static final int cam_wel_des = 2131230827;

        public static final int cam_wel_step3 = 2131230828;

        public static final int cam_wel_title = 2131230829;

        public static final int camera_connected = 2131230830;

        public static final int camera_connecting = 2131230831;

        public static final int camera_connecting_des_id = 2131230832;

        public static final int camera_connecting_now = 2131230833;

        public static final int camera_connecting_title_id = 2131230834;

        public static final int camera_disconnect = 2131230835;

        public static final int camera_flash = 2131230836;

        public static final int camera_flip = 2131230837;

        public static final int camera_name = 2131230838;

        public static final int camera_not_found_id = 2131230839;

        public static final int camera_pager = 2131230840;

        public static final int camera_toggle = 2131230841;

        public static final int camera_welcome_id = 2131230842;

        public static final int cancel = 2131230843;

        public static final int computer_icon_id = 2131230870;

        public static final int computer_platform = 2131230871;

        public static final int connect_now = 2131230873;

        public static final int connect_tag = 2131230874;

        public static final int content = 2131230877;

        public static final int ok = 2131231071;

        public static final int switch_camera = 2131231164;

        public static final int title = 2131231200;
    }

    public static final class layout {
        private layout () {}

        public static final int activity_main = 2131427356;

        public static final int camera = 2131427357;

        public static final int camera_connected_view = 2131427358;

        public static final int camera_connecting = 2131427359;

        public static final int camera_item = 2131427360;

        public static final int camera_not_found = 2131427361;

        public static final int camera_welcome = 2131427362;

        public static final int dialog_allow_connection = 2131427379;

        public static final int dialog_permission = 2131427380;

        public static final int select_camera_item = 2131427435;
    }

    public static final class mipmap {
        private mipmap () {}

        public static final int ic_camertoggle = 2131558400;

        public static final int ic_flash = 2131558401;

        public static final int ic_flip = 2131558402;

        public static final int ic_launcher = 2131558403;

        public static final int ic_launcher_round = 2131558404;

        public static final int ic_link = 2131558405;

        public static final int ic_usb = 2131558406;

        public static final int ic_wifi = 2131558407;

        public static final int ic_win = 2131558408;

        public static final int im_mac = 2131558409;

        public static final int im_step3 = 2131558410;

        public static final int phone_authorization = 2131558411;
    }

    public static final class string {
        private string () {}

        public static final int Allow_Connection_Des = 2131689472;

        public static final int Allow_Connection_Title = 2131689473;

        public static final int Auth_Android_OK = 2131689474;

        public static final int Auth_Android_Tip = 2131689475;

        public static final int Auth_Cancel = 2131689476;

        public static final int Auth_For_Android_Files = 2131689477;

        public static final int Auth_For_Camera = 2131689478;

        public static final int Auth_For_Library = 2131689479;

        public static final int Auth_For_Microphone = 2131689480;

        public static final int Auth_For_Photo = 2131689481;

        public static final int Auth_Setting = 2131689482;

        public static final int Auth_Tip = 2131689483;

        public static final int Auth_Title = 2131689484;

        public static final int Camera_Connect = 2131689485;

        public static final int Camera_Connect_Des = 2131689486;

        public static final int Camera_Connect_Title = 2131689487;

        public static final int Camera_Connecting_Des = 2131689488;

        public static final int Camera_Connecting_Mac = 2131689489;

        public static final int Camera_Connecting_Title = 2131689490;

        public static final int Camera_Connecting_Win = 2131689491;

        public static final int Camera_NotConnected_Des = 2131689492;

        public static final int Camera_NotConnected_Help = 2131689493;

        public static final int Camera_NotConnected_Title = 2131689494;

        public static final int Camera_Welcome_Connect = 2131689495;

        public static final int Camera_Welcome_Des = 2131689496;

        public static final int Camera_Welcome_Title = 2131689497;

        public static final int Cancel = 2131689498;

        public static final int Connect_Help_Url = 2131689499;

        public static final int OK = 2131689500;

        public static final int app_name = 2131689529;
    }

    public static final class style {
        private style () {}

        public static final int AlphaDialogAnimation = 2131755010;

        public static final int Theme_Finecam = 2131755541;

        public static final int custom_dialog = 2131756063;
    }

    public static final class xml {
        private xml () {}

        public static final int backup_rules = 2131886080;

        public static final int data_extraction_rules = 2131886081;
    }
}
