package com.norvarel.framework.push;

public final class R {

    public static final class style {
        public static final int upsdkDlDialog = 0x7f0b01b0;
    }

    public static final class string {
        public static final int app_name = 0x7f09006b;
        public static final int connect_server_fail_prompt_toast = 0x7f090013;
        public static final int getting_message_fail_prompt_toast = 0x7f090014;
        public static final int hms_abort = 0x7f090015;
        public static final int hms_abort_message = 0x7f090016;
        public static final int hms_bindfaildlg_message = 0x7f090017;
        public static final int hms_bindfaildlg_title = 0x7f0900ad;
        public static final int hms_cancel = 0x7f090018;
        public static final int hms_check_failure = 0x7f090019;
        public static final int hms_check_no_update = 0x7f09001a;
        public static final int hms_checking = 0x7f09001b;
        public static final int hms_confirm = 0x7f09001c;
        public static final int hms_download_failure = 0x7f09001d;
        public static final int hms_download_no_space = 0x7f09001e;
        public static final int hms_download_retry = 0x7f09001f;
        public static final int hms_downloading = 0x7f090020;
        public static final int hms_downloading_loading = 0x7f090021;
        public static final int hms_downloading_new = 0x7f090022;
        public static final int hms_gamebox_name = 0x7f090023;
        public static final int hms_install = 0x7f090024;
        public static final int hms_install_message = 0x7f090025;
        public static final int hms_push_channel = 0x7f090026;
        public static final int hms_retry = 0x7f090027;
        public static final int hms_update = 0x7f090028;
        public static final int hms_update_message = 0x7f090029;
        public static final int hms_update_message_new = 0x7f09002a;
        public static final int hms_update_title = 0x7f09002b;
        public static final int no_available_network_prompt_toast = 0x7f09002c;
        public static final int third_app_dl_cancel_download_prompt_ex = 0x7f09002d;
        public static final int third_app_dl_install_failed = 0x7f09002e;
        public static final int third_app_dl_sure_cancel_download = 0x7f09002f;
        public static final int upsdk_app_dl_installing = 0x7f090030;
        public static final int upsdk_app_download_info_new = 0x7f090031;
        public static final int upsdk_app_size = 0x7f090032;
        public static final int upsdk_app_version = 0x7f090033;
        public static final int upsdk_cancel = 0x7f090034;
        public static final int upsdk_checking_update_prompt = 0x7f090035;
        public static final int upsdk_choice_update = 0x7f090036;
        public static final int upsdk_detail = 0x7f090037;
        public static final int upsdk_install = 0x7f090038;
        public static final int upsdk_ota_app_name = 0x7f090039;
        public static final int upsdk_ota_cancel = 0x7f09003a;
        public static final int upsdk_ota_force_cancel_new = 0x7f09003b;
        public static final int upsdk_ota_notify_updatebtn = 0x7f09003c;
        public static final int upsdk_ota_title = 0x7f09003d;
        public static final int upsdk_update_check_no_new_version = 0x7f09003e;
        public static final int upsdk_updating = 0x7f09003f;
    }

    public static final class raw {
        public static final int keep = 0x7f080000;
    }

    public static final class mipmap {
        public static final int icon_toast_warning = 0x7f03001b;
    }

    public static final class layout {
        public static final int activity_jfpush_click = 0x7f040028;
        public static final int activity_opush_click = 0x7f04002d;
        public static final int getui_notification = 0x7f040076;
        public static final int hms_download_progress = 0x7f040078;
        public static final int hwpush_buttons_layout = 0x7f040079;
        public static final int hwpush_icons_layout = 0x7f04007a;
        public static final int hwpush_layout2 = 0x7f04007b;
        public static final int hwpush_layout4 = 0x7f04007c;
        public static final int hwpush_layout7 = 0x7f04007d;
        public static final int hwpush_layout8 = 0x7f04007e;
        public static final int push_expandable_big_image_notification = 0x7f0400f7;
        public static final int push_expandable_big_text_notification = 0x7f0400f8;
        public static final int push_pure_pic_notification = 0x7f0400f9;
        public static final int upsdk_app_dl_progress_dialog = 0x7f040122;
        public static final int upsdk_ota_update_view = 0x7f040123;
        public static final int upush_bar_image_notification = 0x7f040124;
        public static final int upush_notification = 0x7f040125;
    }

    public static final class id {
        public static final int action = 0x7f100391;
        public static final int appsize_textview = 0x7f1004c7;
        public static final int big_pic = 0x7f1002db;
        public static final int cancel_imageview = 0x7f1004bf;
        public static final int content_layout = 0x7f1004c8;
        public static final int content_textview = 0x7f1004c9;
        public static final int divider = 0x7f1004c1;
        public static final int download_info_progress = 0x7f1002d4;
        public static final int getui_big_bigtext_defaultView = 0x7f1002c0;
        public static final int getui_big_bigview_defaultView = 0x7f1002bf;
        public static final int getui_big_defaultView = 0x7f1002b7;
        public static final int getui_big_default_Content = 0x7f1002b6;
        public static final int getui_big_imageView_headsup = 0x7f1002b4;
        public static final int getui_big_imageView_headsup2 = 0x7f1002af;
        public static final int getui_big_notification = 0x7f1002bb;
        public static final int getui_big_notification_content = 0x7f1002be;
        public static final int getui_big_notification_date = 0x7f1002b9;
        public static final int getui_big_notification_icon = 0x7f1002b8;
        public static final int getui_big_notification_icon2 = 0x7f1002ba;
        public static final int getui_big_notification_title = 0x7f1002bc;
        public static final int getui_big_notification_title_center = 0x7f1002bd;
        public static final int getui_big_text_headsup = 0x7f1002b5;
        public static final int getui_bigview_banner = 0x7f1002ac;
        public static final int getui_bigview_expanded = 0x7f1002ab;
        public static final int getui_headsup_banner = 0x7f1002ae;
        public static final int getui_icon_headsup = 0x7f1002b0;
        public static final int getui_message_headsup = 0x7f1002b3;
        public static final int getui_notification_L = 0x7f1002c9;
        public static final int getui_notification_L_context = 0x7f1002ce;
        public static final int getui_notification_L_icon = 0x7f1002c2;
        public static final int getui_notification_L_line1 = 0x7f1002c6;
        public static final int getui_notification_L_line2 = 0x7f1002ca;
        public static final int getui_notification_L_line3 = 0x7f1002cd;
        public static final int getui_notification_L_right_icon = 0x7f1002cf;
        public static final int getui_notification_L_time = 0x7f1002cc;
        public static final int getui_notification__style2_title = 0x7f1002a5;
        public static final int getui_notification_bg = 0x7f10029d;
        public static final int getui_notification_date = 0x7f10029f;
        public static final int getui_notification_download_L = 0x7f1002c3;
        public static final int getui_notification_download_content = 0x7f1002a9;
        public static final int getui_notification_download_content_L = 0x7f1002c7;
        public static final int getui_notification_download_info_L = 0x7f1002c8;
        public static final int getui_notification_download_progressBar_L = 0x7f1002c5;
        public static final int getui_notification_download_progressbar = 0x7f1002aa;
        public static final int getui_notification_download_title_L = 0x7f1002c4;
        public static final int getui_notification_headsup = 0x7f1002ad;
        public static final int getui_notification_icon = 0x7f10029e;
        public static final int getui_notification_icon2 = 0x7f1002a0;
        public static final int getui_notification_l_layout = 0x7f1002c1;
        public static final int getui_notification_style1 = 0x7f1002a1;
        public static final int getui_notification_style1_content = 0x7f1002a3;
        public static final int getui_notification_style1_title = 0x7f1002a2;
        public static final int getui_notification_style2 = 0x7f1002a4;
        public static final int getui_notification_style3 = 0x7f1002a6;
        public static final int getui_notification_style3_content = 0x7f1002a7;
        public static final int getui_notification_style4 = 0x7f1002a8;
        public static final int getui_notification_title_L = 0x7f1002cb;
        public static final int getui_root_view = 0x7f10029c;
        public static final int getui_time_headsup = 0x7f1002b2;
        public static final int getui_title_headsup = 0x7f1002b1;
        public static final int hms_message_text = 0x7f1002d1;
        public static final int hms_progress_bar = 0x7f1002d3;
        public static final int hms_progress_text = 0x7f1002d2;
        public static final int icon = 0x7f1000b7;
        public static final int line1 = 0x7f100017;
        public static final int line3 = 0x7f100018;
        public static final int linear_buttons = 0x7f1002da;
        public static final int linear_icons = 0x7f1002d9;
        public static final int name = 0x7f1004ca;
        public static final int name_layout = 0x7f1004c2;
        public static final int name_textview = 0x7f1004c3;
        public static final int notification_bar_image = 0x7f1004cd;
        public static final int notification_large_icon1 = 0x7f1004cf;
        public static final int notification_large_icon2 = 0x7f1004d3;
        public static final int notification_text = 0x7f1004d1;
        public static final int notification_title = 0x7f1004d0;
        public static final int push_big_bigtext_defaultView = 0x7f10043c;
        public static final int push_big_bigview_defaultView = 0x7f10043d;
        public static final int push_big_defaultView = 0x7f100434;
        public static final int push_big_notification = 0x7f100437;
        public static final int push_big_notification_content = 0x7f10043a;
        public static final int push_big_notification_date = 0x7f100438;
        public static final int push_big_notification_icon = 0x7f100435;
        public static final int push_big_notification_icon2 = 0x7f100436;
        public static final int push_big_notification_title = 0x7f100439;
        public static final int push_big_pic_default_Content = 0x7f100433;
        public static final int push_big_text_notification_area = 0x7f10043b;
        public static final int push_pure_bigview_banner = 0x7f10043f;
        public static final int push_pure_bigview_expanded = 0x7f10043e;
        public static final int right_btn = 0x7f1002d8;
        public static final int size = 0x7f1004cc;
        public static final int size_layout = 0x7f1004c6;
        public static final int small_btn = 0x7f1002d5;
        public static final int smallicon = 0x7f1002d6;
        public static final int status_bar_latest_event_content = 0x7f1002d7;
        public static final int text = 0x7f10002c;
        public static final int third_app_dl_progress_text = 0x7f1004bd;
        public static final int third_app_dl_progressbar = 0x7f1004c0;
        public static final int third_app_warn_text = 0x7f1004be;
        public static final int title = 0x7f100030;
        public static final int upush_notification1 = 0x7f1004ce;
        public static final int upush_notification2 = 0x7f1004d2;
        public static final int version = 0x7f1004cb;
        public static final int version_layout = 0x7f1004c4;
        public static final int version_textview = 0x7f1004c5;
    }

    public static final class drawable {
        public static final int stat_sys_third_app_notify = 0x7f02028a;
        public static final int toast_bg = 0x7f02028d;
        public static final int upsdk_btn_emphasis_normal_layer = 0x7f0202e7;
        public static final int upsdk_cancel_normal = 0x7f0202e8;
        public static final int upsdk_cancel_pressed = 0x7f0202e9;
        public static final int upsdk_third_download_bg = 0x7f0202ea;
        public static final int upsdk_update_all_button = 0x7f0202eb;
    }

    public static final class dimen {
        public static final int upsdk_dialog_content_size = 0x7f0a00fd;
        public static final int upsdk_dialog_subtitle_size = 0x7f0a00fe;
    }

    public static final class color {
        public static final int upsdk_black = 0x7f0e01d1;
        public static final int upsdk_blue_text_007dff = 0x7f0e01d2;
        public static final int upsdk_category_button_select_pressed = 0x7f0e01d3;
        public static final int upsdk_white = 0x7f0e01d4;
    }

    public static final class xml {
        public static final int provider_config = 0x7f070004;
    }
}
