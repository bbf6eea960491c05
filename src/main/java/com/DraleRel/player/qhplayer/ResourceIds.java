/*
 * Collects resource ids as int constants in three nested classes: DrawableIds, ViewIds and
 * LayoutIds. Most fields hold literal integers. A few copy the matching field of the R class
 * imported from com.dralerel.wegoo.music. Callers read them statically, for example
 * ResourceIds.ViewIds.video_view, and the classes hold no state and run no code beyond field
 * initialisation.
 */
package com.DraleRel.player.qhplayer;

import com.dralerel.wegoo.music.R;

/**
 * The outer class is final and has no members of its own; it only groups the three nested classes.
 */
public final class ResourceIds
{

    /**
     * Drawable ids. The literal values rise down the list, and the fields copied from R.drawable
     * follow after them at the end.
     */
    public static final class DrawableIds
    {
        /**
         * Each literal field here is a static final int set from a constant expression. Under
         * Java's rules that makes it a constant variable, which javac copies into every class that
         * reads it. A changed value therefore reaches such a class only when it is recompiled.
         */
        public static final int abc_ab_share_pack_mtrl_alpha = 2131165190;

        public static final int abc_action_bar_item_background_material = 2131165191;

        public static final int abc_btn_borderless_material = 2131165192;

        public static final int abc_btn_check_material = 2131165193;

        public static final int abc_btn_check_to_on_mtrl_000 = 2131165194;

        public static final int abc_btn_check_to_on_mtrl_015 = 2131165195;

        public static final int abc_btn_colored_material = 2131165196;

        public static final int abc_btn_default_mtrl_shape = 2131165197;

        public static final int abc_btn_radio_material = 2131165198;

        public static final int abc_btn_radio_to_on_mtrl_000 = 2131165199;

        public static final int abc_btn_radio_to_on_mtrl_015 = 2131165200;

        public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165201;

        public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165202;

        public static final int abc_cab_background_internal_bg = 2131165203;

        public static final int abc_cab_background_top_material = 2131165204;

        public static final int abc_cab_background_top_mtrl_alpha = 2131165205;

        public static final int abc_control_background_material = 2131165206;

        public static final int abc_dialog_material_background = 2131165207;

        public static final int abc_edit_text_material = 2131165208;

        public static final int abc_ic_ab_back_material = 2131165209;

        public static final int abc_ic_arrow_drop_right_black_24dp = 2131165210;

        public static final int abc_ic_clear_material = 2131165211;

        public static final int abc_ic_commit_search_api_mtrl_alpha = 2131165212;

        public static final int abc_ic_go_search_api_material = 2131165213;

        public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131165214;

        public static final int abc_ic_menu_cut_mtrl_alpha = 2131165215;

        public static final int abc_ic_menu_overflow_material = 2131165216;

        public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131165217;

        public static final int abc_ic_menu_selectall_mtrl_alpha = 2131165218;

        public static final int abc_ic_menu_share_mtrl_alpha = 2131165219;

        public static final int abc_ic_search_api_material = 2131165220;

        public static final int abc_ic_star_black_16dp = 2131165221;

        public static final int abc_ic_star_black_36dp = 2131165222;

        public static final int abc_ic_star_black_48dp = 2131165223;

        public static final int abc_ic_star_half_black_16dp = 2131165224;

        public static final int abc_ic_star_half_black_36dp = 2131165225;

        public static final int abc_ic_star_half_black_48dp = 2131165226;

        public static final int abc_ic_voice_search_api_material = 2131165227;

        public static final int abc_item_background_holo_dark = 2131165228;

        public static final int abc_item_background_holo_light = 2131165229;

        public static final int abc_list_divider_mtrl_alpha = 2131165230;

        public static final int abc_list_focused_holo = 2131165231;

        public static final int abc_list_longpressed_holo = 2131165232;

        public static final int abc_list_pressed_holo_dark = 2131165233;

        public static final int abc_list_pressed_holo_light = 2131165234;

        public static final int abc_list_selector_background_transition_holo_dark = 2131165235;

        public static final int abc_list_selector_background_transition_holo_light = 2131165236;

        public static final int abc_list_selector_disabled_holo_dark = 2131165237;

        public static final int abc_list_selector_disabled_holo_light = 2131165238;

        public static final int abc_list_selector_holo_dark = 2131165239;

        public static final int abc_list_selector_holo_light = 2131165240;

        public static final int abc_menu_hardkey_panel_mtrl_mult = 2131165241;

        public static final int abc_popup_background_mtrl_mult = 2131165242;

        public static final int abc_ratingbar_indicator_material = 2131165243;

        public static final int abc_ratingbar_material = 2131165244;

        public static final int abc_ratingbar_small_material = 2131165245;

        public static final int abc_scrubber_control_off_mtrl_alpha = 2131165246;

        public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165247;

        public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165248;

        public static final int abc_scrubber_primary_mtrl_alpha = 2131165249;

        public static final int abc_scrubber_track_mtrl_alpha = 2131165250;

        public static final int abc_seekbar_thumb_material = 2131165251;

        public static final int abc_seekbar_tick_mark_material = 2131165252;

        public static final int abc_seekbar_track_material = 2131165253;

        public static final int abc_spinner_mtrl_am_alpha = 2131165254;

        public static final int abc_spinner_textfield_background_material = 2131165255;

        public static final int abc_switch_thumb_material = 2131165256;

        public static final int abc_switch_track_mtrl_alpha = 2131165257;

        public static final int abc_tab_indicator_material = 2131165258;

        public static final int abc_tab_indicator_mtrl_alpha = 2131165259;

        public static final int abc_text_cursor_material = 2131165260;

        public static final int abc_text_select_handle_left_mtrl_dark = 2131165261;

        public static final int abc_text_select_handle_left_mtrl_light = 2131165262;

        public static final int abc_text_select_handle_middle_mtrl_dark = 2131165263;

        public static final int abc_text_select_handle_middle_mtrl_light = 2131165264;

        public static final int abc_text_select_handle_right_mtrl_dark = 2131165265;

        public static final int abc_text_select_handle_right_mtrl_light = 2131165266;

        public static final int abc_textfield_activated_mtrl_alpha = 2131165267;

        public static final int abc_textfield_default_mtrl_alpha = 2131165268;

        public static final int abc_textfield_search_activated_mtrl_alpha = 2131165269;

        public static final int abc_textfield_search_default_mtrl_alpha = 2131165270;

        public static final int abc_textfield_search_material = 2131165271;

        public static final int abc_vector_test = 2131165272;

        public static final int backicon = 2131165294;

        public static final int common_default_icon = 2131165372;

        public static final int dialog_loading_bg = 2131165419;

        public static final int dialog_loading_drawable = 2131165420;

        public static final int dialog_loading_pic = 2131165421;

        /**
         * Field names are used exactly as written. A name such as this one is a legal Java
         * identifier only because it starts with a letter, so a resource name starting with a
         * digit could not become a field in this form.
         */
        public static final int e2e5ec = 2131165432;

        public static final int erro_retry_btn_bg = 2131165433;

        public static final int error_img = 2131165435;

        public static final int f1f3f8 = 2131165436;

        public static final int fresh_tip_bg = 2131165453;

        /**
         * Consecutive literal values are not contiguous; gaps between neighbours, as before this
         * entry, are part of the table as written.
         */
        public static final int long_new = 2131165593;

        public static final int next_icon = 2131165644;

        public static final int notification_action_background = 2131165646;

        public static final int notification_bg = 2131165647;

        public static final int notification_bg_low = 2131165648;

        public static final int notification_bg_low_normal = 2131165649;

        public static final int notification_bg_low_pressed = 2131165650;

        public static final int notification_bg_normal = 2131165651;

        public static final int notification_bg_normal_pressed = 2131165652;

        public static final int notification_icon_background = 2131165653;

        public static final int notification_template_icon_bg = 2131165655;

        public static final int notification_template_icon_low_bg = 2131165656;

        public static final int notification_tile_bg = 2131165657;

        public static final int notify_panel_notification_icon_bg = 2131165658;

        public static final int pause_icon = 2131165664;

        public static final int play_icon = 2131165668;

        public static final int play_view_bottom_mark = 2131165669;

        public static final int player_bottom_progressbar_1 = 2131165672;

        public static final int player_progressbar = 2131165673;

        public static final int previous_icon = 2131165675;

        public static final int recycel_footer_loading = 2131165718;

        public static final int scrollback_shadow_left = 2131165736;

        /**
         * The last literal drawable entry. Entries after it take their values from R.drawable.
         */
        public static final int tooltip_frame_dark = 2131165777;

        public static final int tooltip_frame_light = 2131165778;

        /**
         * These fields are set from R.drawable when the class initialises. They count as
         * compile-time constants, inlined and usable as switch case labels, only if the R fields
         * they copy are constants themselves.
         */
        public static final int ic_enlarge = R.drawable.ic_enlarge;

        public static final int ic_not_fullscreen = R.drawable.ic_not_fullscreen;

        public static final int mute_off = R.drawable.mute_off;

        public static final int mute_on = R.drawable.mute_on;

        public static final int small_play = R.drawable.small_play;

        /**
         * Copied from R, so this id moves with that field's value and is not written into this
         * file.
         */
        public static final int small_pause = R.drawable.small_pause;

        public static final int ic_thumb_normal2 = R.drawable.ic_thumb_normal2;

        /**
         * The last drawable entry. The view ids follow in their own class, so an id from this
         * class is not meant to be passed where a view id is expected.
         */
        public static final int ic_thumb_pressed = R.drawable.ic_thumb_pressed;
    }

    /**
     * View ids. Literal values rise down the list, and the fields copied from R.id sit among them
     * in name order instead of gathered at the end.
     */
    public static final class ViewIds
    {
        public static final int action_bar = 2131296274;

        public static final int action_bar_activity_content = 2131296275;

        public static final int action_bar_container = 2131296276;

        public static final int action_bar_root = 2131296277;

        public static final int action_bar_spinner = 2131296278;

        public static final int action_bar_subtitle = 2131296279;

        public static final int action_bar_title = 2131296280;

        public static final int action_container = 2131296281;

        public static final int action_context_bar = 2131296282;

        public static final int action_divider = 2131296283;

        public static final int action_image = 2131296284;

        public static final int action_menu_divider = 2131296285;

        public static final int action_menu_presenter = 2131296286;

        public static final int action_mode_bar = 2131296287;

        public static final int action_mode_bar_stub = 2131296288;

        public static final int action_mode_close_button = 2131296289;

        public static final int action_text = 2131296290;

        public static final int actions = 2131296291;

        public static final int activity_chooser_view_content = 2131296292;

        public static final int add = 2131296297;

        public static final int alertTitle = 2131296312;

        /**
         * The literal value here and the next one, app_video_end_container, bracket two fields
         * copied from R.id; the copied values are not written in this file.
         */
        public static final int app_video_bottom_box = 2131296316;

        /**
         * Copied from R.id, so it follows that field's value. A switch over view ids can use it as
         * a case label only if the R field is a constant.
         */
        public static final int app_video_currentTime = R.id.app_video_currentTime;

        public static final int app_video_endTime = R.id.app_video_endTime;

        public static final int app_video_end_container = 2131296319;

        /**
         * app_video_mute and app_video_seekBar, like the two time fields above, are copied from
         * R.id. They sit in the same name-ordered run as the literal app_video_ entries.
         */
        public static final int app_video_mute = R.id.app_video_mute;

        public static final int app_video_seekBar = R.id.app_video_seekBar;

        public static final int async = 2131296323;

        public static final int blocking = 2131296375;

        public static final int bottom = 2131296380;

        public static final int bun_fresh_tips = 2131296406;

        public static final int bun_listview_layout = 2131296407;

        public static final int bun_recycler = 2131296408;

        public static final int bunlistview = 2131296410;

        public static final int buttonPanel = 2131296413;

        public static final int center = 2131296428;

        public static final int centerCrop = 2131296429;

        public static final int centerInside = 2131296430;

        public static final int checkbox = 2131296451;

        public static final int chronometer = 2131296452;

        public static final int common_content_layout = 2131296509;

        public static final int common_loading = 2131296510;

        public static final int common_loadinglayout = 2131296511;

        public static final int contentPanel = 2131296516;

        public static final int content_img = 2131296518;

        public static final int content_lbe = 2131296520;

        public static final int content_listview = 2131296521;

        public static final int custom = 2131296530;

        public static final int customPanel = 2131296531;

        public static final int decor_content_parent = 2131296540;

        public static final int default_activity_button = 2131296541;

        public static final int detail_layout_root = 2131296556;

        public static final int detail_normal_button_type = 2131296558;

        public static final int dividerview = 2131296567;

        public static final int edit_query = 2131296581;

        public static final int end = 2131296589;

        public static final int error_image = 2131296597;

        public static final int error_retry = 2131296598;

        public static final int expand_activities_button = 2131296606;

        public static final int expanded_menu = 2131296607;

        public static final int fitBottomStart = 2131296639;

        public static final int fitCenter = 2131296640;

        public static final int fitEnd = 2131296641;

        public static final int fitStart = 2131296642;

        public static final int fitXY = 2131296643;

        public static final int focusCrop = 2131296645;

        public static final int forever = 2131296661;

        public static final int home = 2131296699;

        public static final int icon = 2131296713;

        public static final int icon_group = 2131296714;

        public static final int image = 2131296719;

        /**
         * Copied from R.id; it sits in name order between the literal image and info entries.
         */
        public static final int img_play_state = R.id.img_play_state;

        public static final int info = 2131296739;

        public static final int italic = 2131296744;

        public static final int item_touch_helper_previous_elevation = 2131296751;

        public static final int left = 2131296792;

        public static final int line1 = 2131296803;

        public static final int line3 = 2131296804;

        public static final int listMode = 2131296807;

        public static final int list_item = 2131296808;

        public static final int loading_bar = 2131296811;

        public static final int loading_text = 2131296813;

        public static final int message = 2131296833;

        public static final int multiply = 2131296858;

        public static final int none = 2131296883;

        public static final int nonetview = 2131296884;

        public static final int normal = 2131296885;

        public static final int notification_background = 2131296889;

        public static final int notification_main_column = 2131296890;

        public static final int notification_main_column_container = 2131296891;

        public static final int parentPanel = 2131296919;

        public static final int popuplayout = 2131296934;

        public static final int progress_circular = 2131296939;

        public static final int progress_horizontal = 2131296940;

        public static final int radio = 2131296963;

        public static final int refreshlayout = 2131296973;

        public static final int right = 2131296988;

        public static final int right_icon = 2131296991;

        public static final int right_side = 2131296994;

        public static final int screen = 2131297005;

        public static final int scrollIndicatorDown = 2131297007;

        public static final int scrollIndicatorUp = 2131297008;

        public static final int scrollView = 2131297009;

        public static final int search_badge = 2131297013;

        public static final int search_bar = 2131297014;

        public static final int search_button = 2131297016;

        public static final int search_close_btn = 2131297022;

        public static final int search_edit_frame = 2131297023;

        public static final int search_go_btn = 2131297024;

        public static final int search_mag_icon = 2131297025;

        public static final int search_plate = 2131297026;

        public static final int search_src_text = 2131297027;

        public static final int search_voice_btn = 2131297028;

        public static final int select_dialog_listview = 2131297037;

        public static final int shortcut = 2131297061;

        public static final int spacer = 2131297084;

        public static final int spit_left = 2131297087;

        public static final int spit_right = 2131297088;

        public static final int split_action_bar = 2131297090;

        public static final int src_atop = 2131297093;

        public static final int src_in = 2131297094;

        public static final int src_over = 2131297095;

        public static final int start = 2131297097;

        public static final int submenuarrow = 2131297120;

        public static final int submit_area = 2131297121;

        public static final int tabMode = 2131297128;

        public static final int tag_transition_group = 2131297144;

        public static final int text = 2131297156;

        public static final int text2 = 2131297157;

        public static final int textSpacerNoButtons = 2131297158;

        public static final int textSpacerNoTitle = 2131297159;

        public static final int time = 2131297182;

        public static final int title = 2131297184;

        public static final int titleDividerNoCustom = 2131297186;

        public static final int title_template = 2131297190;

        public static final int top = 2131297193;

        public static final int topPanel = 2131297194;

        public static final int txt_footer_content = 2131297255;

        public static final int txt_title1 = 2131297260;

        public static final int txt_title2 = 2131297261;

        public static final int uniform = 2131297264;

        public static final int up = 2131297267;

        public static final int video_list_item_postion = 2131297291;

        /**
         * Copied from R.id, like view_jky_player_fullscreen on the next entry.
         */
        public static final int video_view = R.id.video_view;

        public static final int view_jky_player_fullscreen = R.id.view_jky_player_fullscreen;

        /**
         * The last view id; its literal value is the largest in this class.
         */
        public static final int wrap_content = 2131297330;
    }

    /**
     * Layout ids. Literal values rise down the list, and core_player, copied from R.layout, is the
     * only entry in this class not written as a number.
     */
    public static final class LayoutIds
    {
        /**
         * The layout literals follow the same constant-variable rule noted for the drawable table:
         * readers compiled against this class keep the values they were built with.
         */
        public static final int abc_action_bar_title_item = 2131427331;

        public static final int abc_action_bar_up_container = 2131427332;

        public static final int abc_action_menu_item_layout = 2131427333;

        public static final int abc_action_menu_layout = 2131427334;

        public static final int abc_action_mode_bar = 2131427335;

        public static final int abc_action_mode_close_item_material = 2131427336;

        public static final int abc_activity_chooser_view = 2131427337;

        public static final int abc_activity_chooser_view_list_item = 2131427338;

        public static final int abc_alert_dialog_button_bar_material = 2131427339;

        public static final int abc_alert_dialog_material = 2131427340;

        public static final int abc_alert_dialog_title_material = 2131427341;

        public static final int abc_dialog_title_material = 2131427342;

        public static final int abc_expanded_menu_layout = 2131427343;

        public static final int abc_list_menu_item_checkbox = 2131427344;

        public static final int abc_list_menu_item_icon = 2131427345;

        public static final int abc_list_menu_item_layout = 2131427346;

        public static final int abc_list_menu_item_radio = 2131427347;

        public static final int abc_popup_menu_header_item_layout = 2131427348;

        public static final int abc_popup_menu_item_layout = 2131427349;

        public static final int abc_screen_content_include = 2131427350;

        public static final int abc_screen_simple = 2131427351;

        public static final int abc_screen_simple_overlay_action_mode = 2131427352;

        public static final int abc_screen_toolbar = 2131427353;

        public static final int abc_search_dropdown_item_icons_2line = 2131427354;

        public static final int abc_search_view = 2131427355;

        public static final int abc_select_dialog_material = 2131427356;

        public static final int abc_tooltip = 2131427357;

        public static final int activity_bun = 2131427365;

        public static final int bun_loading_content = 2131427410;

        public static final int bun_recycleview = 2131427411;

        public static final int bun_recycleview_refresh = 2131427412;

        public static final int bun_viewlist = 2131427413;

        public static final int bun_viewlist_refresh = 2131427414;

        /**
         * Copied from R.layout. It is initialised when the class initialises, like the R-based
         * drawable and view fields.
         */
        public static final int core_player = R.layout.core_player;

        public static final int dialog_loading = 2131427481;

        public static final int fragment_bunlist = 2131427498;

        public static final int hot_image = 2131427538;

        public static final int layout_scrollback = 2131427579;

        public static final int notification_action = 2131427613;

        public static final int notification_action_tombstone = 2131427614;

        public static final int notification_template_custom_big = 2131427621;

        public static final int notification_template_icon_group = 2131427622;

        public static final int notification_template_part_chronometer = 2131427626;

        public static final int notification_template_part_time = 2131427627;

        public static final int player_bottom = 2131427632;

        public static final int popupwindow = 2131427634;

        public static final int recycelview_footer = 2131427636;

        public static final int recycelview_header = 2131427637;

        public static final int select_dialog_item_material = 2131427641;

        public static final int select_dialog_multichoice_material = 2131427642;

        public static final int select_dialog_singlechoice_material = 2131427643;

        public static final int support_simple_spinner_dropdown_item = 2131427645;

        public static final int video_list_footer = 2131427654;

        public static final int view_loading = 2131427670;

        /**
         * The last layout entry. It is a literal, like the rest of this class except core_player.
         */
        public static final int view_nonetwork = 2131427673;
    }
}
