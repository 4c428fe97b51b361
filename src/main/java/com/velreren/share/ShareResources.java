/*
 * Groups integer identifiers into five nested holder classes named by kind, so other code can
 * refer to a drawable, view id, layout, string or style by field name instead of a raw number.
 * Nothing here computes anything: every field is a public static final int that callers only read.
 * Most fields are initialized where they are declared, which makes them compile-time constants
 * that the compiler copies into calling code. A smaller set in each nested class is declared blank
 * and assigned in that class's static block. Reads of those go through the field at run time, and
 * the first such read runs that block.
 */
package com.velreren.share;

/**
 * Holds no state or behaviour of its own and only encloses the nested classes. It is final, so it
 * cannot be extended. Callers use the path ShareResources.<Kind>.<field>; for example
 * ShareResources.StringRes.app_name evaluates to 2131558431. The nested classes' value ranges do
 * not overlap. Drawables top out at 2131166141, ids run from 2131230720 to 2131232803, layouts
 * from 2131361792 to 2131362297, strings from 2131558400 to 2131559890, and styles start at
 * 2131623941.
 */
public final class ShareResources {
    /**
     * Drawable identifiers. All values are plain int, so the type system cannot tell one of these
     * from an id in another nested class. Passing the right kind where an identifier is expected
     * is the caller's job, and a mix-up compiles without complaint.
     */
    public static final class DrawableRes {
        /**
         * From here through account_dialog_close is one unbroken run: 84 fields hold 2131165185
         * through 2131165268, each one greater than the field before (2131165268 − 2131165185 + 1
         * = 84). These are initialized in their declarations, so they are constant variables. A
         * changed value only reaches callers that are recompiled against this class.
         */
        public static final int abc_ab_share_pack_mtrl_alpha = 2131165185;
        public static final int abc_action_bar_item_background_material = 2131165186;
        public static final int abc_btn_borderless_material = 2131165187;
        public static final int abc_btn_check_material = 2131165188;
        public static final int abc_btn_check_to_on_mtrl_000 = 2131165189;
        public static final int abc_btn_check_to_on_mtrl_015 = 2131165190;
        public static final int abc_btn_colored_material = 2131165191;
        public static final int abc_btn_default_mtrl_shape = 2131165192;
        public static final int abc_btn_radio_material = 2131165193;
        public static final int abc_btn_radio_to_on_mtrl_000 = 2131165194;
        public static final int abc_btn_radio_to_on_mtrl_015 = 2131165195;
        public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165196;
        public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165197;
        public static final int abc_cab_background_internal_bg = 2131165198;
        public static final int abc_cab_background_top_material = 2131165199;
        public static final int abc_cab_background_top_mtrl_alpha = 2131165200;
        public static final int abc_control_background_material = 2131165201;
        public static final int abc_dialog_material_background = 2131165202;
        public static final int abc_edit_text_material = 2131165203;
        public static final int abc_ic_ab_back_material = 2131165204;
        public static final int abc_ic_arrow_drop_right_black_24dp = 2131165205;
        public static final int abc_ic_clear_material = 2131165206;
        public static final int abc_ic_commit_search_api_mtrl_alpha = 2131165207;
        public static final int abc_ic_go_search_api_material = 2131165208;
        public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131165209;
        public static final int abc_ic_menu_cut_mtrl_alpha = 2131165210;
        public static final int abc_ic_menu_overflow_material = 2131165211;
        public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131165212;
        public static final int abc_ic_menu_selectall_mtrl_alpha = 2131165213;
        public static final int abc_ic_menu_share_mtrl_alpha = 2131165214;
        public static final int abc_ic_search_api_material = 2131165215;
        public static final int abc_ic_star_black_16dp = 2131165216;
        public static final int abc_ic_star_black_36dp = 2131165217;
        public static final int abc_ic_star_black_48dp = 2131165218;
        public static final int abc_ic_star_half_black_16dp = 2131165219;
        public static final int abc_ic_star_half_black_36dp = 2131165220;
        public static final int abc_ic_star_half_black_48dp = 2131165221;
        public static final int abc_ic_voice_search_api_material = 2131165222;
        public static final int abc_item_background_holo_dark = 2131165223;
        public static final int abc_item_background_holo_light = 2131165224;
        public static final int abc_list_divider_mtrl_alpha = 2131165225;
        public static final int abc_list_focused_holo = 2131165226;
        public static final int abc_list_longpressed_holo = 2131165227;
        public static final int abc_list_pressed_holo_dark = 2131165228;
        public static final int abc_list_pressed_holo_light = 2131165229;
        public static final int abc_list_selector_background_transition_holo_dark = 2131165230;
        public static final int abc_list_selector_background_transition_holo_light = 2131165231;
        public static final int abc_list_selector_disabled_holo_dark = 2131165232;
        public static final int abc_list_selector_disabled_holo_light = 2131165233;
        public static final int abc_list_selector_holo_dark = 2131165234;
        public static final int abc_list_selector_holo_light = 2131165235;
        public static final int abc_menu_hardkey_panel_mtrl_mult = 2131165236;
        public static final int abc_popup_background_mtrl_mult = 2131165237;
        public static final int abc_ratingbar_indicator_material = 2131165238;
        public static final int abc_ratingbar_material = 2131165239;
        public static final int abc_ratingbar_small_material = 2131165240;
        public static final int abc_scrubber_control_off_mtrl_alpha = 2131165241;
        public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165242;
        public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165243;
        public static final int abc_scrubber_primary_mtrl_alpha = 2131165244;
        public static final int abc_scrubber_track_mtrl_alpha = 2131165245;
        public static final int abc_seekbar_thumb_material = 2131165246;
        public static final int abc_seekbar_tick_mark_material = 2131165247;
        public static final int abc_seekbar_track_material = 2131165248;
        public static final int abc_spinner_mtrl_am_alpha = 2131165249;
        public static final int abc_spinner_textfield_background_material = 2131165250;
        public static final int abc_switch_thumb_material = 2131165251;
        public static final int abc_switch_track_mtrl_alpha = 2131165252;
        public static final int abc_tab_indicator_material = 2131165253;
        public static final int abc_tab_indicator_mtrl_alpha = 2131165254;
        public static final int abc_text_cursor_material = 2131165255;
        public static final int abc_text_select_handle_left_mtrl_dark = 2131165256;
        public static final int abc_text_select_handle_left_mtrl_light = 2131165257;
        public static final int abc_text_select_handle_middle_mtrl_dark = 2131165258;
        public static final int abc_text_select_handle_middle_mtrl_light = 2131165259;
        public static final int abc_text_select_handle_right_mtrl_dark = 2131165260;
        public static final int abc_text_select_handle_right_mtrl_light = 2131165261;
        public static final int abc_textfield_activated_mtrl_alpha = 2131165262;
        public static final int abc_textfield_default_mtrl_alpha = 2131165263;
        public static final int abc_textfield_search_activated_mtrl_alpha = 2131165264;
        public static final int abc_textfield_search_default_mtrl_alpha = 2131165265;
        public static final int abc_textfield_search_material = 2131165266;
        public static final int abc_vector_test = 2131165267;
        public static final int account_dialog_close = 2131165268;
        /**
         * The values jump here from 2131165268 to 2131165548, a step of 280. They then run
         * unbroken again for 12 fields up to notify_panel_notification_icon_bg at 2131165559.
         * Adjacent names do not imply adjacent values, so one identifier cannot be derived by
         * adding an offset to another.
         */
        public static final int notification_action_background = 2131165548;
        public static final int notification_bg = 2131165549;
        public static final int notification_bg_low = 2131165550;
        public static final int notification_bg_low_normal = 2131165551;
        public static final int notification_bg_low_pressed = 2131165552;
        public static final int notification_bg_normal = 2131165553;
        public static final int notification_bg_normal_pressed = 2131165554;
        public static final int notification_icon_background = 2131165555;
        public static final int notification_template_icon_bg = 2131165556;
        public static final int notification_template_icon_low_bg = 2131165557;
        public static final int notification_tile_bg = 2131165558;
        public static final int notify_panel_notification_icon_bg = 2131165559;
        /**
         * Three consecutive values, 2131166034 to 2131166036, well above the previous run's end at
         * 2131165559.
         */
        public static final int retry_btn_default = 2131166034;
        public static final int retry_btn_press = 2131166035;
        public static final int retry_btn_selector = 2131166036;
        /**
         * Values are sparse here: 2131166069 is followed by 2131166072 and 2131166073. The value
         * 2131166071 between them belongs to share_default_logo, which the static block below
         * assigns. Source order therefore does not follow numeric order across the two forms of
         * declaration.
         */
        public static final int share_click_shape = 2131166069;
        public static final int share_item_bg_selector = 2131166072;
        public static final int share_popup_bg = 2131166073;
        /**
         * tooltip_frame_dark and tooltip_frame_light take the adjacent values 2131166095 and
         * 2131166096. The two weibosdk_ fields after them take 2131166140 and 2131166141, the
         * largest values in this class.
         */
        public static final int tooltip_frame_dark = 2131166095;
        public static final int tooltip_frame_light = 2131166096;
        public static final int weibosdk_common_shadow_top = 2131166140;
        public static final int weibosdk_empty_failed = 2131166141;
        /**
         * These two are declared last among the initialized drawables, yet 2131165508 and
         * 2131165509 fall numerically between account_dialog_close (2131165268) and
         * notification_action_background (2131165548). Callers find values by field name, so
         * declaration order carries no meaning and a field may be placed anywhere in the list.
         */
        public static final int ic_launcher_background = 2131165508;
        public static final int ic_launcher_foreground = 2131165509;
        /**
         * From here the fields are blank finals with no initializer, so Java treats them as
         * ordinary static fields rather than constant variables. A caller reads the current value
         * at run time, and the first such read initializes DrawableRes and runs its static block.
         * These names cannot appear as switch case labels or annotation element values, because
         * those places require constant expressions.
         */
        public static final int share_default_logo;
        public static final int share_sdk_login_link;
        public static final int share_sdk_login_pp;
        public static final int share_sdk_login_pyq;
        public static final int share_sdk_login_qq;
        public static final int share_sdk_login_qzone;
        public static final int share_sdk_login_sina;
        public static final int share_sdk_login_wx;
        static {
            // Each blank final above must be assigned exactly once in this block. Dropping an
            // assignment or adding a second is a compile error, so a new blank field needs a
            // matching line here. Each assignment uses its own literal and depends on no other
            // field, so the order of these lines does not affect the results.
            share_default_logo = 2131166071;
            // share_sdk_login_link through share_sdk_login_wx take the seven consecutive values
            // 2131166074 to 2131166080. They continue directly after share_popup_bg at 2131166073
            // in the initialized list above.
            share_sdk_login_link = 2131166074;
            share_sdk_login_pp = 2131166075;
            share_sdk_login_pyq = 2131166076;
            share_sdk_login_qq = 2131166077;
            share_sdk_login_qzone = 2131166078;
            share_sdk_login_sina = 2131166079;
            share_sdk_login_wx = 2131166080;
        }
    }
    /**
     * View identifiers. Every value here, from ALT at 2131230720 up to wrap_content at 2131232803,
     * is larger than every value in DrawableRes. Among the initialized fields below, each one
     * holds a larger value than the one declared before it.
     */
    public static final class IdRes {
        /**
         * The six key-name fields take 2131230720, 2131230721, 2131230723, 2131230725, 2131230727
         * and 2131230728. They are in value order but skip three times, so they are not
         * contiguous.
         */
        public static final int ALT = 2131230720;
        public static final int CTRL = 2131230721;
        public static final int FUNCTION = 2131230723;
        public static final int META = 2131230725;
        public static final int SHIFT = 2131230727;
        public static final int SYM = 2131230728;
        /**
         * action0 through activity_chooser_view_content are 20 fields with the contiguous values
         * 2131230730 to 2131230749.
         */
        public static final int action0 = 2131230730;
        public static final int action_bar = 2131230731;
        public static final int action_bar_activity_content = 2131230732;
        public static final int action_bar_container = 2131230733;
        public static final int action_bar_root = 2131230734;
        public static final int action_bar_spinner = 2131230735;
        public static final int action_bar_subtitle = 2131230736;
        public static final int action_bar_title = 2131230737;
        public static final int action_container = 2131230738;
        public static final int action_context_bar = 2131230739;
        public static final int action_divider = 2131230740;
        public static final int action_image = 2131230741;
        public static final int action_menu_divider = 2131230742;
        public static final int action_menu_presenter = 2131230743;
        public static final int action_mode_bar = 2131230744;
        public static final int action_mode_bar_stub = 2131230745;
        public static final int action_mode_close_button = 2131230746;
        public static final int action_text = 2131230747;
        public static final int actions = 2131230748;
        public static final int activity_chooser_view_content = 2131230749;
        /**
         * From add onward the steps between neighbours are irregular while still increasing, for
         * example 2131230752, 2131230762, 2131230764, 2131230776, 2131230809.
         */
        public static final int add = 2131230752;
        public static final int alertTitle = 2131230762;
        public static final int always = 2131230764;
        public static final int async = 2131230776;
        public static final int beginning = 2131230809;
        public static final int blocking = 2131230817;
        public static final int bottom = 2131230821;


        /**
         * The step from bottom (2131230821) to buttonPanel (2131230858) spans 2131230829 and
         * 2131230830. Those values belong to bt_chainanim and bt_fuwei, which are assigned in the
         * static block at the end of this class.
         */
        public static final int buttonPanel = 2131230858;
        public static final int cancel_action = 2131230861;
        public static final int checkbox = 2131230891;
        public static final int chronometer = 2131230895;
        public static final int collapseActionView = 2131230902;
        public static final int contentPanel = 2131230924;
        public static final int custom = 2131230963;
        public static final int customPanel = 2131230964;
        public static final int decor_content_parent = 2131230968;
        public static final int default_activity_button = 2131230969;
        /**
         * dialog_cancel, assigned below as 2131231002, falls between default_activity_button
         * (2131230969) and disableHome (2131231007).
         */
        public static final int disableHome = 2131231007;
        public static final int edit_query = 2131231037;
        public static final int end = 2131231046;
        public static final int end_padder = 2131231047;


        /**
         * et__1 to et__6, assigned below as 2131231060 to 2131231065, lie numerically between
         * end_padder at 2131231047 and expand_activities_button at 2131231077.
         */
        public static final int expand_activities_button = 2131231077;
        public static final int expanded_menu = 2131231078;
        public static final int forever = 2131231100;


        /**
         * gv_share, assigned 2131231131 in the static block, sits five below home at 2131231136.
         */
        public static final int home = 2131231136;
        public static final int homeAsUp = 2131231137;
        public static final int icon = 2131231182;
        public static final int icon_group = 2131231184;
        public static final int ifRoom = 2131231211;
        public static final int image = 2131231213;
        public static final int info = 2131231243;
        public static final int italic = 2131231254;


        public static final int line1 = 2131231338;
        public static final int line3 = 2131231340;
        public static final int linearLayout1 = 2131231360;
        public static final int listMode = 2131231363;
        public static final int list_item = 2131231365;
        public static final int media_actions = 2131231449;
        public static final int message = 2131231450;
        public static final int middle = 2131231453;
        public static final int multiply = 2131231488;
        public static final int never = 2131231495;
        public static final int none = 2131231500;
        public static final int normal = 2131231501;
        /**
         * notification_background through notification_main_column_container are the three
         * consecutive values 2131231507 to 2131231509. The next field, parentPanel, is 299 higher
         * at 2131231808.
         */
        public static final int notification_background = 2131231507;
        public static final int notification_main_column = 2131231508;
        public static final int notification_main_column_container = 2131231509;
        public static final int parentPanel = 2131231808;
        /**
         * progress_circular and progress_horizontal are the adjacent values 2131231999 and
         * 2131232000, followed by radio at 2131232139.
         */
        public static final int progress_circular = 2131231999;
        public static final int progress_horizontal = 2131232000;
        public static final int radio = 2131232139;
        public static final int right_icon = 2131232162;
        public static final int right_side = 2131232164;
        public static final int screen = 2131232268;
        public static final int scrollIndicatorDown = 2131232270;
        public static final int scrollIndicatorUp = 2131232271;
        /**
         * scrollView is 2131232272. The search_ fields that follow run 2131232274 to 2131232279
         * without a break, then continue sparsely at 2131232285, 2131232287, 2131232289 and
         * 2131232290.
         */
        public static final int scrollView = 2131232272;
        public static final int search_badge = 2131232274;
        public static final int search_bar = 2131232275;
        public static final int search_button = 2131232276;
        public static final int search_close_btn = 2131232277;
        public static final int search_edit_frame = 2131232278;
        public static final int search_go_btn = 2131232279;
        public static final int search_mag_icon = 2131232285;
        public static final int search_plate = 2131232287;
        public static final int search_src_text = 2131232289;
        public static final int search_voice_btn = 2131232290;
        public static final int select_dialog_listview = 2131232294;


        /**
         * The eight share_debug_ fields, 2131232317 to 2131232324, fall inside the step from
         * select_dialog_listview at 2131232294 to shortcut at 2131232333.
         */
        public static final int shortcut = 2131232333;
        public static final int showCustom = 2131232339;
        public static final int showHome = 2131232340;
        public static final int showTitle = 2131232341;
        public static final int spacer = 2131232363;
        public static final int split_action_bar = 2131232364;
        public static final int src_atop = 2131232367;
        public static final int src_in = 2131232368;
        public static final int src_over = 2131232369;
        public static final int status_bar_latest_event_content = 2131232373;
        public static final int submenuarrow = 2131232385;
        public static final int submit_area = 2131232387;
        public static final int tabMode = 2131232399;
        /**
         * tex_left_title, assigned in the static block as 2131232426, is two below text at
         * 2131232428.
         */
        public static final int text = 2131232428;
        public static final int text2 = 2131232429;
        public static final int textSpacerNoButtons = 2131232430;
        public static final int textSpacerNoTitle = 2131232431;
        public static final int time = 2131232440;
        public static final int title = 2131232448;
        public static final int titleDividerNoCustom = 2131232457;
        public static final int title_template = 2131232469;
        public static final int top = 2131232474;
        public static final int topPanel = 2131232475;
        /**
         * From topPanel (2131232475) to uniform (2131232706) is a step of 231. tv_share_item at
         * 2131232646 is the only field of this class whose value lies inside it.
         */
        public static final int uniform = 2131232706;
        public static final int up = 2131232707;
        public static final int useLogo = 2131232715;
        public static final int withText = 2131232792;
        public static final int wrap_content = 2131232803;
        /**
         * Blank finals again. Unlike the ids above, names such as gv_share or share_type_img
         * cannot label a switch case, so code that branches on them must compare with if/else. The
         * first run-time read of any of them runs the static block below.
         */
        public static final int et__1;
        public static final int et__2;
        public static final int et__3;
        public static final int et__4;
        public static final int et__5;
        public static final int et__6;
        public static final int gv_share;
        public static final int share_debug_cancel;
        public static final int share_debug_confirm;
        public static final int share_debug_des;
        public static final int share_debug_img_url;
        public static final int share_debug_repeal;
        public static final int share_debug_share_type;
        public static final int share_debug_title;
        public static final int share_debug_url;
        public static final int share_type_gif;
        public static final int share_type_img;
        public static final int share_type_text;
        public static final int share_type_video;
        public static final int share_type_webpage;
        public static final int tex_left_title;
        public static final int tv_share_item;
        public static final int bt_chainanim;
        public static final int bt_fuwei;
        public static final int dialog_cancel;
        static {
            // The six et__ fields receive consecutive values, 2131231060 to 2131231065, in
            // declaration order.
            et__1 = 2131231060;
            et__2 = 2131231061;
            et__3 = 2131231062;
            et__4 = 2131231063;
            et__5 = 2131231064;
            et__6 = 2131231065;
            gv_share = 2131231131;
            // share_debug_cancel through share_debug_url receive the eight consecutive values
            // 2131232317 to 2131232324.
            share_debug_cancel = 2131232317;
            share_debug_confirm = 2131232318;
            share_debug_des = 2131232319;
            share_debug_img_url = 2131232320;
            share_debug_repeal = 2131232321;
            share_debug_share_type = 2131232322;
            share_debug_title = 2131232323;
            share_debug_url = 2131232324;
            // The share_type_ values start at 2131232327, three above share_debug_url, and
            // continue without a break to 2131232331 across five fields.
            share_type_gif = 2131232327;
            share_type_img = 2131232328;
            share_type_text = 2131232329;
            share_type_video = 2131232330;
            share_type_webpage = 2131232331;
            tex_left_title = 2131232426;
            tv_share_item = 2131232646;
            // These three are declared and assigned last, yet hold smaller values than every other
            // assignment in this block: 2131230829, 2131230830 and 2131231002. Assignment order in
            // a static initializer has no effect on the stored values.
            bt_chainanim = 2131230829;
            bt_fuwei = 2131230830;
            dialog_cancel = 2131231002;
        }
    }
    /**
     * Layout identifiers, all between 2131361792 and 2131362297.
     */
    public static final class LayoutRes {
        /**
         * 26 contiguous values, 2131361792 to 2131361817, one per field in declaration order
         * (2131361817 − 2131361792 + 1 = 26).
         */
        public static final int abc_action_bar_title_item = 2131361792;
        public static final int abc_action_bar_up_container = 2131361793;
        public static final int abc_action_menu_item_layout = 2131361794;
        public static final int abc_action_menu_layout = 2131361795;
        public static final int abc_action_mode_bar = 2131361796;
        public static final int abc_action_mode_close_item_material = 2131361797;
        public static final int abc_activity_chooser_view = 2131361798;
        public static final int abc_activity_chooser_view_list_item = 2131361799;
        public static final int abc_alert_dialog_button_bar_material = 2131361800;
        public static final int abc_alert_dialog_material = 2131361801;
        public static final int abc_alert_dialog_title_material = 2131361802;
        public static final int abc_dialog_title_material = 2131361803;
        public static final int abc_expanded_menu_layout = 2131361804;
        public static final int abc_list_menu_item_checkbox = 2131361805;
        public static final int abc_list_menu_item_icon = 2131361806;
        public static final int abc_list_menu_item_layout = 2131361807;
        public static final int abc_list_menu_item_radio = 2131361808;
        public static final int abc_popup_menu_header_item_layout = 2131361809;
        public static final int abc_popup_menu_item_layout = 2131361810;
        public static final int abc_screen_content_include = 2131361811;
        public static final int abc_screen_simple = 2131361812;
        public static final int abc_screen_simple_overlay_action_mode = 2131361813;
        public static final int abc_screen_toolbar = 2131361814;
        public static final int abc_search_dropdown_item_icons_2line = 2131361815;
        public static final int abc_search_view = 2131361816;
        public static final int abc_select_dialog_material = 2131361817;

        /**
         * 15 contiguous values, 2131361974 to 2131361988, one per field in declaration order.
         */
        public static final int notification_action = 2131361974;
        public static final int notification_action_tombstone = 2131361975;
        public static final int notification_media_action = 2131361976;
        public static final int notification_media_cancel_action = 2131361977;
        public static final int notification_template_big_media = 2131361978;
        public static final int notification_template_big_media_custom = 2131361979;
        public static final int notification_template_big_media_narrow = 2131361980;
        public static final int notification_template_big_media_narrow_custom = 2131361981;
        public static final int notification_template_custom_big = 2131361982;
        public static final int notification_template_icon_group = 2131361983;
        public static final int notification_template_lines_media = 2131361984;
        public static final int notification_template_media = 2131361985;
        public static final int notification_template_media_custom = 2131361986;
        public static final int notification_template_part_chronometer = 2131361987;
        public static final int notification_template_part_time = 2131361988;
        /**
         * The select_dialog_ fields are 2131362291 to 2131362293.
         * support_simple_spinner_dropdown_item follows at 2131362297, a step of four.
         */
        public static final int select_dialog_item_material = 2131362291;
        public static final int select_dialog_multichoice_material = 2131362292;
        public static final int select_dialog_singlechoice_material = 2131362293;
        public static final int support_simple_spinner_dropdown_item = 2131362297;

        /**
         * Blank finals, read at run time. debug_for_all_share (2131361855) and the two
         * main_player_share_ fields (2131361941, 2131361942) lie between the two initialized runs
         * above. phone_chainanim_setting (2131362185) lies below select_dialog_item_material at
         * 2131362291.
         */
        public static final int debug_for_all_share;
        public static final int main_player_share_entry;
        public static final int main_player_share_item;
        public static final int phone_chainanim_setting;
        static {
            // Assigned once each when LayoutRes is initialized. A caller that reads only the
            // initialized layout fields does not start this block through those reads, because
            // they are resolved at compile time.
            debug_for_all_share = 2131361855;
            main_player_share_entry = 2131361941;
            main_player_share_item = 2131361942;
            phone_chainanim_setting = 2131362185;
        }
    }
    /**
     * String identifiers. All values fall between 2131558400 and 2131559890, above every layout
     * value.
     */
    public static final class StringRes {
        /**
         * 29 contiguous values, 2131558400 to 2131558428, one per field in declaration order.
         */
        public static final int abc_action_bar_home_description = 2131558400;
        public static final int abc_action_bar_up_description = 2131558401;
        public static final int abc_action_menu_overflow_description = 2131558402;
        public static final int abc_action_mode_done = 2131558403;
        public static final int abc_activity_chooser_view_see_all = 2131558404;
        public static final int abc_activitychooserview_choose_application = 2131558405;
        public static final int abc_capital_off = 2131558406;
        public static final int abc_capital_on = 2131558407;
        public static final int abc_font_family_body_1_material = 2131558408;
        public static final int abc_font_family_body_2_material = 2131558409;
        public static final int abc_font_family_button_material = 2131558410;
        public static final int abc_font_family_caption_material = 2131558411;
        public static final int abc_font_family_display_1_material = 2131558412;
        public static final int abc_font_family_display_2_material = 2131558413;
        public static final int abc_font_family_display_3_material = 2131558414;
        public static final int abc_font_family_display_4_material = 2131558415;
        public static final int abc_font_family_headline_material = 2131558416;
        public static final int abc_font_family_menu_material = 2131558417;
        public static final int abc_font_family_subhead_material = 2131558418;
        public static final int abc_font_family_title_material = 2131558419;
        public static final int abc_search_hint = 2131558420;
        public static final int abc_searchview_description_clear = 2131558421;
        public static final int abc_searchview_description_query = 2131558422;
        public static final int abc_searchview_description_search = 2131558423;
        public static final int abc_searchview_description_submit = 2131558424;
        public static final int abc_searchview_description_voice = 2131558425;
        public static final int abc_shareactionprovider_share_with = 2131558426;
        public static final int abc_shareactionprovider_share_with_application = 2131558427;
        public static final int abc_toolbar_collapse_description = 2131558428;
        /**
         * After that run the values spread out: app_name 2131558431, capture_image_default_tips
         * 2131558466, search_menu_title 2131559756.
         */
        public static final int app_name = 2131558431;
        public static final int capture_image_default_tips = 2131558466;
        public static final int search_menu_title = 2131559756;

        /**
         * The sns_ fields from here to sns_title_weixin_friendsquan occupy the 22 contiguous
         * values 2131559779 to 2131559800 in declaration order. The run is split between the two
         * forms: some fields are initialized on their own line and the rest are blank finals
         * assigned in the static block. The form decides whether a field is a compile-time
         * constant, so moving a field from one form to the other changes whether callers inline
         * it.
         */
        public static final int sns_copy_failed;
        public static final int sns_copy_success;
        /**
         * sns_need_install_ap, _fb and _line are initialized in place, holding 2131559781 to
         * 2131559783. They can serve as switch case labels. sns_need_install_qq and
         * sns_need_install_weibo, which follow at 2131559784 and 2131559785, cannot.
         */
        public static final int sns_need_install_ap = 2131559781;
        public static final int sns_need_install_fb = 2131559782;
        public static final int sns_need_install_line = 2131559783;
        public static final int sns_need_install_qq;
        public static final int sns_need_install_weibo;
        public static final int sns_net_error;
        /**
         * sns_play_share_entry_title (2131559787) is initialized, while its neighbours
         * sns_net_error (2131559786) and sns_share_cancel (2131559788) are blank finals.
         */
        public static final int sns_play_share_entry_title = 2131559787;
        public static final int sns_share_cancel;
        public static final int sns_share_everyone_is_watching = 2131559789;
        public static final int sns_share_fail;
        public static final int sns_share_success;
        /**
         * sns_title_facebook and sns_title_line (2131559792, 2131559793) are initialized. The
         * sns_title_ fields from 2131559794 on are blank and take their values from the static
         * block.
         */
        public static final int sns_title_facebook = 2131559792;
        public static final int sns_title_line = 2131559793;
        public static final int sns_title_link;
        public static final int sns_title_paopao;
        public static final int sns_title_qq;
        public static final int sns_title_qzone;
        public static final int sns_title_weibo;
        public static final int sns_title_weixin_friends;
        public static final int sns_title_weixin_friendsquan;

        /**
         * 2131559803 is three above the end of the sns_ run at 2131559800.
         */
        public static final int status_bar_notification_info_overflow = 2131559803;

        /**
         * The two weixin_dialog_ fields hold the largest string values, 2131559889 and 2131559890,
         * assigned in the static block.
         */
        public static final int weixin_dialog_msg_no_weixin_app;
        public static final int weixin_dialog_msg_weixin_not_support;
        static {
            // Runs once, when StringRes is first initialized. Each line stores its own literal, so
            // reordering these lines leaves every field's value unchanged.
            sns_copy_failed = 2131559779;
            sns_copy_success = 2131559780;
            sns_need_install_qq = 2131559784;
            sns_need_install_weibo = 2131559785;
            sns_net_error = 2131559786;
            sns_share_cancel = 2131559788;
            sns_share_fail = 2131559790;
            sns_share_success = 2131559791;
            sns_title_link = 2131559794;
            sns_title_paopao = 2131559795;
            sns_title_qq = 2131559796;
            sns_title_qzone = 2131559797;
            sns_title_weibo = 2131559798;
            sns_title_weixin_friends = 2131559799;
            sns_title_weixin_friendsquan = 2131559800;
            weixin_dialog_msg_no_weixin_app = 2131559889;
            weixin_dialog_msg_weixin_not_support = 2131559890;
        }
    }
    /**
     * Style identifiers. Values fall between 2131623941 and 2131624322, larger than every value in
     * the other four nested classes.
     */
    public static final class StyleRes {
        /**
         * 2131623941 to 2131623945 are contiguous, and AppTheme follows at 2131623947.
         * AreaChooseDialog, assigned in the static block, takes the next value, 2131623948.
         */
        public static final int AlertDialog_AppCompat = 2131623941;
        public static final int AlertDialog_AppCompat_Light = 2131623942;
        public static final int Animation_AppCompat_Dialog = 2131623943;
        public static final int Animation_AppCompat_DropDownUp = 2131623944;
        public static final int Animation_AppCompat_Tooltip = 2131623945;
        public static final int AppTheme = 2131623947;

        /**
         * The Base_ run is 153 fields with the contiguous values 2131623950 to 2131624102
         * (2131624102 − 2131623950 + 1 = 153), in declaration order.
         */
        public static final int Base_AlertDialog_AppCompat = 2131623950;
        public static final int Base_AlertDialog_AppCompat_Light = 2131623951;
        public static final int Base_Animation_AppCompat_Dialog = 2131623952;
        public static final int Base_Animation_AppCompat_DropDownUp = 2131623953;
        public static final int Base_Animation_AppCompat_Tooltip = 2131623954;
        public static final int Base_DialogWindowTitle_AppCompat = 2131623955;
        public static final int Base_DialogWindowTitleBackground_AppCompat = 2131623956;
        public static final int Base_TextAppearance_AppCompat = 2131623957;
        public static final int Base_TextAppearance_AppCompat_Body1 = 2131623958;
        public static final int Base_TextAppearance_AppCompat_Body2 = 2131623959;
        public static final int Base_TextAppearance_AppCompat_Button = 2131623960;
        public static final int Base_TextAppearance_AppCompat_Caption = 2131623961;
        public static final int Base_TextAppearance_AppCompat_Display1 = 2131623962;
        public static final int Base_TextAppearance_AppCompat_Display2 = 2131623963;
        public static final int Base_TextAppearance_AppCompat_Display3 = 2131623964;
        public static final int Base_TextAppearance_AppCompat_Display4 = 2131623965;
        public static final int Base_TextAppearance_AppCompat_Headline = 2131623966;
        public static final int Base_TextAppearance_AppCompat_Inverse = 2131623967;
        public static final int Base_TextAppearance_AppCompat_Large = 2131623968;
        public static final int Base_TextAppearance_AppCompat_Large_Inverse = 2131623969;
        public static final int Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Large = 2131623970;
        public static final int Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Small = 2131623971;
        public static final int Base_TextAppearance_AppCompat_Medium = 2131623972;
        public static final int Base_TextAppearance_AppCompat_Medium_Inverse = 2131623973;
        public static final int Base_TextAppearance_AppCompat_Menu = 2131623974;
        public static final int Base_TextAppearance_AppCompat_SearchResult = 2131623975;
        public static final int Base_TextAppearance_AppCompat_SearchResult_Subtitle = 2131623976;
        public static final int Base_TextAppearance_AppCompat_SearchResult_Title = 2131623977;
        public static final int Base_TextAppearance_AppCompat_Small = 2131623978;
        public static final int Base_TextAppearance_AppCompat_Small_Inverse = 2131623979;
        public static final int Base_TextAppearance_AppCompat_Subhead = 2131623980;
        public static final int Base_TextAppearance_AppCompat_Subhead_Inverse = 2131623981;
        public static final int Base_TextAppearance_AppCompat_Title = 2131623982;
        public static final int Base_TextAppearance_AppCompat_Title_Inverse = 2131623983;
        public static final int Base_TextAppearance_AppCompat_Tooltip = 2131623984;
        public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Menu = 2131623985;
        public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle = 2131623986;
        public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse = 2131623987;
        public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Title = 2131623988;
        public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse = 2131623989;
        public static final int Base_TextAppearance_AppCompat_Widget_ActionMode_Subtitle = 2131623990;
        public static final int Base_TextAppearance_AppCompat_Widget_ActionMode_Title = 2131623991;
        public static final int Base_TextAppearance_AppCompat_Widget_Button = 2131623992;
        public static final int Base_TextAppearance_AppCompat_Widget_Button_Borderless_Colored = 2131623993;
        public static final int Base_TextAppearance_AppCompat_Widget_Button_Colored = 2131623994;
        public static final int Base_TextAppearance_AppCompat_Widget_Button_Inverse = 2131623995;
        public static final int Base_TextAppearance_AppCompat_Widget_DropDownItem = 2131623996;
        public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Header = 2131623997;
        public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Large = 2131623998;
        public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Small = 2131623999;
        public static final int Base_TextAppearance_AppCompat_Widget_Switch = 2131624000;
        public static final int Base_TextAppearance_AppCompat_Widget_TextView_SpinnerItem = 2131624001;
        public static final int Base_TextAppearance_Widget_AppCompat_ExpandedMenu_Item = 2131624002;
        public static final int Base_TextAppearance_Widget_AppCompat_Toolbar_Subtitle = 2131624003;
        public static final int Base_TextAppearance_Widget_AppCompat_Toolbar_Title = 2131624004;
        public static final int Base_Theme_AppCompat = 2131624005;
        public static final int Base_Theme_AppCompat_CompactMenu = 2131624006;
        public static final int Base_Theme_AppCompat_Dialog = 2131624007;
        public static final int Base_Theme_AppCompat_Dialog_Alert = 2131624008;
        public static final int Base_Theme_AppCompat_Dialog_FixedSize = 2131624009;
        public static final int Base_Theme_AppCompat_Dialog_MinWidth = 2131624010;
        public static final int Base_Theme_AppCompat_DialogWhenLarge = 2131624011;
        public static final int Base_Theme_AppCompat_Light = 2131624012;
        public static final int Base_Theme_AppCompat_Light_DarkActionBar = 2131624013;
        public static final int Base_Theme_AppCompat_Light_Dialog = 2131624014;
        public static final int Base_Theme_AppCompat_Light_Dialog_Alert = 2131624015;
        public static final int Base_Theme_AppCompat_Light_Dialog_FixedSize = 2131624016;
        public static final int Base_Theme_AppCompat_Light_Dialog_MinWidth = 2131624017;
        public static final int Base_Theme_AppCompat_Light_DialogWhenLarge = 2131624018;
        public static final int Base_ThemeOverlay_AppCompat = 2131624019;
        public static final int Base_ThemeOverlay_AppCompat_ActionBar = 2131624020;
        public static final int Base_ThemeOverlay_AppCompat_Dark = 2131624021;
        public static final int Base_ThemeOverlay_AppCompat_Dark_ActionBar = 2131624022;
        public static final int Base_ThemeOverlay_AppCompat_Dialog = 2131624023;
        public static final int Base_ThemeOverlay_AppCompat_Dialog_Alert = 2131624024;
        public static final int Base_ThemeOverlay_AppCompat_Light = 2131624025;
        public static final int Base_V21_Theme_AppCompat = 2131624026;
        public static final int Base_V21_Theme_AppCompat_Dialog = 2131624027;
        public static final int Base_V21_Theme_AppCompat_Light = 2131624028;
        public static final int Base_V21_Theme_AppCompat_Light_Dialog = 2131624029;
        public static final int Base_V21_ThemeOverlay_AppCompat_Dialog = 2131624030;
        public static final int Base_V22_Theme_AppCompat = 2131624031;
        public static final int Base_V22_Theme_AppCompat_Light = 2131624032;
        public static final int Base_V23_Theme_AppCompat = 2131624033;
        public static final int Base_V23_Theme_AppCompat_Light = 2131624034;
        public static final int Base_V26_Theme_AppCompat = 2131624035;
        public static final int Base_V26_Theme_AppCompat_Light = 2131624036;
        public static final int Base_V26_Widget_AppCompat_Toolbar = 2131624037;
        public static final int Base_V7_Theme_AppCompat = 2131624038;
        public static final int Base_V7_Theme_AppCompat_Dialog = 2131624039;
        public static final int Base_V7_Theme_AppCompat_Light = 2131624040;
        public static final int Base_V7_Theme_AppCompat_Light_Dialog = 2131624041;
        public static final int Base_V7_ThemeOverlay_AppCompat_Dialog = 2131624042;
        public static final int Base_V7_Widget_AppCompat_AutoCompleteTextView = 2131624043;
        public static final int Base_V7_Widget_AppCompat_EditText = 2131624044;
        public static final int Base_V7_Widget_AppCompat_Toolbar = 2131624045;
        public static final int Base_Widget_AppCompat_ActionBar = 2131624046;
        public static final int Base_Widget_AppCompat_ActionBar_Solid = 2131624047;
        public static final int Base_Widget_AppCompat_ActionBar_TabBar = 2131624048;
        public static final int Base_Widget_AppCompat_ActionBar_TabText = 2131624049;
        public static final int Base_Widget_AppCompat_ActionBar_TabView = 2131624050;
        public static final int Base_Widget_AppCompat_ActionButton = 2131624051;
        public static final int Base_Widget_AppCompat_ActionButton_CloseMode = 2131624052;
        public static final int Base_Widget_AppCompat_ActionButton_Overflow = 2131624053;
        public static final int Base_Widget_AppCompat_ActionMode = 2131624054;
        public static final int Base_Widget_AppCompat_ActivityChooserView = 2131624055;
        public static final int Base_Widget_AppCompat_AutoCompleteTextView = 2131624056;
        public static final int Base_Widget_AppCompat_Button = 2131624057;
        public static final int Base_Widget_AppCompat_Button_Borderless = 2131624058;
        public static final int Base_Widget_AppCompat_Button_Borderless_Colored = 2131624059;
        public static final int Base_Widget_AppCompat_Button_ButtonBar_AlertDialog = 2131624060;
        public static final int Base_Widget_AppCompat_Button_Colored = 2131624061;
        public static final int Base_Widget_AppCompat_Button_Small = 2131624062;
        public static final int Base_Widget_AppCompat_ButtonBar = 2131624063;
        public static final int Base_Widget_AppCompat_ButtonBar_AlertDialog = 2131624064;
        public static final int Base_Widget_AppCompat_CompoundButton_CheckBox = 2131624065;
        public static final int Base_Widget_AppCompat_CompoundButton_RadioButton = 2131624066;
        public static final int Base_Widget_AppCompat_CompoundButton_Switch = 2131624067;
        public static final int Base_Widget_AppCompat_DrawerArrowToggle = 2131624068;
        public static final int Base_Widget_AppCompat_DrawerArrowToggle_Common = 2131624069;
        public static final int Base_Widget_AppCompat_DropDownItem_Spinner = 2131624070;
        public static final int Base_Widget_AppCompat_EditText = 2131624071;
        public static final int Base_Widget_AppCompat_ImageButton = 2131624072;
        public static final int Base_Widget_AppCompat_Light_ActionBar = 2131624073;
        public static final int Base_Widget_AppCompat_Light_ActionBar_Solid = 2131624074;
        public static final int Base_Widget_AppCompat_Light_ActionBar_TabBar = 2131624075;
        public static final int Base_Widget_AppCompat_Light_ActionBar_TabText = 2131624076;
        public static final int Base_Widget_AppCompat_Light_ActionBar_TabText_Inverse = 2131624077;
        public static final int Base_Widget_AppCompat_Light_ActionBar_TabView = 2131624078;
        public static final int Base_Widget_AppCompat_Light_PopupMenu = 2131624079;
        public static final int Base_Widget_AppCompat_Light_PopupMenu_Overflow = 2131624080;
        public static final int Base_Widget_AppCompat_ListMenuView = 2131624081;
        public static final int Base_Widget_AppCompat_ListPopupWindow = 2131624082;
        public static final int Base_Widget_AppCompat_ListView = 2131624083;
        public static final int Base_Widget_AppCompat_ListView_DropDown = 2131624084;
        public static final int Base_Widget_AppCompat_ListView_Menu = 2131624085;
        public static final int Base_Widget_AppCompat_PopupMenu = 2131624086;
        public static final int Base_Widget_AppCompat_PopupMenu_Overflow = 2131624087;
        public static final int Base_Widget_AppCompat_PopupWindow = 2131624088;
        public static final int Base_Widget_AppCompat_ProgressBar = 2131624089;
        public static final int Base_Widget_AppCompat_ProgressBar_Horizontal = 2131624090;
        public static final int Base_Widget_AppCompat_RatingBar = 2131624091;
        public static final int Base_Widget_AppCompat_RatingBar_Indicator = 2131624092;
        public static final int Base_Widget_AppCompat_RatingBar_Small = 2131624093;
        public static final int Base_Widget_AppCompat_SearchView = 2131624094;
        public static final int Base_Widget_AppCompat_SearchView_ActionBar = 2131624095;
        public static final int Base_Widget_AppCompat_SeekBar = 2131624096;
        public static final int Base_Widget_AppCompat_SeekBar_Discrete = 2131624097;
        public static final int Base_Widget_AppCompat_Spinner = 2131624098;
        public static final int Base_Widget_AppCompat_Spinner_Underlined = 2131624099;
        public static final int Base_Widget_AppCompat_TextView_SpinnerItem = 2131624100;
        public static final int Base_Widget_AppCompat_Toolbar = 2131624101;
        public static final int Base_Widget_AppCompat_Toolbar_Button_Navigation = 2131624102;
        /**
         * Dialog at 2131624106 is four past the end of the Base_ run.
         */
        public static final int Dialog = 2131624106;
        /**
         * The Platform_ fields take 2131624117 to 2131624126, and the Rtl fields continue without
         * a break to 2131624140. ShareDebugDialogStyle, assigned below, holds the next value,
         * 2131624141.
         */
        public static final int Platform_AppCompat = 2131624117;
        public static final int Platform_AppCompat_Light = 2131624118;
        public static final int Platform_ThemeOverlay_AppCompat = 2131624119;
        public static final int Platform_ThemeOverlay_AppCompat_Dark = 2131624120;
        public static final int Platform_ThemeOverlay_AppCompat_Light = 2131624121;
        public static final int Platform_V21_AppCompat = 2131624122;
        public static final int Platform_V21_AppCompat_Light = 2131624123;
        public static final int Platform_V25_AppCompat = 2131624124;
        public static final int Platform_V25_AppCompat_Light = 2131624125;
        public static final int Platform_Widget_AppCompat_Spinner = 2131624126;
        public static final int RtlOverlay_DialogWindowTitle_AppCompat = 2131624127;
        public static final int RtlOverlay_Widget_AppCompat_ActionBar_TitleItem = 2131624128;
        public static final int RtlOverlay_Widget_AppCompat_DialogTitle_Icon = 2131624129;
        public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem = 2131624130;
        public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_InternalGroup = 2131624131;
        public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_Text = 2131624132;
        public static final int RtlOverlay_Widget_AppCompat_Search_DropDown = 2131624133;
        public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Icon1 = 2131624134;
        public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Icon2 = 2131624135;
        public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Query = 2131624136;
        public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Text = 2131624137;
        public static final int RtlOverlay_Widget_AppCompat_SearchView_MagIcon = 2131624138;
        public static final int RtlUnderlay_Widget_AppCompat_ActionButton = 2131624139;
        public static final int RtlUnderlay_Widget_AppCompat_ActionButton_Overflow = 2131624140;


        /**
         * 61 contiguous values from 2131624143 to 2131624203, one per field in declaration order.
         */
        public static final int TextAppearance_AppCompat = 2131624143;
        public static final int TextAppearance_AppCompat_Body1 = 2131624144;
        public static final int TextAppearance_AppCompat_Body2 = 2131624145;
        public static final int TextAppearance_AppCompat_Button = 2131624146;
        public static final int TextAppearance_AppCompat_Caption = 2131624147;
        public static final int TextAppearance_AppCompat_Display1 = 2131624148;
        public static final int TextAppearance_AppCompat_Display2 = 2131624149;
        public static final int TextAppearance_AppCompat_Display3 = 2131624150;
        public static final int TextAppearance_AppCompat_Display4 = 2131624151;
        public static final int TextAppearance_AppCompat_Headline = 2131624152;
        public static final int TextAppearance_AppCompat_Inverse = 2131624153;
        public static final int TextAppearance_AppCompat_Large = 2131624154;
        public static final int TextAppearance_AppCompat_Large_Inverse = 2131624155;
        public static final int TextAppearance_AppCompat_Light_SearchResult_Subtitle = 2131624156;
        public static final int TextAppearance_AppCompat_Light_SearchResult_Title = 2131624157;
        public static final int TextAppearance_AppCompat_Light_Widget_PopupMenu_Large = 2131624158;
        public static final int TextAppearance_AppCompat_Light_Widget_PopupMenu_Small = 2131624159;
        public static final int TextAppearance_AppCompat_Medium = 2131624160;
        public static final int TextAppearance_AppCompat_Medium_Inverse = 2131624161;
        public static final int TextAppearance_AppCompat_Menu = 2131624162;
        public static final int TextAppearance_AppCompat_SearchResult_Subtitle = 2131624163;
        public static final int TextAppearance_AppCompat_SearchResult_Title = 2131624164;
        public static final int TextAppearance_AppCompat_Small = 2131624165;
        public static final int TextAppearance_AppCompat_Small_Inverse = 2131624166;
        public static final int TextAppearance_AppCompat_Subhead = 2131624167;
        public static final int TextAppearance_AppCompat_Subhead_Inverse = 2131624168;
        public static final int TextAppearance_AppCompat_Title = 2131624169;
        public static final int TextAppearance_AppCompat_Title_Inverse = 2131624170;
        public static final int TextAppearance_AppCompat_Tooltip = 2131624171;
        public static final int TextAppearance_AppCompat_Widget_ActionBar_Menu = 2131624172;
        public static final int TextAppearance_AppCompat_Widget_ActionBar_Subtitle = 2131624173;
        public static final int TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse = 2131624174;
        public static final int TextAppearance_AppCompat_Widget_ActionBar_Title = 2131624175;
        public static final int TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse = 2131624176;
        public static final int TextAppearance_AppCompat_Widget_ActionMode_Subtitle = 2131624177;
        public static final int TextAppearance_AppCompat_Widget_ActionMode_Subtitle_Inverse = 2131624178;
        public static final int TextAppearance_AppCompat_Widget_ActionMode_Title = 2131624179;
        public static final int TextAppearance_AppCompat_Widget_ActionMode_Title_Inverse = 2131624180;
        public static final int TextAppearance_AppCompat_Widget_Button = 2131624181;
        public static final int TextAppearance_AppCompat_Widget_Button_Borderless_Colored = 2131624182;
        public static final int TextAppearance_AppCompat_Widget_Button_Colored = 2131624183;
        public static final int TextAppearance_AppCompat_Widget_Button_Inverse = 2131624184;
        public static final int TextAppearance_AppCompat_Widget_DropDownItem = 2131624185;
        public static final int TextAppearance_AppCompat_Widget_PopupMenu_Header = 2131624186;
        public static final int TextAppearance_AppCompat_Widget_PopupMenu_Large = 2131624187;
        public static final int TextAppearance_AppCompat_Widget_PopupMenu_Small = 2131624188;
        public static final int TextAppearance_AppCompat_Widget_Switch = 2131624189;
        public static final int TextAppearance_AppCompat_Widget_TextView_SpinnerItem = 2131624190;
        public static final int TextAppearance_Compat_Notification = 2131624191;
        public static final int TextAppearance_Compat_Notification_Info = 2131624192;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131624193;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131624194;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131624195;
        public static final int TextAppearance_Compat_Notification_Media = 2131624196;
        public static final int TextAppearance_Compat_Notification_Time = 2131624197;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131624198;
        public static final int TextAppearance_Compat_Notification_Title = 2131624199;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131624200;
        public static final int TextAppearance_Widget_AppCompat_ExpandedMenu_Item = 2131624201;
        public static final int TextAppearance_Widget_AppCompat_Toolbar_Subtitle = 2131624202;
        public static final int TextAppearance_Widget_AppCompat_Toolbar_Title = 2131624203;

        /**
         * The Theme_ and ThemeOverlay_ fields are 28 contiguous values, 2131624204 to 2131624231.
         * Theme_dialog, assigned in the static block, continues the run at 2131624232.
         */
        public static final int Theme_AppCompat = 2131624204;
        public static final int Theme_AppCompat_CompactMenu = 2131624205;
        public static final int Theme_AppCompat_DayNight = 2131624206;
        public static final int Theme_AppCompat_DayNight_DarkActionBar = 2131624207;
        public static final int Theme_AppCompat_DayNight_Dialog = 2131624208;
        public static final int Theme_AppCompat_DayNight_Dialog_Alert = 2131624209;
        public static final int Theme_AppCompat_DayNight_Dialog_MinWidth = 2131624210;
        public static final int Theme_AppCompat_DayNight_DialogWhenLarge = 2131624211;
        public static final int Theme_AppCompat_DayNight_NoActionBar = 2131624212;
        public static final int Theme_AppCompat_Dialog = 2131624213;
        public static final int Theme_AppCompat_Dialog_Alert = 2131624214;
        public static final int Theme_AppCompat_Dialog_MinWidth = 2131624215;
        public static final int Theme_AppCompat_DialogWhenLarge = 2131624216;
        public static final int Theme_AppCompat_Light = 2131624217;
        public static final int Theme_AppCompat_Light_DarkActionBar = 2131624218;
        public static final int Theme_AppCompat_Light_Dialog = 2131624219;
        public static final int Theme_AppCompat_Light_Dialog_Alert = 2131624220;
        public static final int Theme_AppCompat_Light_Dialog_MinWidth = 2131624221;
        public static final int Theme_AppCompat_Light_DialogWhenLarge = 2131624222;
        public static final int Theme_AppCompat_Light_NoActionBar = 2131624223;
        public static final int Theme_AppCompat_NoActionBar = 2131624224;
        public static final int ThemeOverlay_AppCompat = 2131624225;
        public static final int ThemeOverlay_AppCompat_ActionBar = 2131624226;
        public static final int ThemeOverlay_AppCompat_Dark = 2131624227;
        public static final int ThemeOverlay_AppCompat_Dark_ActionBar = 2131624228;
        public static final int ThemeOverlay_AppCompat_Dialog = 2131624229;
        public static final int ThemeOverlay_AppCompat_Dialog_Alert = 2131624230;
        public static final int ThemeOverlay_AppCompat_Light = 2131624231;

        /**
         * 74 contiguous values, 2131624244 to 2131624317, one per field in declaration order.
         */
        public static final int Widget_AppCompat_ActionBar = 2131624244;
        public static final int Widget_AppCompat_ActionBar_Solid = 2131624245;
        public static final int Widget_AppCompat_ActionBar_TabBar = 2131624246;
        public static final int Widget_AppCompat_ActionBar_TabText = 2131624247;
        public static final int Widget_AppCompat_ActionBar_TabView = 2131624248;
        public static final int Widget_AppCompat_ActionButton = 2131624249;
        public static final int Widget_AppCompat_ActionButton_CloseMode = 2131624250;
        public static final int Widget_AppCompat_ActionButton_Overflow = 2131624251;
        public static final int Widget_AppCompat_ActionMode = 2131624252;
        public static final int Widget_AppCompat_ActivityChooserView = 2131624253;
        public static final int Widget_AppCompat_AutoCompleteTextView = 2131624254;
        public static final int Widget_AppCompat_Button = 2131624255;
        public static final int Widget_AppCompat_Button_Borderless = 2131624256;
        public static final int Widget_AppCompat_Button_Borderless_Colored = 2131624257;
        public static final int Widget_AppCompat_Button_ButtonBar_AlertDialog = 2131624258;
        public static final int Widget_AppCompat_Button_Colored = 2131624259;
        public static final int Widget_AppCompat_Button_Small = 2131624260;
        public static final int Widget_AppCompat_ButtonBar = 2131624261;
        public static final int Widget_AppCompat_ButtonBar_AlertDialog = 2131624262;
        public static final int Widget_AppCompat_CompoundButton_CheckBox = 2131624263;
        public static final int Widget_AppCompat_CompoundButton_RadioButton = 2131624264;
        public static final int Widget_AppCompat_CompoundButton_Switch = 2131624265;
        public static final int Widget_AppCompat_DrawerArrowToggle = 2131624266;
        public static final int Widget_AppCompat_DropDownItem_Spinner = 2131624267;
        public static final int Widget_AppCompat_EditText = 2131624268;
        public static final int Widget_AppCompat_ImageButton = 2131624269;
        public static final int Widget_AppCompat_Light_ActionBar = 2131624270;
        public static final int Widget_AppCompat_Light_ActionBar_Solid = 2131624271;
        public static final int Widget_AppCompat_Light_ActionBar_Solid_Inverse = 2131624272;
        public static final int Widget_AppCompat_Light_ActionBar_TabBar = 2131624273;
        public static final int Widget_AppCompat_Light_ActionBar_TabBar_Inverse = 2131624274;
        public static final int Widget_AppCompat_Light_ActionBar_TabText = 2131624275;
        public static final int Widget_AppCompat_Light_ActionBar_TabText_Inverse = 2131624276;
        public static final int Widget_AppCompat_Light_ActionBar_TabView = 2131624277;
        public static final int Widget_AppCompat_Light_ActionBar_TabView_Inverse = 2131624278;
        public static final int Widget_AppCompat_Light_ActionButton = 2131624279;
        public static final int Widget_AppCompat_Light_ActionButton_CloseMode = 2131624280;
        public static final int Widget_AppCompat_Light_ActionButton_Overflow = 2131624281;
        public static final int Widget_AppCompat_Light_ActionMode_Inverse = 2131624282;
        public static final int Widget_AppCompat_Light_ActivityChooserView = 2131624283;
        public static final int Widget_AppCompat_Light_AutoCompleteTextView = 2131624284;
        public static final int Widget_AppCompat_Light_DropDownItem_Spinner = 2131624285;
        public static final int Widget_AppCompat_Light_ListPopupWindow = 2131624286;
        public static final int Widget_AppCompat_Light_ListView_DropDown = 2131624287;
        public static final int Widget_AppCompat_Light_PopupMenu = 2131624288;
        public static final int Widget_AppCompat_Light_PopupMenu_Overflow = 2131624289;
        public static final int Widget_AppCompat_Light_SearchView = 2131624290;
        public static final int Widget_AppCompat_Light_Spinner_DropDown_ActionBar = 2131624291;
        public static final int Widget_AppCompat_ListMenuView = 2131624292;
        public static final int Widget_AppCompat_ListPopupWindow = 2131624293;
        public static final int Widget_AppCompat_ListView = 2131624294;
        public static final int Widget_AppCompat_ListView_DropDown = 2131624295;
        public static final int Widget_AppCompat_ListView_Menu = 2131624296;
        public static final int Widget_AppCompat_PopupMenu = 2131624297;
        public static final int Widget_AppCompat_PopupMenu_Overflow = 2131624298;
        public static final int Widget_AppCompat_PopupWindow = 2131624299;
        public static final int Widget_AppCompat_ProgressBar = 2131624300;
        public static final int Widget_AppCompat_ProgressBar_Horizontal = 2131624301;
        public static final int Widget_AppCompat_RatingBar = 2131624302;
        public static final int Widget_AppCompat_RatingBar_Indicator = 2131624303;
        public static final int Widget_AppCompat_RatingBar_Small = 2131624304;
        public static final int Widget_AppCompat_SearchView = 2131624305;
        public static final int Widget_AppCompat_SearchView_ActionBar = 2131624306;
        public static final int Widget_AppCompat_SeekBar = 2131624307;
        public static final int Widget_AppCompat_SeekBar_Discrete = 2131624308;
        public static final int Widget_AppCompat_Spinner = 2131624309;
        public static final int Widget_AppCompat_Spinner_DropDown = 2131624310;
        public static final int Widget_AppCompat_Spinner_DropDown_ActionBar = 2131624311;
        public static final int Widget_AppCompat_Spinner_Underlined = 2131624312;
        public static final int Widget_AppCompat_TextView_SpinnerItem = 2131624313;
        public static final int Widget_AppCompat_Toolbar = 2131624314;
        public static final int Widget_AppCompat_Toolbar_Button_Navigation = 2131624315;
        public static final int Widget_Compat_NotificationActionContainer = 2131624316;
        public static final int Widget_Compat_NotificationActionText = 2131624317;


        /**
         * A blank final, so it is not a constant expression. Callers read it from this class at
         * run time, which runs the static block on first use.
         */
        public static final int Theme_dialog;
        /**
         * Initialized in place, unlike the fields around it, so 2131624322, the largest style
         * value, is a compile-time constant copied into callers when they compile. Changing it
         * means recompiling those callers. Changing Theme_dialog, AreaChooseDialog or
         * ShareDebugDialogStyle takes effect without that.
         */
        public static final int bottom_popup_dialog = 2131624322;
        public static final int AreaChooseDialog;
        public static final int ShareDebugDialogStyle;
        static {
            // Each of the three blank style fields is assigned exactly once here. Their values sit
            // beside initialized neighbours: 2131624232 follows ThemeOverlay_AppCompat_Light,
            // 2131623948 follows AppTheme, and 2131624141 follows
            // RtlUnderlay_Widget_AppCompat_ActionButton_Overflow.
            Theme_dialog = 2131624232;
            AreaChooseDialog = 2131623948;
            ShareDebugDialogStyle = 2131624141;
        }
    }
}
