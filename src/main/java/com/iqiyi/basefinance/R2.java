/*
 * Holds integer resource identifiers grouped by kind into nested holder classes: strings, view
 * ids, animations, drawables, layouts, colors and styleable attribute tables. Each field is public
 * static final. Most carry a literal int, while others copy the matching field of R and so follow
 * whatever value R holds. Nothing here keeps state or runs logic; callers read a field and pass
 * the int on to resource lookups. Only the styleable section has values that depend on one
 * another, since its index constants must line up with positions in its id arrays.
 */
package com.iqiyi.basefinance;

/**
 * Declares only static nested classes, so any id is reached through the class name alone, for
 * example R2.String.p_ok. No instance is needed for any of them.
 */
public final class R2 {

	/**
	 * Inside R2, and in any file that imports R2.String, the simple name String means this nested
	 * class rather than java.lang.String. Text values must then be written as java.lang.String.
	 */
	public static final class String {
		/**
		 * A field with a literal initializer is a compile-time constant, so it can appear in
		 * switch case labels and annotation values. Its number must equal the id the resource
		 * build gives that resource. Otherwise a lookup such as getString fetches a different
		 * entry, or throws Resources.NotFoundException when no resource has that id.
		 */
		public static final int app_name = 2131558431;
		public static final int loading_data = 2131558598;

		public static final int p_cancel = 2131558634;
		public static final int p_close = 2131558639;
		public static final int p_complete = 2131558642;
		public static final int p_cur_user_account = 2131558654;
		public static final int p_day = 2131558656;
		public static final int p_getdata_error = 2131558696;
		public static final int p_hour = 2131558702;
		public static final int p_i_know = 2131558709;
		public static final int p_input_msg_code = 2131558722;
		public static final int p_input_msg_code_2_hint = 2131558723;
		public static final int p_know = 2131558733;

		/**
		 * These two take their values from R.string when R2.String is initialized, so they stay
		 * correct if R's numbering changes. They count as constant expressions only if the R
		 * fields are themselves final with constant initializers; if not, they cannot be used as
		 * switch case labels.
		 */
		public static final int p_loading_data_fail = R.string.p_loading_data_fail;
		public static final int p_loading_data_not_network = R.string.p_loading_data_not_network;

		/**
		 * Literal again after the R-based pair. The two forms are mixed freely, and each field
		 * stands alone, so changing one does not affect its neighbours.
		 */
		public static final int p_min = 2131558738;
		public static final int p_month = 2131558739;
		public static final int p_month_count = 2131558740;

		/**
		 * Nothing links this entry to p_getdata_error or to the R-based
		 * p_loading_data_not_network. Each name resolves only to its own id.
		 */
		public static final int p_network_error = 2131558761;

		public static final int p_next_step = 2131558763;
		public static final int p_ok = 2131558766;
		public static final int p_pay_sms_getcode_error = 2131558785;
		public static final int p_pay_sms_getcode_phone_info = 2131558786;
		public static final int p_pay_success = 2131558791;

		/**
		 * Another entry copied from R rather than given a literal. If R.string.p_pay_title is
		 * renamed or removed, this line stops compiling, whereas a stale literal would compile and
		 * fail only at run time.
		 */
		public static final int p_pay_title = R.string.p_pay_title;

		/**
		 * The four webview SSL dialog strings are all copied from R, so they always match the
		 * build's current numbering. A new member of this group can use either form.
		 */
		public static final int p_process_webview_ssl_dialog_message = R.string.p_process_webview_ssl_dialog_message;
		public static final int p_process_webview_ssl_dialog_negative_btn = R.string.p_process_webview_ssl_dialog_negative_btn;
		public static final int p_process_webview_ssl_dialog_positive_btn = R.string.p_process_webview_ssl_dialog_positive_btn;
		public static final int p_process_webview_ssl_dialog_title = R.string.p_process_webview_ssl_dialog_title;

		/**
		 * The name is used exactly as written. Its value has no relation to the fields around it
		 * beyond being a distinct int.
		 */
		public static final int p_qd_qd = 2131558817;
		public static final int p_return = 2131558826;
		public static final int p_rmb_yuan = 2131558827;
		public static final int p_sec = 2131558828;
		/**
		 * Literal ids in this class rise with their declaration order. The order carries no
		 * meaning, though, because each value is tied only to its field name.
		 */
		public static final int p_vip_month_xingyongka_pay = 2131558889;
		public static final int p_vip_paysubmit = 2131558896;
		/**
		 * The eleven logintype entries, baidu through zhifubao, hold eleven consecutive values
		 * from 2131558921 to 2131558931. Reordering these lines changes nothing, since each number
		 * is bound to its own name.
		 */
		public static final int p_vip_userinfo_logintype_baidu = 2131558921;
		public static final int p_vip_userinfo_logintype_facebook = 2131558922;
		public static final int p_vip_userinfo_logintype_google = 2131558923;
		public static final int p_vip_userinfo_logintype_huawei = 2131558924;
		public static final int p_vip_userinfo_logintype_qq = 2131558925;
		public static final int p_vip_userinfo_logintype_qy = 2131558926;
		public static final int p_vip_userinfo_logintype_renren = 2131558927;
		public static final int p_vip_userinfo_logintype_sina = 2131558928;
		public static final int p_vip_userinfo_logintype_weixin = 2131558929;
		public static final int p_vip_userinfo_logintype_xiaomi = 2131558930;
		public static final int p_vip_userinfo_logintype_zhifubao = 2131558931;
		/**
		 * The trailing 1 is part of the field name, and code must spell it exactly. No other field
		 * here has a matching name without it.
		 */
		public static final int p_w_recharge_success1 = 2131559042;

		/**
		 * Copied from R.string like the other non-literal entries, so it tracks R. A missing R
		 * field shows up as a compile error, not as a wrong id at run time.
		 */
		public static final int p_web_url_error = R.string.p_web_url_error;

		/**
		 * p_week and p_year sit beside p_day, p_hour, p_min, p_month and p_sec, but each is an
		 * independent id. Nothing in this class groups them.
		 */
		public static final int p_week = 2131559108;
		public static final int p_year = 2131559116;
		/**
		 * The seven pull_to_refresh labels take consecutive values from 2131559708 to 2131559714.
		 * They are still separate constants, and code must not compute one from another by adding
		 * offsets.
		 */
		public static final int pull_to_refresh_complete_label = 2131559708;
		public static final int pull_to_refresh_fail_label = 2131559709;
		public static final int pull_to_refresh_from_bottom_pull_label = 2131559710;
		public static final int pull_to_refresh_from_bottom_release_label = 2131559711;
		public static final int pull_to_refresh_pull_label = 2131559712;
		public static final int pull_to_refresh_refreshing_label = 2131559713;
		public static final int pull_to_refresh_release_label = 2131559714;
		/**
		 * Last string id and the highest literal in this class. Nothing depends on which entry
		 * comes last.
		 */
		public static final int qy_w_security_setting = 2131559750;

	}

	/**
	 * View identifiers, as passed to findViewById or compared against View.getId. Some are
	 * literals and some are copied from R.id, under the same rules as the string ids.
	 */
	public static final class Id {
		public static final int animation_img = 2131230766;
		public static final int dialog_divider = 2131231004;
		public static final int lab_footer = 2131231325;
		public static final int lab_footer_circle_loading = 2131231326;
		public static final int loadingtext = 2131231404;
		/**
		 * Copied from R.id. Views tagged with this id in layout XML are found through this value
		 * only while it equals R.id.mainContainer, which this initializer guarantees.
		 */
		public static final int mainContainer = R.id.mainContainer;
		public static final int notice_tv = 2131231506;

		/**
		 * A literal and an R-based entry sit side by side in the p_ group. Callers cannot tell the
		 * two kinds apart, because both are plain static ints.
		 */
		public static final int p_common_toast_tv = R.id.p_common_toast_tv;
		public static final int p_dialog_layout = 2131231540;
		/**
		 * The p_vcode ids below form a run of consecutive values from 2131231580 to 2131231584. As
		 * elsewhere, the run is incidental and each field is looked up by name.
		 */
		public static final int p_security_loading_iv = 2131231574;
		public static final int p_vcode_editors = 2131231580;
		public static final int p_vcode_hint_text = 2131231581;
		public static final int p_vcode_image = 2131231582;
		public static final int p_vcode_refresh = 2131231583;
		public static final int p_vcode_refresh_text = 2131231584;
		public static final int p_view_dialog_content = 2131231585;
		/**
		 * The two dialog message ids and the four p_wb ids after them all come from R.id. A rename
		 * in the XML therefore appears as a compile error here.
		 */
		public static final int p_view_dialog_msg = R.id.p_view_dialog_msg;
		public static final int p_view_dialog_msgsub = R.id.p_view_dialog_msgsub;
		public static final int p_wb_backward = R.id.p_wb_backward;
		public static final int p_wb_closed = R.id.p_wb_closed;
		public static final int p_wb_title = R.id.p_wb_title;
		public static final int p_wb_view = R.id.p_wb_view;
		public static final int pay_root_layout = 2131231812;
		/**
		 * The five phone view ids are taken from R.id, while phone_empty_img and phone_pay_title
		 * just after them are literals. A maintainer who updates one form must check the other by
		 * hand.
		 */
		public static final int phoneEmptyText = R.id.phoneEmptyText;
		public static final int phoneRightImg = R.id.phoneRightImg;
		public static final int phoneRightTxt = R.id.phoneRightTxt;
		public static final int phoneTitle = R.id.phoneTitle;
		public static final int phoneTopBack = R.id.phoneTopBack;
		public static final int phone_empty_img = 2131231867;
		public static final int phone_pay_title = 2131231882;
		public static final int progressbar = 2131232001;

		/**
		 * The four qy_dialog ids come from R.id, so they need no update when view ids are
		 * renumbered.
		 */
		public static final int qy_dialog_btn_layout = R.id.qy_dialog_btn_layout;
		public static final int qy_dialog_line = R.id.qy_dialog_line;
		public static final int qy_dialog_orange_btn = R.id.qy_dialog_orange_btn;
		public static final int qy_dialog_white_btn = R.id.qy_dialog_white_btn;
		/**
		 * Literal id named root. It is a separate constant from pay_root_layout and mainContainer,
		 * and nothing here makes any of them interchangeable.
		 */
		public static final int root = 2131232252;

		public static final int textView1 = R.id.textView1;
		/**
		 * Last view id. textView1 just above is copied from R.id, while this one is a literal.
		 */
		public static final int viewPager = 2131232755;
	}

	/**
	 * Animation resource ids, for any call that takes an anim resource id. Both literal and
	 * R-based forms appear, interleaved.
	 */
	public static final class Anim {
		/**
		 * Copied from R.anim, while the next four fields are literals. The two kinds behave the
		 * same for callers but differ in whether they follow R's numbering.
		 */
		public static final int activity_slide_enter_left_in = R.anim.activity_slide_enter_left_in;
		public static final int activity_slide_enter_right_in = 2130771981;
		public static final int activity_slide_exit_left_out = 2130771982;
		public static final int activity_slide_exit_right_out = R.anim.activity_slide_exit_right_out;
		public static final int activity_suddenly_in = 2130771984;
		public static final int activity_suddenly_out = 2130771985;
		/**
		 * All four fragment_slide entries come from R.anim, unlike their activity_slide
		 * counterparts, two of which are literals.
		 */
		public static final int fragment_slide_enter_left_in = R.anim.fragment_slide_enter_left_in;
		public static final int fragment_slide_enter_right_in = R.anim.fragment_slide_enter_right_in;
		public static final int fragment_slide_exit_left_out = R.anim.fragment_slide_exit_left_out;
		public static final int fragment_slide_exit_right_out = R.anim.fragment_slide_exit_right_out;
		/**
		 * Last animation id, a literal. It must match the build's id for that anim resource or the
		 * load fails at run time.
		 */
		public static final int vcode_refresh_anim = 2130772021;

	}

	/**
	 * Drawable resource ids, for calls that take a drawable resource id such as
	 * setBackgroundResource or getDrawable. Only one of these fields is copied from R; the rest
	 * are literals.
	 */
	public static final class Drawable2 {
		/**
		 * Many names below differ in a single token. Each is a distinct resource with its own id,
		 * so code must reference the exact field and never pick one by similarity.
		 */
		public static final int corner_outline_radius45_ff7e00 = 2131165378;
		public static final int corner_radius18_cc000000 = 2131165379;
		public static final int corner_radius30_ff7e00 = 2131165380;
		public static final int corner_radius45_eeeeee_ffe457_selector = 2131165381;
		public static final int corner_radius45_ff7e00_ffd8b2_selector = 2131165382;
		public static final int corner_radius45_ffd4ae_ffd8b2_selector = 2131165383;
		public static final int corner_radius_10dp_b_ff7e00 = 2131165384;
		public static final int corner_radius_10dp_bottom_white = 2131165385;
		public static final int corner_radius_10dp_dab176_3 = 2131165386;
		public static final int corner_radius_10dp_fafafa = 2131165387;
		public static final int corner_radius_10dp_fef6e9 = 2131165388;
		public static final int corner_radius_10dp_ff7e00_3 = 2131165389;
		public static final int corner_radius_10dp_rb_ff7b23 = 2131165390;
		public static final int corner_radius_10dp_rb_ff7e00 = 2131165391;
		public static final int corner_radius_10dp_white = 2131165392;
		public static final int corner_radius_15dp_23d41e_stroke = 2131165393;
		public static final int corner_radius_15dp_black = 2131165394;
		public static final int corner_radius_15dp_dab176 = 2131165395;
		public static final int corner_radius_15dp_dab176_stroke = 2131165396;
		public static final int corner_radius_15dp_e2bc81_stroke = 2131165397;
		public static final int corner_radius_15dp_efcc96_to_cfaa77 = 2131165398;
		public static final int corner_radius_15dp_f0f0f0 = 2131165399;
		public static final int corner_radius_15dp_f9f9f9 = 2131165400;
		public static final int corner_radius_15dp_white = 2131165401;
		public static final int corner_radius_18dp_transparent80 = 2131165402;
		public static final int corner_radius_20dp_ffffff = 2131165403;
		public static final int corner_radius_2dp_dab176_stroke = 2131165404;
		public static final int corner_radius_30_cc000000 = 2131165405;
		public static final int corner_radius_3dp_ffe9ca_e6af64 = 2131165406;
		public static final int corner_radius_3dp_left_selector = 2131165407;
		public static final int corner_radius_3dp_right_selector = 2131165408;
		public static final int corner_radius_3dp_selector = 2131165409;
		public static final int corner_radius_45dp_23d41e = 2131165410;
		public static final int corner_radius_45dp_c8c8c8 = 2131165411;
		public static final int corner_radius_45dp_e6333333 = 2131165412;
		public static final int corner_radius_45dp_ff7539 = 2131165413;
		public static final int corner_radius_45dp_ff7b23 = 2131165414;
		public static final int corner_radius_45dp_ff7b3c_to_f98d58 = 2131165415;
		public static final int corner_radius_45dp_ff7e00 = 2131165416;
		public static final int corner_radius_45dp_ff7e00_666666_selector = 2131165417;
		public static final int corner_radius_45dp_ff7e00_ffd8b2_selector = 2131165418;
		public static final int corner_radius_45dp_ffbd91 = 2131165419;
		public static final int corner_radius_45dp_ffc39e = 2131165420;
		public static final int corner_radius_4dp_696969 = 2131165421;
		public static final int corner_radius_4dp_f9f9f9 = 2131165422;
		public static final int corner_radius_5dp_black = 2131165423;
		public static final int corner_radius_5dp_black_to_none = 2131165424;
		public static final int corner_radius_5dp_cccccc = 2131165425;
		public static final int corner_radius_5dp_dab176 = 2131165426;
		public static final int corner_radius_6dp_f9f9f9 = 2131165427;
		public static final int corner_radius_6dp_white = 2131165428;
		public static final int corner_radius_80ffe9ca_80e6af64 = 2131165429;
		public static final int corner_radius_8dp_dab176_trans20 = 2131165430;
		public static final int corner_radius_8dp_dcbb88 = 2131165431;
		public static final int corner_radius_8dp_e4e4e4_stroke = 2131165432;
		public static final int corner_radius_8dp_e7bb78_stroke = 2131165433;
		public static final int corner_radius_8dp_ff6b4e = 2131165434;
		public static final int corner_radius_8dp_ff6b4e_stroke = 2131165435;
		public static final int corner_radius_half_45dp_e1fff0 = 2131165436;
		public static final int corner_radius_half_45dp_f6f6f6 = 2131165437;
		public static final int corner_vertical_radius_10dp_25d41d = 2131165438;
		public static final int corner_vertical_radius_10dp_ccc = 2131165439;
		/**
		 * Literal values jump here from 2131165439 to 2131165452. The gap has no effect, because
		 * no code derives one id from another.
		 */
		public static final int default_refresh_bg = 2131165452;
		public static final int p_add_2 = 2131165561;
		public static final int p_add_3 = 2131165562;
		public static final int p_arrow_1 = 2131165564;
		public static final int p_arrow_11 = 2131165565;
		public static final int p_arrow_12 = 2131165566;

		public static final int p_arrow_13 = 2131165567;
		public static final int p_close_1 = 2131165582;
		public static final int p_close_2 = 2131165583;
		public static final int p_close_3 = 2131165584;
		public static final int p_close_4 = 2131165585;

		/**
		 * The only entry in this class copied from R.drawable. It follows R, while every other
		 * drawable id is fixed in this file.
		 */
		public static final int p_draw_10dp_ff7e00 = R.drawable.p_draw_10dp_ff7e00;
		public static final int p_draw_10dp_rb_ff7e00 = 2131165594;
		/**
		 * The extra space before the equals sign here and below has no effect on the value or the
		 * declaration.
		 */
		public static final int p_draw_10dp_rb_white  = 2131165595;
		public static final int p_draw_10dp_white  = 2131165596;


		public static final int p_draw_15dp_black  = 2131165599;


		public static final int p_draw_15dp_white  = 2131165605;


		public static final int p_draw_18dp_transparent80  = 2131165606;


		public static final int p_draw_30_cc000000  = 2131165608;


		public static final int p_draw_3dp_f0d391_e7bb78  = 2131165609;


		public static final int p_draw_45dp_ff7e00  = 2131165612;

		public static final int p_draw_5dp_black_to_none  = 2131165614;



		public static final int p_draw_f6c68a_to_be9155  = 2131165628;


		public static final int p_draw_ff7e00_999999_selector  = 2131165629;

		public static final int p_draw_webview_divideline  = 2131165631;

		/**
		 * p_empty_data and p_empty_data_2 hold adjacent values but are separate drawables. The
		 * suffix is part of the name, not an index.
		 */
		public static final int p_empty_data  = 2131165632;


		public static final int p_empty_data_2  = 2131165633;



		/**
		 * p_loading_2 through p_loading_5 hold consecutive values from 2131165639 to 2131165642.
		 * Code must still name each field and not add offsets to one of them.
		 */
		public static final int p_loading_2  = 2131165639;


		public static final int p_loading_3  = 2131165640;


		public static final int p_loading_4  = 2131165641;


		public static final int p_loading_5  = 2131165642;

		public static final int p_loading_style_two  = 2131165647;

		public static final int p_loud_speaker_1  = 2131165648;


		public static final int p_loud_speaker_2  = 2131165649;


		public static final int p_phone_icon  = 2131165676;


		/**
		 * The three p_security entries run from 2131165680 to 2131165682. Each is fetched by its
		 * own name like every other id here.
		 */
		public static final int p_security_loading  = 2131165680;


		public static final int p_security_loading_6  = 2131165681;


		public static final int p_security_shield  = 2131165682;

		/**
		 * The three vcode editor drawables take consecutive values from 2131165699 to 2131165701.
		 */
		public static final int p_vcode_editor_bg  = 2131165699;


		public static final int p_vcode_editor_bg_highlight  = 2131165700;


		public static final int p_vcode_editor_cursor  = 2131165701;

		public static final int p_w_text_ff7e00_999999_selector_new  = 2131165774;

		/**
		 * Last drawable id, a literal that must match the build's id for that drawable.
		 */
		public static final int phone_webview_divideline  = 2131165794;



	}

	/**
	 * Layout resource ids, for inflation calls such as LayoutInflater.inflate or
	 * Activity.setContentView. Four entries are copied from R.layout and the rest are literals.
	 */
	public static final class Layout {
		public static final int p_base_common_dialog_loading = 2131361989;
		public static final int p_base_default_dialog = 2131361990;

		/**
		 * Copied from R.layout. The p_base_default_loading layout is then inflated by its current
		 * build id even if numbering shifts.
		 */
		public static final int p_base_default_loading = R.layout.p_base_default_loading;

		public static final int p_base_dialog_view = 2131361992;
		public static final int p_base_focus_view = 2131361993;
		public static final int p_base_load_data_exception = 2131361994;

		/**
		 * Copied from R.layout and placed between literal neighbours, so the order of declaration
		 * says nothing about how a value is set.
		 */
		public static final int p_base_pay_dialog = R.layout.p_base_pay_dialog;
		public static final int p_base_safe_loading_layout = 2131361996;
		public static final int p_base_security_dialog = 2131361997;
		public static final int p_base_square_dialog = 2131361998;
		public static final int p_base_title = 2131361999;

		/**
		 * Copied from R.layout like the two above. p_base_toast_layout thus follows R, while
		 * nearby p_base_trans_maincontainer is a fixed literal.
		 */
		public static final int p_base_toast_layout = R.layout.p_base_toast_layout;

		public static final int p_base_trans_maincontainer = 2131362001;

		/**
		 * The two vcode layouts hold adjacent literal values. They pair with the vcode ids and
		 * drawables in the other classes by name only.
		 */
		public static final int p_base_vcode_edit_text = 2131362002;
		public static final int p_base_vcode_view = 2131362003;


		/**
		 * Copied from R.layout, while p_base_web_view_title right after it is a literal. The two
		 * must be kept correct by different means.
		 */
		public static final int p_base_web_view = R.layout.p_base_web_view;
		public static final int p_base_web_view_title = 2131362005;
		public static final int p_base_white_maincontainer = 2131362006;


	}

	/**
	 * Color resource ids, for calls that take a color resource id such as ContextCompat.getColor.
	 * They are ids, not ARGB values, so passing one where a color int is expected draws the wrong
	 * color.
	 */
	public static final class Color2 {
		public static final int black = 2131034151;
		public static final int black_trans_10 = 2131034152;
		public static final int p_color_0abe06 = 2131034221;
		public static final int p_color_0fd651 = 2131034223;
		public static final int p_color_191919 = 2131034224;
		public static final int p_color_23d41e = 2131034225;
		public static final int p_color_252625 = 2131034226;
		public static final int p_color_333333 = 2131034227;
		public static final int p_color_3a3a3a = 2131034228;
		public static final int p_color_3d3d40 = 2131034229;
		public static final int p_color_464646 = 2131034230;
		/**
		 * Field names mix upper- and lower-case hex-like text. Java names are case-sensitive, so
		 * spelling must match exactly.
		 */
		public static final int p_color_4Dffd8b2 = 2131034231;
		public static final int p_color_4c000000 = 2131034232;
		public static final int p_color_4c4c4c = 2131034233;
		public static final int p_color_4d4d4d = 2131034234;
		public static final int p_color_5e3b20 = 2131034235;
		public static final int p_color_666666 = 2131034236;
		public static final int p_color_66ffffff = 2131034237;
		public static final int p_color_68400b = 2131034238;
		public static final int p_color_7F000000 = 2131034239;
		/**
		 * p_color_7FFFFFFF and p_color_7fffffff on the next line are two fields with different
		 * values, 2131034240 and 2131034241. Swapping one for the other loads a different color
		 * resource.
		 */
		public static final int p_color_7FFFFFFF = 2131034240;
		public static final int p_color_7fffffff = 2131034241;
		public static final int p_color_808080 = 2131034242;
		public static final int p_color_85c210 = 2131034243;
		public static final int p_color_875e3c = 2131034244;
		public static final int p_color_8C735A = 2131034245;
		public static final int p_color_8b8b8b = 2131034246;
		public static final int p_color_96704a = 2131034247;
		public static final int p_color_999999 = 2131034248;
		public static final int p_color_9e9e9e = 2131034249;
		public static final int p_color_C8C8C8 = 2131034250;
		public static final int p_color_D0D0D0 = 2131034251;
		public static final int p_color_EDEDED = 2131034252;
		public static final int p_color_EEEEEE = 2131034253;
		/**
		 * p_color_F5F5F5 here and p_color_f5f5f5 further down likewise hold different ids,
		 * 2131034254 and 2131034308. They are separate resources despite names that differ only in
		 * case.
		 */
		public static final int p_color_F5F5F5 = 2131034254;
		public static final int p_color_FBAB7A = 2131034255;
		public static final int p_color_FEFEFE = 2131034256;
		public static final int p_color_FF6100 = 2131034257;
		public static final int p_color_FF6200 = 2131034258;
		public static final int p_color_FF6201 = 2131034259;
		public static final int p_color_FF7E00 = 2131034260;
		public static final int p_color_FFE457 = 2131034261;
		public static final int p_color_FFF0F0F0 = 2131034262;
		public static final int p_color_a57459 = 2131034263;
		public static final int p_color_aaaaaa = 2131034265;
		public static final int p_color_ad8d68 = 2131034266;
		public static final int p_color_b0b0b0 = 2131034267;
		public static final int p_color_b1b1b1 = 2131034268;
		public static final int p_color_b27a5c = 2131034269;
		public static final int p_color_b2b2b2 = 2131034270;
		public static final int p_color_b9b9b9 = 2131034271;
		public static final int p_color_ba8d50 = 2131034272;
		public static final int p_color_bb8b51 = 2131034273;
		public static final int p_color_bbbbbb = 2131034274;
		public static final int p_color_c07c57 = 2131034275;
		public static final int p_color_c35aff = 2131034276;
		public static final int p_color_c8a06a = 2131034277;
		public static final int p_color_ca5f00 = 2131034278;
		public static final int p_color_cccccc = 2131034279;
		public static final int p_color_d2d5dc = 2131034280;
		public static final int p_color_d3a25f = 2131034281;
		public static final int p_color_d4b27e = 2131034282;
		public static final int p_color_d5d5d5 = 2131034283;
		public static final int p_color_d7d7d7 = 2131034284;
		public static final int p_color_dab176 = 2131034285;
		public static final int p_color_dab176_trans20 = 2131034286;
		public static final int p_color_db2540 = 2131034287;
		public static final int p_color_dcbb88 = 2131034288;
		public static final int p_color_e0e0e0 = 2131034289;
		public static final int p_color_e1c08d = 2131034290;
		public static final int p_color_e2bc81 = 2131034292;
		public static final int p_color_e32024 = 2131034293;
		public static final int p_color_e4e4e4 = 2131034294;
		public static final int p_color_e5e5e5 = 2131034295;
		public static final int p_color_e64550 = 2131034296;
		public static final int p_color_e6e6e6 = 2131034297;
		public static final int p_color_e7bb78 = 2131034298;
		public static final int p_color_e7e7e7 = 2131034299;
		public static final int p_color_eaba78 = 2131034300;
		public static final int p_color_ebebeb = 2131034301;
		public static final int p_color_f0d19e = 2131034302;
		public static final int p_color_f0f0f0 = 2131034303;
		public static final int p_color_f2f2f2 = 2131034304;
		public static final int p_color_f3510e = 2131034305;
		public static final int p_color_f3f3f3 = 2131034306;
		public static final int p_color_f4f6f8 = 2131034307;
		public static final int p_color_f5f5f5 = 2131034308;
		public static final int p_color_f6f6f7 = 2131034309;
		public static final int p_color_f7f7f7 = 2131034311;
		public static final int p_color_f86414 = 2131034312;
		public static final int p_color_f8f0e3 = 2131034313;
		public static final int p_color_f9f9f9 = 2131034314;
		public static final int p_color_fafafa = 2131034315;
		public static final int p_color_fea270 = 2131034316;
		public static final int p_color_fef6e9 = 2131034317;
		public static final int p_color_ff0000 = 2131034318;
		public static final int p_color_ff2727 = 2131034319;
		public static final int p_color_ff3333 = 2131034320;
		public static final int p_color_ff6000 = 2131034321;
		public static final int p_color_ff6a30 = 2131034322;
		public static final int p_color_ff6b4e = 2131034323;
		public static final int p_color_ff6c2b = 2131034324;
		public static final int p_color_ff8437 = 2131034325;
		/**
		 * The _trans_10 suffix is just part of this field's name. It is not an alpha value that
		 * code adds to p_color_ff9f00 or to any other id.
		 */
		public static final int p_color_ff9000_trans_10 = 2131034326;
		public static final int p_color_ff9f00 = 2131034327;
		public static final int p_color_ff9f00_trans_10 = 2131034328;
		public static final int p_color_ffa15a = 2131034329;
		public static final int p_color_ffd4ae = 2131034330;
		public static final int p_color_ffd8b2 = 2131034331;
		public static final int p_color_ffea7c = 2131034332;
		public static final int p_color_fff5e6 = 2131034333;
		public static final int p_color_fff7ea = 2131034334;
		public static final int p_color_fff7f0 = 2131034335;
		public static final int p_color_fffaf2 = 2131034336;
		public static final int p_color_ffffff = 2131034337;
		public static final int q_color_7f000000 = 2131034398;

		/**
		 * The only color copied from R. The transparent entries after it are literals, and the
		 * extra spaces after the equals signs have no effect.
		 */
		public static final int transparent =  R.color.transparent;
		public static final int transparent10 =  2131034431;
		public static final int transparent20 =  2131034432;
		public static final int transparent50 =  2131034433;
		public static final int transparent60 =  2131034434;
		public static final int transparent80 =  2131034435;

		public static final int white = 2131034450;
		/**
		 * Last color id, a literal that must equal the build's id for that color resource.
		 */
		public static final int white_transparent20 = 2131034453;

	}

	/**
	 * Attribute tables for custom views. Each int[] lists attribute ids, and each *_name constant
	 * is a position in that array, used to read a TypedArray obtained with it.
	 */
	public static final class Styleable {
		/**
		 * Index constants for the CircleLoadingView array, numbered 0 to 5 in declaration order.
		 * For example, CircleLoadingView_size is 3, so it reads the attribute whose id sits at
		 * CircleLoadingView[3], which is 2130903432.
		 */
		public static final int CircleLoadingView_auto_animation = 0;
		public static final int CircleLoadingView_color_round = 1;
		public static final int CircleLoadingView_padding_vertical = 2;
		public static final int CircleLoadingView_size = 3;
		public static final int CircleLoadingView_static_play = 4;
		public static final int CircleLoadingView_stroke_width = 5;
		/**
		 * Six ids in ascending order, matching indices 0 to 5. obtainStyledAttributes expects a
		 * sorted id array, so adding an attribute means inserting its id in sorted position and
		 * shifting every later index constant. Otherwise the indices read the wrong attributes.
		 */
		public static final int[] CircleLoadingView = { 2130903094, 2130903150, 2130903347, 2130903432, 2130903441,
				2130903443 };
		/**
		 * Three indices for the three-entry PtrAbstractLayout array below. load_auto at 0 reads
		 * 2130903302, and refresh_enable at 2 reads 2130903395.
		 */
		public static final int PtrAbstractLayout_load_auto = 0;
		public static final int PtrAbstractLayout_load_enable = 1;
		public static final int PtrAbstractLayout_refresh_enable = 2;
		/**
		 * Ascending ids whose positions match the three index constants above. Any insertion or
		 * removal must renumber those constants to keep them in step.
		 */
		public static final int[] PtrAbstractLayout = { 2130903302, 2130903303, 2130903395 };
		/**
		 * VCodeView_android_hint at 0 pairs with the first entry, 16843088, and code_length at 1
		 * with 2130903136. Sorting keeps the smaller id first, so the hint attribute must stay at
		 * index 0.
		 */
		public static final int VCodeView_android_hint = 0;
		public static final int VCodeView_code_length = 1;
		/**
		 * Two entries in ascending order, matching indices 0 and 1. A TypedArray obtained with
		 * this array returns the code length at index VCodeView_code_length.
		 */
		public static final int[] VCodeView = { 16843088, 2130903136 };
	}
}
