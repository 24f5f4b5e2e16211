package com.zentafen.hollywood.sdk;

public final class R {
    private R() {}

    public static final class anim {
        public static int loading_animation = 2130771993;

        private anim() {}
    }

    public static final class attr {
        public static int auxiliary_view_position = 2130903101;
        public static int confirm_logout = 2130903193;
        public static int done_button_background = 2130903244;
        public static int done_button_text = 2130903245;
        public static int extra_fields = 2130903269;
        public static int fetch_user_info = 2130903275;
        public static int foreground_color = 2130903308;
        public static int horizontal_alignment = 2130903317;
        public static int is_cropped = 2130903334;
        public static int login_text = 2130903425;
        public static int logout_text = 2130903428;
        public static int multi_select = 2130903463;
        public static int object_id = 2130903470;
        public static int preset_size = 2130903501;
        public static int radius_in_meters = 2130903511;
        public static int results_limit = 2130903524;
        public static int search_text = 2130903535;
        public static int show_pictures = 2130903546;
        public static int show_search_box = 2130903547;
        public static int show_title_bar = 2130903548;
        public static int style = 2130903566;
        public static int title_bar_background = 2130903628;
        public static int title_text = 2130903629;

        private attr() {}
    }

    public static final class color {
        public static int color1 = 2131034161;
        public static int color2 = 2131034162;
        public static int com_facebook_picker_search_bar_background = 2131034175;
        public static int com_facebook_picker_search_bar_text = 2131034176;
        public static int common_action_bar_splitter = 2131034182;
        public static int common_signin_btn_dark_text_default = 2131034194;
        public static int common_signin_btn_dark_text_disabled = 2131034195;
        public static int common_signin_btn_dark_text_focused = 2131034196;
        public static int common_signin_btn_dark_text_pressed = 2131034197;
        public static int common_signin_btn_default_background = 2131034198;
        public static int common_signin_btn_light_text_default = 2131034199;
        public static int common_signin_btn_light_text_disabled = 2131034200;
        public static int common_signin_btn_light_text_focused = 2131034201;
        public static int common_signin_btn_light_text_pressed = 2131034202;
        public static int deep_blue = 2131034203;
        public static int gray = 2131034212;
        public static int huang = 2131034215;
        public static int lan = 2131034216;
        public static int light_blue = 2131034217;
        public static int light_green = 2131034218;
        public static int navy_blue = 2131034231;
        public static int shenlan = 2131034249;
        public static int shenzi = 2131034250;

        private color() {}
    }

    public static final class dimen {
        public static int activity_horizontal_margin = 2131099729;
        public static int activity_vertical_margin = 2131099730;
        public static int com_facebook_picker_place_image_size = 2131099749;

        private dimen() {}
    }

    public static final class drawable {
        public static int com_facebook_picker_default_separator_color = 2131165284;
        public static int document_loading = 2131165315;
        public static int eea_privacy_dialog_accept_above = 2131165316;
        public static int eea_privacy_dialog_back_btn = 2131165317;
        public static int eea_privacy_dialog_divider = 2131165318;
        public static int eea_privacy_dialog_minus_symbol = 2131165319;
        public static int eea_privacy_dialog_plus_symbol = 2131165320;
        public static int eea_privacy_dialog_switch_thumb_check = 2131165321;
        public static int eea_privacy_dialog_switch_thumb_uncheck = 2131165322;
        public static int eea_privacy_dialog_switch_track_check = 2131165323;
        public static int eea_privacy_dialog_switch_track_uncheck = 2131165324;
        public static int hc_error_signature_btn_bg = 2131165327;
        public static int hc_error_signature_window_bg = 2131165328;
        public static int holly_forum_next_bg = 2131165329;
        public static int holly_forum_previous_bg = 2131165330;
        public static int holly_forum_refresh_bg = 2131165331;
        public static int hollywood_avatar_gm = 2131165332;
        public static int hollywood_chat_btn_send_bg = 2131165333;
        public static int hollywood_chat_btn_send_bg_disabled = 2131165334;
        public static int hollywood_chat_btn_send_failed = 2131165335;
        public static int hollywood_chat_buuble_gm = 2131165336;
        public static int hollywood_chat_buuble_player = 2131165337;
        public static int hollywood_chat_copy_arr = 2131165338;
        public static int hollywood_chat_feedback_resolved = 2131165339;
        public static int hollywood_chat_feedback_resolved_selected = 2131165340;
        public static int hollywood_chat_feedback_selected = 2131165341;
        public static int hollywood_chat_feedback_unsolved = 2131165342;
        public static int hollywood_chat_feedback_unsolved_selected = 2131165343;
        public static int hollywood_chat_gm_avatar = 2131165344;
        public static int hollywood_chat_input_bg = 2131165345;
        public static int hollywood_chat_input_interval = 2131165346;
        public static int hollywood_chat_input_send_btn = 2131165347;
        public static int hollywood_chat_input_send_image_btn = 2131165348;
        public static int hollywood_chat_judgement_message_star = 2131165349;
        public static int hollywood_chat_judgement_message_star_bg = 2131165350;
        public static int hollywood_chat_message_loading = 2131165351;
        public static int hollywood_chat_message_scroll_bottom_icon = 2131165352;
        public static int hollywood_chat_message_send_failed = 2131165353;
        public static int hollywood_chat_notice_close = 2131165354;
        public static int hollywood_chat_selector_copy_icon = 2131165355;
        public static int hollywood_chat_selector_view_bg = 2131165356;
        public static int hollywood_chat_storyline_arrow = 2131165357;
        public static int hollywood_chat_title_back_btn = 2131165358;
        public static int hollywood_chat_title_background = 2131165359;
        public static int hollywood_chat_toast_bg = 2131165360;
        public static int hollywood_chat_translate_button = 2131165361;
        public static int hollywood_chat_translate_collapse = 2131165362;
        public static int hollywood_check_box_active = 2131165363;
        public static int hollywood_check_box_bg = 2131165364;
        public static int hollywood_checkbox_style = 2131165365;
        public static int hollywood_gm_chat_announcement_bg = 2131165366;
        public static int hollywood_gm_chat_announcement_confirm_btn = 2131165367;
        public static int hollywood_gm_chat_announcement_icon = 2131165368;
        public static int hollywood_gm_chat_notice_bg = 2131165369;
        public static int hollywood_gm_resolved = 2131165370;
        public static int hollywood_gm_unsolved = 2131165371;
        public static int hollywood_upload_image_bg = 2131165372;
        public static int hollywood_upload_send_btn = 2131165373;
        public static int hollywood_upload_title_bg = 2131165374;
        public static int ic_stat_name = 2131165378;
        public static int loading = 2131165379;
        public static int loading_background = 2131165380;
        public static int pay_loading = 2131165393;
        public static int web_loading = 2131165397;

        private drawable() {}
    }

    public static final class id {
        public static int bottom = 2131230812;
        public static int box_count = 2131230817;
        public static int button = 2131230823;
        public static int center = 2131230830;
        public static int forum_body_layout = 2131230900;
        public static int forum_bottom_layout = 2131230901;
        public static int forum_title_layout = 2131230902;
        public static int inline = 2131230925;
        public static int large = 2131230932;
        public static int left = 2131230934;
        public static int normal = 2131230955;
        public static int right = 2131230983;
        public static int small = 2131231010;
        public static int standard = 2131231023;
        public static int top = 2131231057;

        private id() {}
    }

    public static final class integer {
        public static int com_vk_sdk_AppId = 2131296259;
        public static int google_play_services_version = 2131296261;

        private integer() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131492866;
        public static int ic_launcher_background = 2131492867;
        public static int ic_launcher_foreground = 2131492868;

        private mipmap() {}
    }

    public static final class string {
        public static int action_settings = 2131623968;
        public static int app_id = 2131623972;
        public static int app_name = 2131623973;
        public static int auth_client_needs_enabling_title = 2131623974;
        public static int auth_client_needs_installation_title = 2131623975;
        public static int auth_client_needs_update_title = 2131623976;
        public static int auth_client_play_services_err_notification_msg = 2131623977;
        public static int auth_client_using_bad_version_title = 2131623978;
        public static int back = 2131623979;
        public static int com_facebook_choose_friends = 2131623982;
        public static int com_facebook_dialogloginactivity_ok_button = 2131623984;
        public static int com_facebook_internet_permission_error_message = 2131623986;
        public static int com_facebook_internet_permission_error_title = 2131623987;
        public static int com_facebook_like_button_liked = 2131623988;
        public static int com_facebook_like_button_not_liked = 2131623989;
        public static int com_facebook_loading = 2131623990;
        public static int com_facebook_loginview_cancel_action = 2131623991;
        public static int com_facebook_loginview_log_in_button = 2131623992;
        public static int com_facebook_loginview_log_out_action = 2131623995;
        public static int com_facebook_loginview_log_out_button = 2131623996;
        public static int com_facebook_loginview_logged_in_as = 2131623997;
        public static int com_facebook_loginview_logged_in_using_facebook = 2131623998;
        public static int com_facebook_logo_content_description = 2131623999;
        public static int com_facebook_nearby = 2131624000;
        public static int com_facebook_picker_done_button_text = 2131624001;
        public static int com_facebook_placepicker_subtitle_catetory_only_format = 2131624002;
        public static int com_facebook_placepicker_subtitle_format = 2131624003;
        public static int com_facebook_placepicker_subtitle_were_here_only_format = 2131624004;
        public static int com_facebook_requesterror_password_changed = 2131624005;
        public static int com_facebook_requesterror_permissions = 2131624006;
        public static int com_facebook_requesterror_reconnect = 2131624007;
        public static int com_facebook_requesterror_relogin = 2131624008;
        public static int com_facebook_requesterror_web_login = 2131624009;
        public static int com_facebook_tooltip_default = 2131624017;
        public static int com_facebook_usersettingsfragment_log_in_button = 2131624018;
        public static int com_facebook_usersettingsfragment_logged_in = 2131624019;
        public static int com_facebook_usersettingsfragment_not_logged_in = 2131624020;
        public static int com_bravalio_billing_type = 2131624021;
        public static int com_bravalio_bind_failed = 2131624022;
        public static int com_bravalio_buy_chip = 2131624023;
        public static int com_bravalio_buy_diamond = 2131624024;
        public static int com_bravalio_buy_token = 2131624025;
        public static int com_bravalio_check_network = 2131624026;
        public static int com_bravalio_chip = 2131624027;
        public static int com_bravalio_comfirm_inconsistent = 2131624028;
        public static int com_bravalio_comfirm_password = 2131624029;
        public static int com_bravalio_connect_server_failed = 2131624030;
        public static int com_bravalio_diamond = 2131624031;
        public static int com_bravalio_fastlogin = 2131624032;
        public static int com_bravalio_fb_login = 2131624033;
        public static int com_bravalio_google_login = 2131624034;
        public static int com_bravalio_initial_order_failed = 2131624035;
        public static int com_bravalio_input_password = 2131624036;
        public static int com_bravalio_input_username = 2131624037;
        public static int com_bravalio_ioexception = 2131624038;
        public static int com_bravalio_login = 2131624039;
        public static int com_bravalio_login_failed = 2131624040;
        public static int com_bravalio_oauth_cancle = 2131624041;
        public static int com_bravalio_other_account = 2131624042;
        public static int com_bravalio_password_invalid = 2131624043;
        public static int com_bravalio_password_length_wrong = 2131624044;
        public static int com_bravalio_regist_failed = 2131624045;
        public static int com_bravalio_register = 2131624046;
        public static int com_bravalio_server_error = 2131624047;
        public static int com_bravalio_server_network_error = 2131624048;
        public static int com_bravalio_token = 2131624049;
        public static int com_bravalio_upgrade = 2131624050;
        public static int com_bravalio_upgrade_failed = 2131624051;
        public static int com_bravalio_username_exist = 2131624052;
        public static int com_bravalio_username_invalid = 2131624053;
        public static int com_bravalio_username_length_wrong = 2131624054;
        public static int common_google_play_services_enable_button = 2131624055;
        public static int common_google_play_services_enable_text = 2131624056;
        public static int common_google_play_services_enable_title = 2131624057;
        public static int common_google_play_services_install_button = 2131624058;
        public static int common_google_play_services_install_text_phone = 2131624060;
        public static int common_google_play_services_install_text_tablet = 2131624061;
        public static int common_google_play_services_install_title = 2131624062;
        public static int common_google_play_services_invalid_account_text = 2131624063;
        public static int common_google_play_services_invalid_account_title = 2131624064;
        public static int common_google_play_services_network_error_text = 2131624065;
        public static int common_google_play_services_network_error_title = 2131624066;
        public static int common_google_play_services_unknown_issue = 2131624069;
        public static int common_google_play_services_unsupported_text = 2131624070;
        public static int common_google_play_services_unsupported_title = 2131624071;
        public static int common_google_play_services_update_button = 2131624072;
        public static int common_google_play_services_update_text = 2131624073;
        public static int common_google_play_services_update_title = 2131624074;
        public static int common_signin_button_text = 2131624078;
        public static int common_signin_button_text_long = 2131624079;
        public static int default_web_client_id = 2131624080;
        public static int facebook_app_id = 2131624081;
        public static int facebook_client_token = 2131624082;
        public static int failed_get_getGamePackageInfo = 2131624083;
        public static int fb_login_protocol_scheme = 2131624084;
        public static int firebase_database_url = 2131624086;
        public static int forum_title = 2131624087;
        public static int gcm_defaultSenderId = 2131624089;
        public static int google_api_key = 2131624090;
        public static int google_app_id = 2131624091;
        public static int google_crash_reporting_api_key = 2131624092;
        public static int google_storage_bucket = 2131624093;
        public static int project_id = 2131624094;
        public static int sign_in_with_google_web_client_id = 2131624096;

        private string() {}
    }

    public static final class style {
        public static int AlertDialogCustom = 2131689474;
        public static int AppTheme = 2131689478;
        public static int DialogStyle = 2131689640;
        public static int HelperCenterTheme = 2131689641;
        public static int imageline_style = 2131689849;
        public static int linearlayout_style = 2131689850;
        public static int loading_dialog = 2131689851;
        public static int textview_max_style = 2131689852;
        public static int textview_style = 2131689853;
        public static int tooltip_bubble_text = 2131689854;

        private style() {}
    }

    public static final class styleable {
        public static int[] MapAttrs = new int[0];
        public static int[] com_facebook_friend_picker_fragment = {
                2130903463
        };
        public static int com_facebook_friend_picker_fragment_multi_select = 0;
        public static int[] com_facebook_like_view = {
                2130903101, 2130903178, 2130903180, 2130903181, 2130903187, 2130903188, 2130903190, 2130903308, 2130903317, 2130903470, 2130903566
        };
        public static int com_facebook_like_view_auxiliary_view_position = 0;
        public static int com_facebook_like_view_com_facebook_auxiliary_view_position = 1;
        public static int com_facebook_like_view_com_facebook_foreground_color = 2;
        public static int com_facebook_like_view_com_facebook_horizontal_alignment = 3;
        public static int com_facebook_like_view_com_facebook_object_id = 4;
        public static int com_facebook_like_view_com_facebook_object_type = 5;
        public static int com_facebook_like_view_com_facebook_style = 6;
        public static int com_facebook_like_view_foreground_color = 7;
        public static int com_facebook_like_view_horizontal_alignment = 8;
        public static int com_facebook_like_view_object_id = 9;
        public static int com_facebook_like_view_style = 10;
        public static int[] com_facebook_login_view = {
                2130903179, 2130903183, 2130903184, 2130903185, 2130903186, 2130903191, 2130903193, 2130903275, 2130903425, 2130903428
        };
        public static int com_facebook_login_view_com_facebook_confirm_logout = 0;
        public static int com_facebook_login_view_com_facebook_login_button_radius = 1;
        public static int com_facebook_login_view_com_facebook_login_button_transparency = 2;
        public static int com_facebook_login_view_com_facebook_login_text = 3;
        public static int com_facebook_login_view_com_facebook_logout_text = 4;
        public static int com_facebook_login_view_com_facebook_tooltip_mode = 5;
        public static int com_facebook_login_view_confirm_logout = 6;
        public static int com_facebook_login_view_fetch_user_info = 7;
        public static int com_facebook_login_view_login_text = 8;
        public static int com_facebook_login_view_logout_text = 9;
        public static int[] com_facebook_picker_fragment = {
                2130903244, 2130903245, 2130903269, 2130903546, 2130903548, 2130903628, 2130903629
        };
        public static int com_facebook_picker_fragment_done_button_background = 0;
        public static int com_facebook_picker_fragment_done_button_text = 1;
        public static int com_facebook_picker_fragment_extra_fields = 2;
        public static int com_facebook_picker_fragment_show_pictures = 3;
        public static int com_facebook_picker_fragment_show_title_bar = 4;
        public static int com_facebook_picker_fragment_title_bar_background = 5;
        public static int com_facebook_picker_fragment_title_text = 6;
        public static int[] com_facebook_place_picker_fragment = {
                2130903511, 2130903524, 2130903535, 2130903547
        };
        public static int com_facebook_place_picker_fragment_radius_in_meters = 0;
        public static int com_facebook_place_picker_fragment_results_limit = 1;
        public static int com_facebook_place_picker_fragment_search_text = 2;
        public static int com_facebook_place_picker_fragment_show_search_box = 3;
        public static int[] com_facebook_profile_picture_view = {
                2130903182, 2130903189, 2130903334, 2130903501
        };
        public static int com_facebook_profile_picture_view_com_facebook_is_cropped = 0;
        public static int com_facebook_profile_picture_view_com_facebook_preset_size = 1;
        public static int com_facebook_profile_picture_view_is_cropped = 2;
        public static int com_facebook_profile_picture_view_preset_size = 3;

        private styleable() {}
    }

    public static final class xml {
        public static int global_tracker = 2131820547;
        public static int network_security_config = 2131820548;
        public static int provider_paths = 2131820549;

        private xml() {}
    }
}
