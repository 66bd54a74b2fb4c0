package com.jalrozo.app;

public final class R {
    public static final class anim {


        public static int popup_enter = 2130772012;


        public static int popup_exit = 2130772013;


        public static int popup_menu_enter = 2130772014;


        public static int popup_menu_exit = 2130772015;

        private anim() {
        }
    }

    public static final class color {


        public static int background_card = 2131099677;


        public static int background_divider = 2131099678;


        public static int background_primary = 2131099683;


        public static int background_search = 2131099684;


        public static int background_tab = 2131099685;


        public static int base_bg = 2131099686;


        public static int black = 2131099687;


        public static int clear_chat_divider = 2131099702;


        public static int color_0F1833 = 2131099706;


        public static int color_3454e9 = 2131099707;

        public static int color_898F9C = 2131099708;


        public static int color_A7ACB8 = 2131099709;


        public static int color_D8D8E0 = 2131099710;


        public static int content_color = 2131099722;


        public static int divider = 2131099765;


        public static int divider_light = 2131099766;


        public static int friend_divider = 2131099787;


        public static int group_avatar_bg = 2131099788;


        public static int message_sent_bg = 2131100398;


        public static int offline_gray = 2131100457;


        public static int offline_gray2 = 2131100458;


        public static int online_green = 2131100459;


        public static int primary_blue = 2131100460;


        public static int primary_blue_disabled = 2131100461;


        public static int primary_blue_light = 2131100462;


        public static int privacy_content = 2131100471;


        public static int skeleton_base = 2131100479;


        public static int skeleton_shimmer = 2131100480;


        public static int status_active = 2131100481;


        public static int status_inactive = 2131100482;


        public static int status_selected = 2131100483;


        public static int status_unselected = 2131100484;


        public static int system_message_bg = 2131100491;


        public static int tab_bg_color = 2131100492;


        public static int text_bold = 2131100493;


        public static int text_content = 2131100494;


        public static int text_dark = 2131100495;


        public static int text_gray = 2131100496;


        public static int text_hint = 2131100497;


        public static int text_normal = 2131100498;


        public static int text_primary = 2131100499;


        public static int text_quaternary = 2131100500;


        public static int text_second_color = 2131100501;


        public static int text_secondary = 2131100502;


        public static int text_selected_color = 2131100503;


        public static int text_tertiary = 2131100504;


        public static int text_title = 2131100505;


        public static int text_unselected_color = 2131100506;


        public static int text_username = 2131100507;


        public static int transparent = 2131100510;


        public static int tv_exit_group = 2131100511;


        public static int tv_message_content = 2131100512;


        public static int tv_title = 2131100513;


        public static int user_name = 2131100514;


        public static int voice_input_border = 2131100518;


        public static int voice_input_normal = 2131100519;


        public static int voice_input_pressed = 2131100520;


        public static int white = 2131100521;

        private color() {
        }
    }

    public static final class dimen {


        public static int letter_index_width = 2131165388;


        public static int text_size_12sp = 2131166027;

        private dimen() {
        }
    }

    public static final class drawable {


        public static int add_icon_card = 2131230840;


        public static int add_icon_file = 2131230841;


        public static int add_icon_group_card = 2131230842;


        public static int add_icon_photo = 2131230843;


        public static int add_icon_picture = 2131230844;


        public static int add_icon_voice = 2131230845;


        public static int add_to_group_button = 2131230846;


        public static int add_to_my_friend_button = 2131230847;


        public static int avatar_placeholder = 2131230848;


        public static int base_white_bg = 2131230851;


        public static int base_white_bg_top_radius = 2131230852;


        public static int bg_audit_type_label = 2131230853;


        public static int bg_avatar_round = 2131230854;


        public static int bg_button_accept = 2131230855;


        public static int bg_button_ignore = 2131230856;


        public static int bg_call = 2131230857;


        public static int bg_content_top_round = 2131230858;


        public static int bg_dialog_bottom_sheet = 2131230859;


        public static int bg_gallery_button = 2131230860;


        public static int bg_input = 2131230861;


        public static int bg_loading = 2131230862;


        public static int bg_mini_avatar = 2131230863;


        public static int bg_official_tag = 2131230864;


        public static int bg_quote_message = 2131230865;


        public static int bg_save_button = 2131230866;


        public static int bg_send_button = 2131230867;


        public static int bg_status_label = 2131230868;


        public static int bg_submit_button = 2131230869;


        public static int bg_unread_count = 2131230870;


        public static int bg_voice_input = 2131230871;


        public static int chat_bg = 2131230880;


        public static int chat_card_background_image = 2131230881;


        public static int chat_card_background_image_receive = 2131230882;


        public static int chat_pop_menu = 2131230883;


        public static int friend_scann = 2131231059;


        public static int group_card_bg = 2131231062;


        public static int ic_agree_unselected = 2131231064;


        public static int ic_bulletin = 2131231066;


        public static int ic_business = 2131231067;


        public static int ic_camera = 2131231074;


        public static int ic_clear = 2131231075;


        public static int ic_eye_close = 2131231078;


        public static int ic_eye_open = 2131231079;


        public static int ic_launcher_background = 2131231081;


        public static int ic_launcher_foreground = 2131231082;


        public static int ic_lock = 2131231083;


        public static int ic_notification = 2131231091;


        public static int ic_phone = 2131231092;


        public static int ic_references = 2131231093;


        public static int ic_system_message = 2131231095;


        public static int ic_user_copy = 2131231096;


        public static int ic_yan_copy = 2131231097;


        public static int icon_all_members = 2131231098;


        public static int icon_back = 2131231099;


        public static int icon_cancel = 2131231100;


        public static int icon_chat_add = 2131231101;


        public static int icon_chat_emoji = 2131231102;


        public static int icon_chat_keyboard = 2131231103;


        public static int icon_chat_more = 2131231104;


        public static int icon_chat_send = 2131231105;


        public static int icon_chat_voice = 2131231106;


        public static int icon_copy = 2131231107;


        public static int icon_default_tx = 2131231108;


        public static int icon_delete = 2131231109;


        public static int icon_delete_f = 2131231110;


        public static int icon_edit = 2131231111;


        public static int icon_excel = 2131231112;


        public static int icon_forward = 2131231113;


        public static int icon_friend_request = 2131231114;


        public static int icon_gallery = 2131231115;


        public static int icon_group_avatar_bg = 2131231116;


        public static int icon_home_add = 2131231117;


        public static int icon_home_addfriends = 2131231118;


        public static int icon_home_message = 2131231119;


        public static int icon_home_scancode = 2131231120;


        public static int icon_home_search = 2131231121;


        public static int icon_home_shield = 2131231122;


        public static int icon_ke_fu = 2131231123;


        public static int icon_locate_purple = 2131231124;


        public static int icon_login_vc = 2131231125;


        public static int icon_multiple_choice = 2131231126;


        public static int icon_next = 2131231127;


        public static int icon_pdf = 2131231128;


        public static int icon_ppt = 2131231129;


        public static int icon_ql_add = 2131231130;


        public static int icon_ql_delete = 2131231131;


        public static int icon_ql_qrcode = 2131231132;


        public static int icon_ql_remove = 2131231133;


        public static int icon_ql_selected = 2131231134;


        public static int icon_ql_selected_purple = 2131231135;


        public static int icon_save = 2131231136;


        public static int icon_selected_blue = 2131231137;


        public static int icon_txt = 2131231138;


        public static int icon_video = 2131231139;


        public static int icon_video_play = 2131231140;


        public static int icon_voice_answer = 2131231141;


        public static int icon_voice_mute = 2131231142;


        public static int icon_voice_refuse = 2131231143;


        public static int icon_voice_speakerphone = 2131231144;


        public static int icon_voice_un_mute = 2131231145;


        public static int icon_voice_un_speakerphone = 2131231146;


        public static int icon_wd_account = 2131231147;


        public static int icon_wd_qrcode = 2131231148;


        public static int icon_wd_set = 2131231149;


        public static int icon_word = 2131231150;


        public static int icon_wz = 2131231151;


        public static int icon_zip = 2131231152;


        public static int ig_qr_code_bg = 2131231153;


        public static int img_emptystate_search = 2131231154;


        public static int img_home_bg = 2131231155;


        public static int img_qrcode_bg = 2131231156;


        public static int iv_qr_code = 2131231158;


        public static int loading = 2131231160;


        public static int male_avatar = 2131231172;


        public static int menu_bg = 2131231183;


        public static int message_sent_bg = 2131231184;


        public static int online_dot = 2131231236;


        public static int popup_bg = 2131231237;


        public static int received_text_effect = 2131231238;


        public static int remark_edit_bg = 2131231239;


        public static int rounded_corner_8dp = 2131231240;


        public static int rounded_corner_8dp_with_border = 2131231241;


        public static int save_icon = 2131231242;


        public static int select_complete_button = 2131231243;


        public static int selector_custom_checkbox = 2131231244;


        public static int selector_custom_mute_checkbox = 2131231245;


        public static int shape_button_disabled = 2131231246;


        public static int shape_button_enabled = 2131231247;


        public static int shape_button_outline = 2131231248;


        public static int shape_button_primary = 2131231249;


        public static int shape_circle_step_active = 2131231250;


        public static int shape_circle_step_inactive = 2131231251;


        public static int shape_dialog_version_bg = 2131231252;


        public static int shape_input_background = 2131231253;


        public static int shape_menu_shadow = 2131231254;


        public static int shape_online_status_circle = 2131231255;


        public static int shape_red_dot = 2131231256;


        public static int spend_group_ic_effect = 2131231257;


        public static int spend_text_effect = 2131231258;


        public static int splash = 2131231259;


        public static int split_bg = 2131231260;


        public static int tab_icon_chat_grey = 2131231261;


        public static int tab_icon_chat_purple = 2131231262;


        public static int tab_icon_find_grey = 2131231263;


        public static int tab_icon_find_purple = 2131231264;


        public static int tab_icon_friend_grey = 2131231265;


        public static int tab_icon_friend_purple = 2131231266;


        public static int tab_icon_groupchat_grey = 2131231267;


        public static int tab_icon_groupchat_purple = 2131231268;


        public static int tab_icon_wd_grey = 2131231269;


        public static int tab_icon_wd_purple = 2131231270;


        public static int unread_badge_bg = 2131231274;


        public static int v_code_indicator = 2131231275;


        public static int video = 2131231276;


        public static int video_certified_quxiao = 2131231277;


        public static int video_certified_start = 2131231278;


        public static int video_certified_stop = 2131231279;


        public static int video_certified_tijiao = 2131231280;

        private drawable() {
        }
    }

    public static final class id {


        public static int about_app = 2131361806;


        public static int about_version = 2131361807;


        public static int about_version_tv = 2131361808;


        public static int account_label = 2131361843;


        public static int account_top_bar = 2131361844;


        public static int app_logo = 2131361882;


        public static int bottom_layout = 2131361900;


        public static int btn_accept = 2131361905;


        public static int btn_add = 2131361906;


        public static int btn_add_friend = 2131361907;


        public static int btn_agree = 2131361908;


        public static int btn_answer = 2131361909;


        public static int btn_cancel = 2131361910;


        public static int btn_capture = 2131361911;


        public static int btn_confirm = 2131361912;


        public static int btn_decline = 2131361913;


        public static int btn_disagree = 2131361914;


        public static int btn_hangup = 2131361915;


        public static int btn_hangup_waiting = 2131361916;


        public static int btn_ignore = 2131361917;


        public static int btn_login = 2131361918;


        public static int btn_logout = 2131361919;


        public static int btn_mute = 2131361920;


        public static int btn_next = 2131361921;


        public static int btn_register = 2131361922;


        public static int btn_request = 2131361923;


        public static int btn_reset_password = 2131361924;


        public static int btn_save = 2131361925;


        public static int btn_save_qr_code = 2131361926;


        public static int btn_scan = 2131361927;


        public static int btn_speaker = 2131361928;


        public static int btn_step_one_next = 2131361929;


        public static int btn_submit = 2131361930;


        public static int btn_switch = 2131361931;


        public static int btn_voice_input = 2131361932;


        public static int button_container = 2131361934;


        public static int cancel_btn = 2131361938;


        public static int cardConstraintLayout = 2131361940;


        public static int card_admin_only = 2131361941;


        public static int card_admin_only_msg = 2131361942;


        public static int card_admin_transfer = 2131361943;


        public static int card_dissolve = 2131361944;


        public static int card_feedback = 2131361945;


        public static int card_forbid_add_friend = 2131361946;


        public static int card_functions = 2131361947;


        public static int card_invite_confirm = 2131361948;


        public static int card_mobile = 2131361949;


        public static int card_notice = 2131361950;


        public static int card_password = 2131361951;


        public static int card_progress = 2131361952;


        public static int card_qr_code = 2131361953;


        public static int card_switch_settings = 2131361954;


        public static int card_user_info = 2131361955;


        public static int card_verification_code = 2131361956;


        public static int check = 2131361973;


        public static int checkbox = 2131361974;


        public static int cl_content = 2131361978;


        public static int cl_edit_container = 2131361979;


        public static int cl_file_message = 2131361980;


        public static int cl_friend_request = 2131361981;


        public static int cl_group_request = 2131361982;


        public static int cl_header = 2131361983;


        public static int cl_image_message = 2131361984;


        public static int cl_input = 2131361985;


        public static int cl_message_content = 2131361986;


        public static int cl_receive_card = 2131361987;


        public static int cl_receive_card_background = 2131361988;


        public static int cl_search = 2131361989;


        public static int cl_select_all = 2131361990;


        public static int cl_sent_card = 2131361991;


        public static int cl_sent_card_background = 2131361992;


        public static int cl_sent_file = 2131361993;


        public static int cl_sent_image = 2131361994;


        public static int cl_sent_video = 2131361995;


        public static int cl_sent_voice = 2131361996;


        public static int cl_system_message = 2131361997;


        public static int cl_user_info = 2131361998;


        public static int cl_video_message = 2131361999;


        public static int cl_voice_message = 2131362000;


        public static int cl_voice_recording = 2131362001;


        public static int clear_chat_btn = 2131362002;


        public static int content = 2131362016;


        public static int divider = 2131362049;


        public static int divider1 = 2131362050;


        public static int divider2 = 2131362051;


        public static int emoji_panel_container = 2131362075;


        public static int et_bulletin_content = 2131362082;


        public static int et_change_name = 2131362083;


        public static int et_company = 2131362084;


        public static int et_company_layout = 2131362085;


        public static int et_confirm_password = 2131362086;


        public static int et_display_phone = 2131362087;


        public static int et_feedback = 2131362088;


        public static int et_forgot_company = 2131362089;


        public static int et_forgot_phone = 2131362090;


        public static int et_input = 2131362091;


        public static int et_input_layout = 2131362092;


        public static int et_message = 2131362093;


        public static int et_mobile = 2131362094;


        public static int et_new_password = 2131362095;


        public static int et_original_password = 2131362096;


        public static int et_phone = 2131362097;


        public static int et_pwd = 2131362098;


        public static int et_search = 2131362099;


        public static int et_search_home = 2131362100;


        public static int et_sign = 2131362101;


        public static int et_user_info_input = 2131362102;


        public static int et_verification_code = 2131362103;


        public static int et_verify_code = 2131362104;


        public static int fl_avatar = 2131362171;


        public static int fl_avatar_container = 2131362172;


        public static int fl_content = 2131362173;


        public static int fl_file_icon_container = 2131362174;


        public static int fl_group_avatar = 2131362175;


        public static int fl_sent_file_icon_container = 2131362176;


        public static int fl_system_avatar = 2131362177;


        public static int fl_system_message_container = 2131362178;


        public static int floating_letter_view = 2131362183;


        public static int frame_layout = 2131362186;


        public static int gav_group_avatar = 2131362189;


        public static int gender_layout = 2131362190;


        public static int group_name_layout = 2131362199;


        public static int icon_next = 2131362215;


        public static int imageView = 2131362221;


        public static int imm_status_bar = 2131362223;


        public static int include_title_bar = 2131362225;


        public static int include_top_bar_view = 2131362226;


        public static int input_container = 2131362230;


        public static int ivAvatar = 2131362237;


        public static int ivBulletinClose = 2131362238;


        public static int ivNotificationAvatar = 2131362239;


        public static int iv_add = 2131362240;


        public static int iv_add_button = 2131362241;


        public static int iv_add_mute = 2131362242;


        public static int iv_agree_checkbox = 2131362243;


        public static int iv_arrow1 = 2131362244;


        public static int iv_arrow_icon = 2131362245;


        public static int iv_avatar = 2131362246;


        public static int iv_back = 2131362247;


        public static int iv_bg = 2131362248;


        public static int iv_bubble_arrow = 2131362249;


        public static int iv_calling_avatar = 2131362250;


        public static int iv_cancel_reply = 2131362251;


        public static int iv_clear = 2131362252;


        public static int iv_clear_company = 2131362253;


        public static int iv_clear_forgot_company = 2131362254;


        public static int iv_clear_forgot_phone = 2131362255;


        public static int iv_clear_phone = 2131362256;


        public static int iv_confirm_pwd_toggle = 2131362257;


        public static int iv_copy = 2131362258;


        public static int iv_copy_code = 2131362259;


        public static int iv_delete = 2131362260;


        public static int iv_edit_remark = 2131362261;


        public static int iv_emoji = 2131362262;


        public static int iv_empty_state = 2131362263;


        public static int iv_file_icon = 2131362264;


        public static int iv_find = 2131362265;


        public static int iv_friend_request = 2131362266;


        public static int iv_gender_arrow = 2131362267;


        public static int iv_group_1 = 2131362268;


        public static int iv_group_2 = 2131362269;


        public static int iv_group_3 = 2131362270;


        public static int iv_group_4 = 2131362271;


        public static int iv_group_request = 2131362272;


        public static int iv_home = 2131362273;


        public static int iv_icon = 2131362274;


        public static int iv_image_content = 2131362275;


        public static int iv_image_preview = 2131362276;


        public static int iv_input_icon = 2131362277;


        public static int iv_location_icon = 2131362279;


        public static int iv_market = 2131362280;


        public static int iv_name = 2131362281;


        public static int iv_new_pwd_toggle = 2131362282;


        public static int iv_nickname_arrow = 2131362283;


        public static int iv_not_disturb = 2131362284;


        public static int iv_pay = 2131362285;


        public static int iv_pay_level_bg = 2131362286;


        public static int iv_play_icon = 2131362287;


        public static int iv_preview = 2131362288;


        public static int iv_pwd_toggle = 2131362289;


        public static int iv_qr_code = 2131362290;


        public static int iv_quote_thumbnail = 2131362291;


        public static int iv_region_arrow = 2131362292;


        public static int iv_row = 2131362293;


        public static int iv_save = 2131362294;


        public static int iv_search = 2131362295;


        public static int iv_select = 2131362296;


        public static int iv_select_all = 2131362297;


        public static int iv_select_group = 2131362298;


        public static int iv_send_failed = 2131362299;


        public static int iv_sent_file_icon = 2131362300;


        public static int iv_sent_image = 2131362301;


        public static int iv_sent_play_icon = 2131362302;


        public static int iv_sent_video_cover = 2131362303;


        public static int iv_sent_voice_icon = 2131362304;


        public static int iv_system_avatar = 2131362305;


        public static int iv_top_bg = 2131362306;


        public static int iv_user = 2131362307;


        public static int iv_user_avatar = 2131362308;


        public static int iv_video_thumbnail = 2131362309;


        public static int iv_voice = 2131362310;


        public static int iv_voice_icon = 2131362311;


        public static int iv_voice_recording_icon = 2131362312;


        public static int ke_fu = 2131362315;


        public static int layout_buttons = 2131362318;


        public static int layout_calling = 2131362319;


        public static int layout_calling_buttons = 2131362320;


        public static int layout_change_password = 2131362321;


        public static int layout_incoming_buttons = 2131362322;


        public static int layout_location = 2131362323;


        public static int layout_logout_account = 2131362324;


        public static int layout_register_phone = 2131362325;


        public static int layout_search_container = 2131362326;


        public static int layout_segment_container = 2131362327;


        public static int layout_segments = 2131362328;


        public static int layout_status = 2131362329;


        public static int layout_title = 2131362330;


        public static int layout_waiting = 2131362331;


        public static int lin_find = 2131362336;


        public static int lin_home = 2131362337;


        public static int lin_market = 2131362338;


        public static int lin_more_view = 2131362339;


        public static int lin_pay = 2131362340;


        public static int lin_user = 2131362341;


        public static int linearLayout = 2131362345;


        public static int llBulletinContainer = 2131362348;


        public static int ll_actions = 2131362349;


        public static int ll_add_friends = 2131362350;


        public static int ll_admins = 2131362351;


        public static int ll_agree = 2131362352;


        public static int ll_bottom_links = 2131362353;


        public static int ll_call = 2131362354;


        public static int ll_camera = 2131362355;


        public static int ll_card = 2131362356;


        public static int ll_copy = 2131362357;


        public static int ll_delete_chat = 2131362358;


        public static int ll_empty_state = 2131362359;


        public static int ll_file = 2131362360;


        public static int ll_forward = 2131362361;


        public static int ll_group_avatar = 2131362362;


        public static int ll_group_bulletin = 2131362363;


        public static int ll_group_card = 2131362364;


        public static int ll_group_manage = 2131362365;


        public static int ll_group_name = 2131362366;


        public static int ll_group_qr = 2131362367;


        public static int ll_group_remark = 2131362368;


        public static int ll_input_info = 2131362369;


        public static int ll_items_container = 2131362370;


        public static int ll_message_container = 2131362371;


        public static int ll_mobile = 2131362372;


        public static int ll_more_check = 2131362373;


        public static int ll_network_status = 2131362374;


        public static int ll_notice = 2131362375;


        public static int ll_photo = 2131362376;


        public static int ll_progress = 2131362377;


        public static int ll_quote_preview = 2131362378;


        public static int ll_recall = 2131362379;


        public static int ll_record = 2131362380;


        public static int ll_reference = 2131362381;


        public static int ll_reply_preview = 2131362382;


        public static int ll_report_user = 2131362383;


        public static int ll_row_1 = 2131362384;


        public static int ll_row_2 = 2131362385;


        public static int ll_save = 2131362386;


        public static int ll_scan_code = 2131362387;


        public static int ll_settings = 2131362388;


        public static int ll_step_one = 2131362389;


        public static int ll_step_two = 2131362390;


        public static int ll_transfer = 2131362391;


        public static int ll_verification_code = 2131362392;


        public static int ll_view_all_members = 2131362393;


        public static int mute_hint = 2131362460;


        public static int mute_member_hint = 2131362461;


        public static int mute_member_layout = 2131362462;


        public static int mute_no_chat_hint = 2131362463;


        public static int nav_bar = 2131362464;


        public static int nickname_layout = 2131362475;


        public static int panel_container = 2131362507;


        public static int pb = 2131362516;


        public static int pb_network = 2131362517;


        public static int player_view = 2131362521;


        public static int privacy_content = 2131362527;


        public static int privacy_policy = 2131362528;


        public static int privacy_policy_tv = 2131362529;


        public static int privacy_title = 2131362530;


        public static int progressbar = 2131362533;


        public static int record_time = 2131362536;


        public static int region_layout = 2131362540;


        public static int rv_bulletins = 2131362553;


        public static int rv_chat_list = 2131362554;


        public static int rv_countries = 2131362555;


        public static int rv_emoji = 2131362556;


        public static int rv_friends = 2131362557;


        public static int rv_groups = 2131362558;


        public static int rv_members = 2131362559;


        public static int rv_menu = 2131362560;


        public static int rv_messages = 2131362561;


        public static int rv_options = 2131362562;


        public static int rv_requests = 2131362563;


        public static int rv_search_result = 2131362564;


        public static int sb_add = 2131362568;


        public static int sb_admin_only = 2131362569;


        public static int sb_admin_only_msg = 2131362570;


        public static int sb_forbid_add_friend = 2131362571;


        public static int sb_invite_confirm = 2131362572;


        public static int sb_mute = 2131362573;


        public static int sb_pin = 2131362574;


        public static int scan_hint_layout = 2131362576;


        public static int scanner_container = 2131362577;


        public static int scrollView = 2131362582;


        public static int scroll_view = 2131362583;


        public static int send_text_effect = 2131362599;


        public static int signature_layout = 2131362607;


        public static int skeleton_view = 2131362609;


        public static int swipe_refresh = 2131362647;


        public static int switch_add_friend_verify = 2131362648;


        public static int switch_allow_search = 2131362649;


        public static int switch_message_notification = 2131362650;


        public static int textView = 2131362672;


        public static int textView2 = 2131362673;


        public static int top_bar = 2131362692;


        public static int tvBulletinContent = 2131362706;


        public static int tvName = 2131362707;


        public static int tvNotificationContent = 2131362708;


        public static int tvNotificationTitle = 2131362709;


        public static int tvSaveStatus = 2131362710;


        public static int tv_account_label = 2131362711;


        public static int tv_account_number = 2131362712;


        public static int tv_all_label = 2131362713;


        public static int tv_app_version = 2131362714;


        public static int tv_back = 2131362715;


        public static int tv_call_time = 2131362716;


        public static int tv_calling_name = 2131362717;


        public static int tv_cancel = 2131362718;


        public static int tv_char_count = 2131362719;


        public static int tv_character_count = 2131362720;


        public static int tv_chat_badge = 2131362721;


        public static int tv_check_cancel = 2131362722;


        public static int tv_check_config = 2131362723;


        public static int tv_code_login = 2131362724;


        public static int tv_contact_count = 2131362725;


        public static int tv_content = 2131362726;


        public static int tv_country_name = 2131362727;


        public static int tv_current_phone = 2131362728;


        public static int tv_desc1 = 2131362729;


        public static int tv_desc2 = 2131362730;


        public static int tv_desc_admin_only_msg = 2131362731;


        public static int tv_desc_forbid_friend = 2131362732;


        public static int tv_description = 2131362733;


        public static int tv_dialog_title = 2131362734;


        public static int tv_dissolve = 2131362735;


        public static int tv_emoji = 2131362736;


        public static int tv_empty_state = 2131362737;


        public static int tv_empty_tip = 2131362738;


        public static int tv_exit_group = 2131362739;


        public static int tv_expiration = 2131362740;


        public static int tv_file_name = 2131362741;


        public static int tv_file_size = 2131362742;


        public static int tv_find = 2131362743;


        public static int tv_forgot = 2131362744;


        public static int tv_friend_badge = 2131362745;


        public static int tv_friend_request = 2131362746;


        public static int tv_gender_value = 2131362747;


        public static int tv_get_code = 2131362748;


        public static int tv_get_verify_code = 2131362749;


        public static int tv_group_admin_username = 2131362750;


        public static int tv_group_badge = 2131362751;


        public static int tv_group_count = 2131362752;


        public static int tv_group_member_count = 2131362753;


        public static int tv_group_name = 2131362754;


        public static int tv_group_remark = 2131362755;


        public static int tv_group_request = 2131362756;


        public static int tv_group_title = 2131362757;


        public static int tv_home = 2131362758;


        public static int tv_inviter_info = 2131362759;


        public static int tv_last_msg = 2131362760;


        public static int tv_loading = 2131362761;


        public static int tv_location_label = 2131362762;


        public static int tv_location_result = 2131362763;


        public static int tv_market = 2131362764;


        public static int tv_member_count = 2131362765;


        public static int tv_menu = 2131362766;


        public static int tv_message = 2131362767;


        public static int tv_message_content = 2131362768;


        public static int tv_message_text = 2131362769;


        public static int tv_message_time = 2131362770;


        public static int tv_message_title = 2131362771;


        public static int tv_modify = 2131362772;


        public static int tv_multi_select = 2131362773;


        public static int tv_name = 2131362774;


        public static int tv_network_status = 2131362775;


        public static int tv_nickname_value = 2131362776;


        public static int tv_official = 2131362777;


        public static int tv_pay = 2131362778;


        public static int tv_phone_number = 2131362779;


        public static int tv_pin_top = 2131362780;


        public static int tv_publisher = 2131362781;


        public static int tv_pwd_login = 2131362782;


        public static int tv_quote_content = 2131362783;


        public static int tv_quote_sender = 2131362784;


        public static int tv_read_status = 2131362785;


        public static int tv_receive_card_avatar = 2131362786;


        public static int tv_receive_card_info = 2131362787;


        public static int tv_receive_group_info = 2131362788;


        public static int tv_region_value = 2131362789;


        public static int tv_reply_content = 2131362790;


        public static int tv_reply_username = 2131362791;


        public static int tv_resend_code = 2131362792;


        public static int tv_scroll_to_bottom = 2131362793;


        public static int tv_section_title = 2131362794;


        public static int tv_select_all = 2131362795;


        public static int tv_selected_country = 2131362796;


        public static int tv_sender_name = 2131362797;


        public static int tv_sent_card_avatar = 2131362798;


        public static int tv_sent_card_info = 2131362799;


        public static int tv_sent_file_name = 2131362800;


        public static int tv_sent_file_size = 2131362801;


        public static int tv_sent_group_info = 2131362802;


        public static int tv_sent_video_duration = 2131362803;


        public static int tv_sent_voice_duration = 2131362804;


        public static int tv_status = 2131362805;


        public static int tv_step1 = 2131362806;


        public static int tv_step1_text = 2131362807;


        public static int tv_step2 = 2131362808;


        public static int tv_step2_text = 2131362809;


        public static int tv_subtitle = 2131362810;


        public static int tv_system_message = 2131362811;


        public static int tv_tab_all = 2131362812;


        public static int tv_tab_friend = 2131362813;


        public static int tv_tab_group = 2131362814;


        public static int tv_time = 2131362815;


        public static int tv_tip = 2131362816;


        public static int tv_title = 2131362817;


        public static int tv_toast_message = 2131362818;


        public static int tv_unread = 2131362819;


        public static int tv_unread_badge = 2131362820;


        public static int tv_user = 2131362821;


        public static int tv_user_badge = 2131362822;


        public static int tv_user_id = 2131362823;


        public static int tv_user_mobile = 2131362824;


        public static int tv_user_name = 2131362825;


        public static int tv_user_region = 2131362826;


        public static int tv_user_remark = 2131362827;


        public static int tv_user_sign = 2131362828;


        public static int tv_username = 2131362829;


        public static int tv_version_status = 2131362830;


        public static int tv_video_call = 2131362831;


        public static int tv_video_duration = 2131362832;


        public static int tv_voice_call = 2131362833;


        public static int tv_voice_duration = 2131362834;


        public static int tv_voice_recording_hint = 2131362835;


        public static int user_agreement = 2131362841;


        public static int user_agreement_tv = 2131362842;


        public static int user_avatar = 2131362843;


        public static int user_avatar_view = 2131362844;


        public static int user_id = 2131362845;


        public static int user_info_card = 2131362846;


        public static int user_info_linearLayout = 2131362847;


        public static int user_name = 2131362848;


        public static int vOnlineStatus = 2131362849;


        public static int v_indicator = 2131362850;


        public static int v_online_status = 2131362851;


        public static int videoCameraView = 2131362854;


        public static int video_container = 2131362855;


        public static int view_divider = 2131362857;


        public static int view_line1 = 2131362858;


        public static int view_menu_line = 2131362859;


        public static int view_top_divider = 2131362861;


        public static int vp_login = 2131362869;


        public static int vp_main = 2131362870;

        private id() {
        }
    }

    public static final class layout {


        public static int activity_about = 2131558428;


        public static int activity_account = 2131558429;


        public static int activity_add_friends = 2131558430;


        public static int activity_agreement = 2131558431;


        public static int activity_all_group_members = 2131558432;


        public static int activity_change_code_number = 2131558433;


        public static int activity_change_number = 2131558434;


        public static int activity_change_password = 2131558435;


        public static int activity_change_sign = 2131558436;


        public static int activity_change_user_name = 2131558437;


        public static int activity_chat = 2131558438;


        public static int activity_chat_settings = 2131558439;


        public static int activity_country_select = 2131558440;


        public static int activity_feed_back = 2131558441;


        public static int activity_forgot = 2131558442;


        public static int activity_forward = 2131558443;


        public static int activity_friend_card = 2131558444;


        public static int activity_friend_request = 2131558445;


        public static int activity_friend_selector = 2131558446;


        public static int activity_group_bulletin = 2131558447;


        public static int activity_group_card = 2131558448;


        public static int activity_group_manage = 2131558449;


        public static int activity_group_mute = 2131558450;


        public static int activity_group_qr = 2131558451;


        public static int activity_group_request = 2131558452;


        public static int activity_group_select_mute = 2131558453;


        public static int activity_group_selector = 2131558454;


        public static int activity_group_set = 2131558455;


        public static int activity_image_preview = 2131558456;


        public static int activity_login = 2131558457;


        public static int activity_main = 2131558458;


        public static int activity_personal_info = 2131558459;


        public static int activity_qr_code = 2131558460;


        public static int activity_region_simple = 2131558461;


        public static int activity_register = 2131558462;


        public static int activity_scan_qrcode = 2131558463;


        public static int activity_scan_result = 2131558464;


        public static int activity_search_friend_or_group = 2131558465;


        public static int activity_set = 2131558466;


        public static int activity_share_group = 2131558467;


        public static int activity_splash = 2131558468;


        public static int activity_system_message = 2131558469;


        public static int activity_system_message_detail = 2131558470;


        public static int activity_verify_code = 2131558471;


        public static int activity_video_call = 2131558472;


        public static int activity_video_player = 2131558473;


        public static int activity_video_record = 2131558474;


        public static int activity_voice_call = 2131558475;


        public static int activity_web = 2131558476;


        public static int dialog_add_friend_request = 2131558494;


        public static int dialog_app_toast = 2131558495;


        public static int dialog_base_confirm = 2131558496;


        public static int dialog_call_select = 2131558497;


        public static int dialog_clear_chat_history = 2131558498;


        public static int dialog_forward = 2131558499;


        public static int dialog_image_paste = 2131558500;


        public static int dialog_loading = 2131558501;


        public static int dialog_mention_member = 2131558502;


        public static int dialog_privacy_policy = 2131558503;


        public static int dialog_profile = 2131558504;


        public static int dialog_save = 2131558505;


        public static int dialog_user_info_edit = 2131558506;


        public static int dialog_version_check = 2131558507;


        public static int emoji_panel = 2131558511;


        public static int fragment_add_panel = 2131558526;


        public static int fragment_find = 2131558527;


        public static int fragment_friends = 2131558528;


        public static int fragment_group = 2131558529;


        public static int fragment_home = 2131558530;


        public static int fragment_login = 2131558531;


        public static int fragment_user = 2131558532;


        public static int include_title_bar = 2131558535;


        public static int include_top_bar_view = 2131558536;


        public static int item_all_group_member = 2131558537;


        public static int item_chat_list = 2131558540;


        public static int item_country = 2131558541;


        public static int item_emoji = 2131558542;


        public static int item_forward_chat = 2131558543;


        public static int item_friend = 2131558544;


        public static int item_friend_request = 2131558545;


        public static int item_friend_section = 2131558546;


        public static int item_group = 2131558547;


        public static int item_group_bulletin = 2131558548;


        public static int item_group_member = 2131558549;


        public static int item_group_mute_member = 2131558550;


        public static int item_group_request = 2131558551;


        public static int item_mention_member = 2131558552;


        public static int item_message = 2131558553;


        public static int item_message_received = 2131558554;


        public static int item_message_sent = 2131558555;


        public static int item_message_system = 2131558556;


        public static int item_message_time = 2131558557;


        public static int item_profile_option = 2131558558;


        public static int item_search_add_user = 2131558559;


        public static int item_search_friend_or_group = 2131558560;


        public static int item_search_friend_or_group_item = 2131558561;


        public static int item_search_user = 2131558562;


        public static int item_share_group = 2131558563;


        public static int item_system_message = 2131558564;


        public static int item_user_menu = 2131558566;


        public static int item_xz_mute_list = 2131558567;


        public static int layout_custom_toast = 2131558568;


        public static int popup_add_menu = 2131558635;


        public static int popup_delete_chat = 2131558636;


        public static int popup_message_options = 2131558637;


        public static int view_in_app_notification = 2131558646;

        private layout() {
        }
    }

    public static final class mipmap {


        public static int default_logo = 2131689472;


        public static int ic_launcher = 2131689473;


        public static int ic_launcher_round = 2131689474;

        private mipmap() {
        }
    }

    public static final class raw {


        public static int privacy_policy = 2131820544;


        public static int ringtone = 2131820545;


        public static int user_service_agreement = 2131820546;

        private raw() {
        }
    }

    public static final class string {


        public static int about_title = 2131886107;


        public static int accept = 2131886108;


        public static int account_label = 2131886109;


        public static int add_friend = 2131886110;


        public static int add_friend_need_verify = 2131886111;


        public static int add_friend_title = 2131886112;


        public static int added = 2131886113;


        public static int allow_others_find_me = 2131886141;


        public static int app_name = 2131886143;


        public static int app_version_format = 2131886145;


        public static int approve = 2131886147;


        public static int avatar = 2131886148;


        public static int avatar_update_failed = 2131886149;


        public static int avatar_update_success = 2131886150;


        public static int cancel = 2131886165;


        public static int cannot_ignore_own_request = 2131886166;


        public static int change_password = 2131886168;


        public static int change_password_title = 2131886169;


        public static int change_phone_description = 2131886170;


        public static int change_phone_title = 2131886171;


        public static int change_sign_hint = 2131886172;


        public static int char_count_30 = 2131886173;


        public static int char_count_50 = 2131886174;


        public static int char_count_500 = 2131886175;


        public static int character_count_format = 2131886176;


        public static int check_new_version = 2131886180;


        public static int choose_from_gallery = 2131886181;


        public static int close = 2131886183;


        public static int code_login = 2131886184;


        public static int confirm = 2131886203;


        public static int confirm_change = 2131886204;


        public static int confirm_new_password = 2131886205;


        public static int contacts_count_format = 2131886206;


        public static int current_phone_label = 2131886207;


        public static int current_version = 2131886208;


        public static int dissolve_group = 2131886210;


        public static int edit_avatar_title = 2131886220;


        public static int edit_gender_title = 2131886221;


        public static int feedback = 2131886286;


        public static int feedback_hint = 2131886287;


        public static int forgot_password = 2131886288;


        public static int forgot_password_title = 2131886289;


        public static int friend_added = 2131886290;


        public static int friend_remark_title = 2131886291;


        public static int friend_requests = 2131886292;


        public static int friends = 2131886293;


        public static int gender = 2131886294;


        public static int gender_china = 2131886295;


        public static int gender_female = 2131886296;


        public static int gender_male = 2131886297;


        public static int gender_secret = 2131886298;


        public static int gender_update_failed = 2131886299;


        public static int gender_update_success = 2131886300;


        public static int get_verification_code = 2131886301;


        public static int group_admin_only_desc = 2131886302;


        public static int group_admin_only_management = 2131886303;


        public static int group_admins = 2131886304;


        public static int group_card = 2131886305;


        public static int group_clicked_format = 2131886306;


        public static int group_feature_coming_soon = 2131886307;


        public static int group_invite_confirm = 2131886308;


        public static int group_invite_confirm_desc = 2131886309;


        public static int group_mute_setting = 2131886310;


        public static int hello = 2131886311;


        public static int hello_greeting = 2131886312;


        public static int hello_simple = 2131886313;


        public static int ignore = 2131886316;


        public static int ignored = 2131886317;


        public static int input_verify_code = 2131886319;


        public static int language = 2131886321;


        public static int latest_version = 2131886322;


        public static int load_failed = 2131886332;


        public static int loading = 2131886334;


        public static int login = 2131886335;


        public static int login_and_agree_terms = 2131886336;


        public static int logout = 2131886337;


        public static int logout_account = 2131886338;


        public static int message_detail_title = 2131886377;


        public static int message_notification = 2131886378;


        public static int modify = 2131886379;


        public static int network_connect_failed = 2131886442;


        public static int network_timeout = 2131886443;


        public static int new_password = 2131886444;


        public static int new_password_same_as_old = 2131886445;


        public static int new_version_available = 2131886446;


        public static int next_step = 2131886447;


        public static int nickname = 2131886448;


        public static int no_friend_requests = 2131886449;


        public static int operation_failed = 2131886450;


        public static int optional_input = 2131886451;


        public static int original_password = 2131886452;


        public static int original_password_error = 2131886453;


        public static int password_cannot_be_empty = 2131886454;


        public static int password_change_failed = 2131886455;


        public static int password_change_success = 2131886456;


        public static int password_format_error = 2131886457;


        public static int password_login = 2131886458;


        public static int password_too_short = 2131886460;


        public static int passwords_not_match = 2131886461;


        public static int please_input_company_id = 2131886466;


        public static int please_input_content = 2131886467;


        public static int please_input_login_password = 2131886468;


        public static int please_input_message = 2131886469;


        public static int please_input_new_password = 2131886470;


        public static int please_input_new_password_again = 2131886471;


        public static int please_input_original_password = 2131886472;


        public static int please_input_password = 2131886473;


        public static int please_input_phone = 2131886474;


        public static int please_input_verify_code = 2131886475;


        public static int please_select_gender = 2131886476;


        public static int please_select_option = 2131886477;


        public static int privacy_agree = 2131886478;


        public static int privacy_disagree = 2131886479;


        public static int privacy_policy = 2131886480;


        public static int privacy_policy_content = 2131886481;


        public static int privacy_policy_title = 2131886482;


        public static int qr_save_success = 2131886483;


        public static int qr_scan_description = 2131886484;


        public static int region = 2131886487;


        public static int register = 2131886488;


        public static int register_now = 2131886489;


        public static int register_phone = 2131886490;


        public static int request_ignored = 2131886492;


        public static int resend_code = 2131886493;


        public static int reset_password = 2131886494;


        public static int sample_detail_content = 2131886495;


        public static int sample_detail_time = 2131886496;


        public static int sample_detail_title = 2131886497;


        public static int sample_group_name = 2131886498;


        public static int sample_message_content = 2131886499;


        public static int sample_message_time = 2131886500;


        public static int sample_message_title = 2131886501;


        public static int sample_username_chen = 2131886502;


        public static int sample_username_li = 2131886503;


        public static int save = 2131886504;


        public static int save_qr_code = 2131886505;


        public static int scan_tv = 2131886506;


        public static int search_friends = 2131886507;


        public static int search_friends_or_groups = 2131886508;


        public static int search_group = 2131886509;


        public static int search_group_or_friends = 2131886510;


        public static int select_avatar = 2131886515;


        public static int send_failed = 2131886516;


        public static int send_failed_retry = 2131886517;


        public static int settings_bulletin = 2131886518;


        public static int settings_title = 2131886519;


        public static int signature = 2131886522;


        public static int submit = 2131886524;


        public static int system_message_title = 2131886525;


        public static int tab_find = 2131886526;


        public static int tab_friend = 2131886527;


        public static int tab_groupchat = 2131886528;


        public static int tab_home = 2131886529;


        public static int tab_me = 2131886530;


        public static int take_photo = 2131886531;


        public static int transfer_group_owner = 2131886533;


        public static int unknown_host = 2131886534;


        public static int update_now = 2131886535;


        public static int user_menu_account = 2131886536;


        public static int user_menu_ke_fu = 2131886537;


        public static int user_menu_personal_info = 2131886538;


        public static int user_menu_qrcode = 2131886539;


        public static int user_menu_set = 2131886540;


        public static int user_name_default = 2131886541;


        public static int user_service_agreement = 2131886542;


        public static int verification_code_hint = 2131886543;


        public static int verify_code_sent_tip = 2131886544;


        public static int verify_code_sent_to = 2131886545;


        public static int verify_original_phone = 2131886546;


        public static int voice_duration_sample = 2131886547;


        public static int waiting_approval = 2131886548;


        public static int waiting_for_approval = 2131886549;


        public static int welcome_register = 2131886550;


        public static int welcome_to_xzzl = 2131886551;


        public static int xzzl_id_format = 2131886552;

        private string() {
        }
    }

    public static final class style {


        public static int Base_Theme_XZZL = 2131951736;


        public static int CircleImageView = 2131951907;


        public static int PopupAnimation = 2131951976;


        public static int PopupMenuAnimation = 2131951977;


        public static int Theme_Main = 2131952211;


        public static int tab_text_style = 2131952792;

        private style() {
        }
    }

    public static final class xml {


        public static int backup_rules = 2132082688;


        public static int data_extraction_rules = 2132082689;


        public static int file_paths = 2132082691;


        public static int file_paths_public = 2132082692;


        public static int network_security_config = 2132082693;

        private xml() {
        }
    }

    private R() {
    }
}
