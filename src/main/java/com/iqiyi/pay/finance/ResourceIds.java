/*
 * Maps readable names to Android resource integers used by the finance and payment screens, with
 * one nested class per resource kind: strings, animations, layouts, view IDs, drawables, colors,
 * dimensions and styleable attribute data. There are no methods and no mutable fields, so nothing
 * here runs except static field initialization when a nested class is first touched. Most fields
 * are int literals, which javac treats as constant expressions and copies into every class that
 * reads them, so a changed value reaches callers only once they are recompiled. Six animation
 * fields instead take their values from the R class of this same package. The styleable part pairs
 * attribute ID arrays with index constants that name positions in them.
 */
package com.iqiyi.pay.finance;

/**
 * Resource identifiers used by the finance module.
 */
public final class ResourceIds {
    /**
     * String resource IDs, one public static final int per entry. Every initializer here is a
     * literal, so each field is a constant expression and can be used as a switch case label or an
     * annotation argument. Values rise down the whole class, from app_name at 2131558431 to
     * w_plus_user_un_shared at 2131559884, so a raw integer can be matched to its name by scanning
     * down until the values pass it. The blank lines only separate runs of entries by name prefix
     * and mean nothing to the compiler.
     */
    public static final class Strings {
        /**
         * Lowest value in this class. The field name is the only link between a caller and the
         * integer, so renaming a field breaks every caller at compile time, while editing only the
         * literal breaks none of them until they are rebuilt.
         */
        public static final int app_name = 2131558431;
        public static final int loading_data = 2131558598;
        public static final int p_bank_card_security_notice = 2131558626;
        public static final int p_bank_num_wrong = 2131558627;
        public static final int p_bind_card_of_yourself = 2131558628;
        public static final int p_bind_card_success = 2131558629;
        public static final int p_cancel = 2131558634;
        public static final int p_close = 2131558639;
        public static final int p_complete = 2131558642;
        public static final int p_cur_user_account = 2131558654;
        public static final int p_day = 2131558656;
        public static final int p_deposit = 2131558667;
        public static final int p_deposit_bank_name = 2131558668;
        public static final int p_deposit_money = 2131558669;
        public static final int p_donot_take_out = 2131558670;
        public static final int p_ensure_account_safe = 2131558674;
        public static final int p_exchange = 2131558675;
        public static final int p_first_num = 2131558689;
        public static final int p_free_credit = 2131558691;
        public static final int p_getdata_error = 2131558696;
        public static final int p_goon_take_out = 2131558699;
        public static final int p_have_no_service = 2131558701;
        public static final int p_hour = 2131558702;
        public static final int p_i_know = 2131558709;
        public static final int p_id_no_wrong = 2131558721;
        public static final int p_input_msg_code = 2131558722;
        public static final int p_input_msg_code_2_hint = 2131558723;
        public static final int p_input_msg_code_3 = 2131558724;
        public static final int p_know = 2131558733;
        public static final int p_last_money = 2131558734;
        public static final int p_loading_data_fail = 2131558735;
        public static final int p_loading_data_not_network = 2131558736;
        public static final int p_min = 2131558738;
        public static final int p_month = 2131558739;
        public static final int p_month_count = 2131558740;
        public static final int p_name_instructions = 2131558759;
        public static final int p_network_error = 2131558761;
        public static final int p_next_step = 2131558763;
        public static final int p_ok = 2131558766;
        public static final int p_oneday_exchange_limit = 2131558767;
        public static final int p_over_single_limit = 2131558768;
        public static final int p_pay_sms_getcode_error = 2131558785;
        public static final int p_pay_sms_getcode_phone_info = 2131558786;
        public static final int p_pay_success = 2131558791;
        public static final int p_pay_title = 2131558792;
        /**
         * The four process_webview_ssl_dialog entries hold consecutive values, 2131558803 through
         * 2131558806. Each one is a separate ID, so a dialog built from them has to read all four
         * by name. A caller that uses only some of them gets no compile error for the rest.
         */
        public static final int p_process_webview_ssl_dialog_message = 2131558803;
        public static final int p_process_webview_ssl_dialog_negative_btn = 2131558804;
        public static final int p_process_webview_ssl_dialog_positive_btn = 2131558805;
        public static final int p_process_webview_ssl_dialog_title = 2131558806;
        public static final int p_qd_qd = 2131558817;
        public static final int p_reserve_telephone_num = 2131558825;
        public static final int p_return = 2131558826;
        public static final int p_rmb_yuan = 2131558827;
        public static final int p_sec = 2131558828;
        public static final int p_send_msg_and_write_it = 2131558833;
        public static final int p_set_pwd_hint1 = 2131558834;
        public static final int p_take_all = 2131558839;
        public static final int p_telephone_num_instructions = 2131558840;
        public static final int p_try_again = 2131558841;
        public static final int p_update_telephone_num = 2131558844;
        public static final int p_vip_month_xingyongka_pay = 2131558889;
        public static final int p_vip_paysubmit = 2131558896;
        /**
         * Eleven logintype entries follow, and their values run without a gap from 2131558921 to
         * 2131558931 (931 - 921 + 1 = 11). Even so, adjacent values carry no meaning to Java, so
         * code must not step from one entry to the next by adding 1 to an ID. It has to name each
         * field.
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
         * The p_w_ run starts here at 2131558946 and ends at p_w_yuan, 2131559103. It holds 156
         * entries over a span of 158 values, and the two unused values are exactly where the
         * sequence jumps: p_w_debit_card is 2131558980 and the next entry is 2131558982, and
         * p_w_not_support_credit_notice is 2131559016 and the next entry is 2131559018. Everywhere
         * else each line is one more than the line above it.
         */
        public static final int p_w_add_bank_card = 2131558946;
        public static final int p_w_add_debit_card = 2131558947;
        public static final int p_w_add_your_card = 2131558948;
        public static final int p_w_agree = 2131558949;
        public static final int p_w_apply_withdraw_success = 2131558950;
        public static final int p_w_balance = 2131558951;
        public static final int p_w_balance_charge = 2131558952;
        public static final int p_w_balance_details = 2131558953;
        public static final int p_w_balance_pay = 2131558954;
        public static final int p_w_balance_record = 2131558955;
        public static final int p_w_bank_card = 2131558956;
        public static final int p_w_bank_card_num = 2131558957;
        public static final int p_w_bank_card_number = 2131558958;
        public static final int p_w_bank_card_type = 2131558959;
        public static final int p_w_bank_msg = 2131558960;
        public static final int p_w_bank_protocol = 2131558961;
        public static final int p_w_bind_bank_card_num = 2131558962;
        public static final int p_w_bind_card_continue = 2131558963;
        public static final int p_w_bind_success = 2131558964;
        public static final int p_w_bind_tel = 2131558965;
        public static final int p_w_bind_tel_notice = 2131558966;
        public static final int p_w_bind_tel_prompt = 2131558967;
        public static final int p_w_cancel_pay_pwd = 2131558968;
        public static final int p_w_cancel_set_pay_pwd = 2131558969;
        public static final int p_w_card_has_sign = 2131558970;
        public static final int p_w_choose_bank_card = 2131558971;
        public static final int p_w_choose_card = 2131558972;
        public static final int p_w_choose_debit_card = 2131558973;
        public static final int p_w_complete_security_info = 2131558974;
        public static final int p_w_completion_info_notice = 2131558975;
        public static final int p_w_continue_set = 2131558976;
        public static final int p_w_current_accout = 2131558977;
        public static final int p_w_current_tel = 2131558978;
        public static final int p_w_data_format_error = 2131558979;
        public static final int p_w_debit_card = 2131558980;
        public static final int p_w_dialog_pay_cancel_msg = 2131558982;
        public static final int p_w_ensure_cancel = 2131558983;
        public static final int p_w_exceed_maximum_amount = 2131558984;
        public static final int p_w_forget_pwd = 2131558985;
        public static final int p_w_get_msg_code = 2131558986;
        public static final int p_w_has_refund = 2131558987;
        public static final int p_w_has_set = 2131558988;
        public static final int p_w_have_no_details = 2131558989;
        public static final int p_w_have_no_record = 2131558990;
        public static final int p_w_i_agree = 2131558991;
        public static final int p_w_id_num = 2131558992;
        public static final int p_w_id_num_hint = 2131558993;
        public static final int p_w_input_bank_card_num = 2131558994;
        public static final int p_w_input_card_info_notice = 2131558995;
        public static final int p_w_input_correct_tel = 2131558996;
        public static final int p_w_input_id_info = 2131558997;
        /**
         * The doubled word in this name is part of the identifier as written. Callers must spell
         * it the same way, since Java resolves fields only by exact name.
         */
        public static final int p_w_input_input_more_than_zero = 2131558998;
        public static final int p_w_input_original_pwd = 2131558999;
        public static final int p_w_input_pwd = 2131559000;
        public static final int p_w_input_pwd1 = 2131559001;
        public static final int p_w_input_pwd_again = 2131559002;
        public static final int p_w_input_real_name = 2131559003;
        public static final int p_w_input_six_pwd = 2131559004;
        public static final int p_w_input_tel = 2131559005;
        public static final int p_w_input_tel_num = 2131559006;
        public static final int p_w_loan = 2131559007;
        public static final int p_w_loan_money = 2131559008;
        public static final int p_w_loan_protocol = 2131559009;
        public static final int p_w_management = 2131559010;
        public static final int p_w_modify_pay_pwd = 2131559011;
        public static final int p_w_msg_code = 2131559012;
        public static final int p_w_my_balance = 2131559013;
        public static final int p_w_my_bank_card = 2131559014;
        public static final int p_w_not_bind_card_notice = 2131559015;
        public static final int p_w_not_support_credit_notice = 2131559016;
        public static final int p_w_pay_off_price = 2131559018;
        public static final int p_w_pay_price = 2131559019;
        public static final int p_w_pay_pwd = 2131559020;
        public static final int p_w_plus_input_card_num = 2131559021;
        public static final int p_w_plus_input_id_num = 2131559022;
        public static final int p_w_plus_input_name = 2131559023;
        public static final int p_w_plus_tel_num = 2131559024;
        public static final int p_w_plus_title = 2131559025;
        public static final int p_w_pwd_modify_success_notice = 2131559026;
        public static final int p_w_pwd_not_enough = 2131559027;
        public static final int p_w_pwd_not_same = 2131559028;
        public static final int p_w_pwd_set = 2131559029;
        public static final int p_w_pwd_set_success_notice = 2131559030;
        public static final int p_w_re_get = 2131559031;
        public static final int p_w_re_try = 2131559032;
        public static final int p_w_real_name_info = 2131559033;
        /**
         * p_w_rechange (2131559034) and p_w_recharge (2131559035) are two distinct fields with
         * different values. A caller that names one never gets the other, even though the names
         * differ by a single letter.
         */
        public static final int p_w_rechange = 2131559034;
        public static final int p_w_recharge = 2131559035;
        public static final int p_w_recharge_amount = 2131559036;
        public static final int p_w_recharge_amount1 = 2131559037;
        public static final int p_w_recharge_amount_hint = 2131559038;
        public static final int p_w_recharge_amount_limit_hint = 2131559039;
        public static final int p_w_recharge_immediately = 2131559040;
        public static final int p_w_recharge_success = 2131559041;
        public static final int p_w_recharge_success1 = 2131559042;
        public static final int p_w_reinput = 2131559043;
        public static final int p_w_req_param_error = 2131559044;
        public static final int p_w_reset_pwd = 2131559045;
        public static final int p_w_reset_pwd_notice = 2131559046;
        public static final int p_w_retrieve_pwd = 2131559047;
        public static final int p_w_second_num = 2131559048;
        public static final int p_w_security_code = 2131559049;
        public static final int p_w_security_code_hint = 2131559050;
        public static final int p_w_security_info = 2131559051;
        public static final int p_w_security_pay_notice = 2131559052;
        public static final int p_w_select_protocol = 2131559053;
        public static final int p_w_send_bank_phone_sms = 2131559054;
        public static final int p_w_send_msg_to = 2131559055;
        public static final int p_w_set_new_pwd = 2131559056;
        public static final int p_w_set_pay_pwd_notice = 2131559057;
        public static final int p_w_set_pay_pwd_tip = 2131559058;
        public static final int p_w_set_pwd = 2131559059;
        public static final int p_w_set_pwd_tip = 2131559060;
        public static final int p_w_set_pwd_tip2 = 2131559061;
        public static final int p_w_set_pwd_tip_btn = 2131559062;
        public static final int p_w_support_bank_list = 2131559063;
        public static final int p_w_tel_num = 2131559064;
        public static final int p_w_telphone = 2131559065;
        public static final int p_w_telphone_hint = 2131559066;
        public static final int p_w_third_num = 2131559067;
        public static final int p_w_transaction_record = 2131559068;
        public static final int p_w_unbind_bank_card = 2131559069;
        public static final int p_w_unbind_bank_card_notice = 2131559070;
        public static final int p_w_unset = 2131559071;
        public static final int p_w_unsupport_transaction = 2131559072;
        public static final int p_w_update = 2131559073;
        public static final int p_w_user_name = 2131559074;
        public static final int p_w_user_name_hint = 2131559075;
        public static final int p_w_user_protocol = 2131559076;
        public static final int p_w_validity = 2131559077;
        public static final int p_w_validity_hint = 2131559078;
        public static final int p_w_verify = 2131559079;
        public static final int p_w_verify_bank_card_num = 2131559080;
        public static final int p_w_verify_card_info = 2131559081;
        public static final int p_w_verify_id = 2131559082;
        public static final int p_w_verify_msg = 2131559083;
        public static final int p_w_verify_old_pwd = 2131559084;
        public static final int p_w_verify_tel = 2131559085;
        public static final int p_w_verify_tel1 = 2131559086;
        public static final int p_w_wallet_protocol = 2131559087;
        public static final int p_w_withdraw = 2131559088;
        public static final int p_w_withdraw_all_charges = 2131559089;
        public static final int p_w_withdraw_amount = 2131559090;
        public static final int p_w_withdraw_amount_big = 2131559091;
        /**
         * This name mixes case (putIn). Java identifiers are case-sensitive, so
         * p_w_withdraw_amount_putin would not compile against this class. The same holds for
         * p_w_withdraw_available_amount_putIn below.
         */
        public static final int p_w_withdraw_amount_putIn = 2131559092;
        public static final int p_w_withdraw_amount_small = 2131559093;
        public static final int p_w_withdraw_amount_tip = 2131559094;
        public static final int p_w_withdraw_available_amount_putIn = 2131559095;
        public static final int p_w_withdraw_balance = 2131559096;
        public static final int p_w_withdraw_result_cash = 2131559097;
        public static final int p_w_withdraw_result_time_notice = 2131559098;
        public static final int p_w_withdraw_result_to_card = 2131559099;
        public static final int p_w_withdraw_success = 2131559100;
        public static final int p_w_withdraw_to = 2131559101;
        public static final int p_w_write_content = 2131559102;
        public static final int p_w_yuan = 2131559103;
        public static final int p_wallet_verc = 2131559104;
        public static final int p_wallet_vern = 2131559105;
        public static final int p_we_send_msg_to_your_phone = 2131559106;
        public static final int p_web_url_error = 2131559107;
        public static final int p_week = 2131559108;
        public static final int p_withdraw = 2131559112;
        public static final int p_withdraw_bank_name = 2131559113;
        public static final int p_withdraw_money = 2131559114;
        public static final int p_year = 2131559116;

        /**
         * Seven pull_to_refresh entries, with consecutive values from 2131559708 to 2131559714.
         * After p_year at 2131559116 the value jumps, and nothing in Java depends on the size of
         * that jump.
         */
        public static final int pull_to_refresh_complete_label = 2131559708;
        public static final int pull_to_refresh_fail_label = 2131559709;
        public static final int pull_to_refresh_from_bottom_pull_label = 2131559710;
        public static final int pull_to_refresh_from_bottom_release_label = 2131559711;
        public static final int pull_to_refresh_pull_label = 2131559712;
        public static final int pull_to_refresh_refreshing_label = 2131559713;
        public static final int pull_to_refresh_release_label = 2131559714;

        /**
         * Nine qy_w_ entries run without a gap from 2131559742 to 2131559750.
         */
        public static final int qy_w_bank_num_too_long = 2131559742;
        public static final int qy_w_bankcardscan_align_hint = 2131559743;
        public static final int qy_w_bankcardscan_capture_title = 2131559744;
        public static final int qy_w_bankcardscan_network_failed = 2131559745;
        public static final int qy_w_bankcardscan_owner_hint_fmt = 2131559746;
        public static final int qy_w_bankcardscan_permission_denied = 2131559747;
        public static final int qy_w_bankcardscan_result_hint = 2131559748;
        public static final int qy_w_bankcardscan_result_title = 2131559749;
        public static final int qy_w_security_setting = 2131559750;
        /**
         * The w_plus_ entries follow with no blank line, but the value jumps from 2131559750 to
         * 2131559873. From there the twelve entries run without a gap to 2131559884 (884 - 873 + 1
         * = 12).
         */
        public static final int w_plus_account_info = 2131559873;
        public static final int w_plus_account_record = 2131559874;
        public static final int w_plus_balance_record = 2131559875;
        public static final int w_plus_balance_reset = 2131559876;
        public static final int w_plus_balance_str = 2131559877;
        public static final int w_plus_introduce = 2131559878;
        public static final int w_plus_profit_record = 2131559879;
        public static final int w_plus_record = 2131559880;
        public static final int w_plus_sms_content = 2131559881;
        public static final int w_plus_user_get_profit = 2131559882;
        public static final int w_plus_user_shared = 2131559883;
        public static final int w_plus_user_un_shared = 2131559884;
    }
    
    /**
     * Animation resource IDs. This class mixes two kinds of initializer. Seven fields are int
     * literals and so are constant expressions, fixed at the values written here. The other six
     * copy a field of R.anim, so their values follow whatever R.anim holds. Those six are constant
     * expressions, usable as switch labels or inlined by javac, only if the R.anim fields they
     * read are themselves constants.
     */
    public static final class Anims {
        /**
         * The six activity_ entries hold consecutive literal values, 2130771980 through
         * 2130771985. Because they are literals, editing or regenerating R.anim has no effect on
         * them.
         */
        public static final int activity_slide_enter_left_in = 2130771980;
        public static final int activity_slide_enter_right_in = 2130771981;
        public static final int activity_slide_exit_left_out = 2130771982;
        public static final int activity_slide_exit_right_out = 2130771983;
        public static final int activity_suddenly_in = 2130771984;
        public static final int activity_suddenly_out = 2130771985;
        /**
         * R is written without a package and the file has no imports, so it resolves to the R
         * class in com.iqiyi.pay.finance. Each of these six fields takes the value of the
         * same-named field in R.anim when this nested class is initialized. If a field of that
         * name is removed from R.anim, this line stops compiling.
         */
        public static final int fragment_slide_enter_left_in = R.anim.fragment_slide_enter_left_in;
        public static final int fragment_slide_enter_right_in = R.anim.fragment_slide_enter_right_in;
        public static final int fragment_slide_exit_left_out = R.anim.fragment_slide_exit_left_out;
        public static final int fragment_slide_exit_right_out = R.anim.fragment_slide_exit_right_out;
        public static final int p_w_promotion_info_in = R.anim.p_w_promotion_info_in;
        public static final int p_w_promotion_info_out = R.anim.p_w_promotion_info_out;
        /**
         * A literal again, so unlike the six lines above, this value stays 2130772021 whatever
         * R.anim contains.
         */
        public static final int vcode_refresh_anim = 2130772021;
    }
    
    /**
     * Layout resource IDs, all int literals and so constant expressions. The blank line splits
     * them into two runs. The first run covers the p_base_ and p_plus_ names and the second covers
     * the p_w_ names. Values rise down the class from 2131361989 to 2131362182.
     */
    public static final class Layouts {
        /**
         * The eighteen p_base_ entries cover every value from 2131361989 to 2131362006 (2006 -
         * 1989 + 1 = 18), one per line with no gaps.
         */
        public static final int p_base_common_dialog_loading = 2131361989;
        public static final int p_base_default_dialog = 2131361990;
        public static final int p_base_default_loading = 2131361991;
        public static final int p_base_dialog_view = 2131361992;
        public static final int p_base_focus_view = 2131361993;
        public static final int p_base_load_data_exception = 2131361994;
        public static final int p_base_pay_dialog = 2131361995;
        public static final int p_base_safe_loading_layout = 2131361996;
        public static final int p_base_security_dialog = 2131361997;
        public static final int p_base_square_dialog = 2131361998;
        public static final int p_base_title = 2131361999;
        public static final int p_base_toast_layout = 2131362000;
        public static final int p_base_trans_maincontainer = 2131362001;
        public static final int p_base_vcode_edit_text = 2131362002;
        public static final int p_base_vcode_view = 2131362003;
        public static final int p_base_web_view = 2131362004;
        public static final int p_base_web_view_title = 2131362005;
        public static final int p_base_white_maincontainer = 2131362006;
        /**
         * The nine p_plus_ entries run without a gap from 2131362041 to 2131362049. The jump from
         * the last p_base_ value, 2131362006, has no meaning to Java.
         */
        public static final int p_plus_check_bank_error_dialog = 2131362041;
        public static final int p_plus_choose_bank_dialog = 2131362042;
        public static final int p_plus_upgrade_fragment = 2131362043;
        public static final int p_plus_upgrade_step_info = 2131362044;
        public static final int p_plus_upgrade_step_one = 2131362045;
        public static final int p_plus_upgrade_step_three = 2131362046;
        public static final int p_plus_upgrade_step_two = 2131362047;
        public static final int p_plus_verify_pwd_dialog = 2131362048;
        public static final int p_plus_verify_sms_dialog = 2131362049;
        
        /**
         * The sixty-seven p_w_ entries, on this line through p_w_withdraw, fill every value from
         * 2131362116 to 2131362182 (2182 - 2116 + 1 = 67). Each line is exactly one more than the
         * line before it.
         */
        public static final int p_w_add_bank_card_item = 2131362116;
        public static final int p_w_balance_recharge = 2131362117;
        public static final int p_w_balance_result = 2131362118;
        public static final int p_w_bank_card_item = 2131362119;
        public static final int p_w_bank_card_list = 2131362120;
        public static final int p_w_bankcardscan_capture_activity = 2131362121;
        public static final int p_w_bankcardscan_result_layout = 2131362122;
        public static final int p_w_banner_item_layout = 2131362123;
        public static final int p_w_gif_loading_dialog = 2131362124;
        public static final int p_w_keyboard_layout = 2131362125;
        public static final int p_w_keyboard_pwd_layout = 2131362126;
        public static final int p_w_load_data_exception = 2131362127;
        public static final int p_w_loading_layout = 2131362128;
        public static final int p_w_loan_float_layout = 2131362129;
        public static final int p_w_loan_layout = 2131362130;
        public static final int p_w_loan_product_display = 2131362131;
        public static final int p_w_main_view = 2131362132;
        public static final int p_w_my_balance = 2131362133;
        public static final int p_w_my_bank_card = 2131362134;
        public static final int p_w_my_bank_card_item = 2131362135;
        public static final int p_w_no_bank_card = 2131362136;
        public static final int p_w_pay_by_balance = 2131362137;
        public static final int p_w_pay_by_bank_card = 2131362138;
        public static final int p_w_plus_choose_bank_card_unit = 2131362139;
        public static final int p_w_plus_index_account_record_menu = 2131362140;
        public static final int p_w_plus_index_menu = 2131362141;
        public static final int p_w_plus_index_product_tip = 2131362142;
        public static final int p_w_plus_item_index_detail = 2131362143;
        public static final int p_w_plus_layout_index = 2131362144;
        public static final int p_w_plus_layout_index_before_up = 2131362145;
        public static final int p_w_plus_layout_index_bottom = 2131362146;
        public static final int p_w_plus_layout_index_detail = 2131362147;
        public static final int p_w_plus_layout_index_upped = 2131362148;
        public static final int p_w_plus_layout_index_upped_detail = 2131362149;
        public static final int p_w_plus_recharge_fragment = 2131362150;
        public static final int p_w_plus_result_dialog = 2131362151;
        public static final int p_w_plus_retain_take_out_dialog = 2131362152;
        public static final int p_w_plus_set_pwd_fragment = 2131362153;
        public static final int p_w_plus_upgrade_result_dialog = 2131362154;
        public static final int p_w_plus_user_info_item = 2131362155;
        public static final int p_w_plus_user_info_item2 = 2131362156;
        public static final int p_w_product_item_layout_new = 2131362157;
        public static final int p_w_prompt_item_layout = 2131362158;
        public static final int p_w_risk_pop = 2131362159;
        public static final int p_w_schedule = 2131362160;
        public static final int p_w_schedule_item = 2131362161;
        public static final int p_w_schedule_new = 2131362162;
        public static final int p_w_security_notice_include_layout = 2131362163;
        public static final int p_w_security_notice_layout = 2131362164;
        public static final int p_w_set_pay_pwd = 2131362165;
        public static final int p_w_show_user_security_info = 2131362166;
        public static final int p_w_show_user_security_info_item = 2131362167;
        public static final int p_w_special_security_notice_layout = 2131362168;
        public static final int p_w_tv_and_edt_item = 2131362169;
        public static final int p_w_unbind_bank_card = 2131362170;
        public static final int p_w_unbind_bank_card_pop = 2131362171;
        public static final int p_w_verify_bank_card_info = 2131362172;
        public static final int p_w_verify_bank_card_num = 2131362173;
        public static final int p_w_verify_card_info_layout = 2131362174;
        public static final int p_w_verify_id = 2131362175;
        public static final int p_w_verify_msg_code = 2131362176;
        public static final int p_w_verify_original_pwd = 2131362177;
        public static final int p_w_verify_pay_pwd = 2131362178;
        public static final int p_w_verify_pwd = 2131362179;
        public static final int p_w_verify_tel = 2131362180;
        public static final int p_w_verify_user_info = 2131362181;
        public static final int p_w_withdraw = 2131362182;
    }
    
    /**
     * View ID constants, all int literals. Values rise down the class from 2131230750 to
     * 2131232801. The names are ordered by character code rather than by letter alone, so
     * uppercase letters sort before the underscore and the underscore sorts before lowercase
     * letters. For example, bankIcon (2131230795) and bankName (2131230796) come before bank_hint
     * (2131230797).
     */
    public static final class Ids {
        public static final int activity_info = 2131230750;
        public static final int add_new_button = 2131230753;
        public static final int add_txt = 2131230754;
        public static final int anim_tv = 2131230765;
        public static final int animation_img = 2131230766;
        public static final int arrow_img = 2131230774;
        public static final int balance_record_item = 2131230794;
        /**
         * bankIcon/bankName and bank_name are separate fields with separate values: bankName is
         * 2131230796 and bank_name is 2131230798. Code that picks the wrong spelling still
         * compiles, but it refers to a different view ID.
         */
        public static final int bankIcon = 2131230795;
        public static final int bankName = 2131230796;
        public static final int bank_hint = 2131230797;
        public static final int bank_name = 2131230798;
        public static final int bank_pannel = 2131230799;
        public static final int bank_title = 2131230800;
        public static final int before_up_balance_tv = 2131230803;
        public static final int before_up_bar = 2131230804;
        public static final int before_up_detail_items_container = 2131230805;
        public static final int before_up_detail_layout = 2131230806;
        public static final int before_up_logo_img = 2131230807;
        public static final int before_up_root = 2131230808;
        public static final int box_align_failed = 2131230823;
        public static final int box_align_restart = 2131230824;
        public static final int box_align_result = 2131230825;
        public static final int box_align_success = 2131230826;
        public static final int btn_tips_tv = 2131230855;
        public static final int cartoon_icon = 2131230878;
        public static final int charges = 2131230888;
        public static final int charges_num = 2131230889;
        public static final int choose_bank_pannel = 2131230892;
        public static final int content = 2131230921;
        public static final int content_area = 2131230925;
        public static final int content_check_pannel = 2131230926;
        public static final int content_checkbox = 2131230927;
        public static final int content_checkbox_title = 2131230928;
        public static final int content_description = 2131230930;
        public static final int content_pannel = 2131230938;
        public static final int content_title = 2131230939;
        public static final int credit_icon = 2131230960;
        public static final int credit_icon1 = 2131230961;
        public static final int detail_layout = 2131230972;
        public static final int detail_title_tv = 2131230974;
        public static final int detector_previewing = 2131230975;
        public static final int detector_quit = 2131230976;
        public static final int dialog_divider = 2131231004;
        /**
         * divider, divider1 and divider2 hold consecutive values, 2131231020 to 2131231022. The
         * unsuffixed name is its own entry and is not an alias of either numbered one.
         */
        public static final int divider = 2131231020;
        public static final int divider1 = 2131231021;
        public static final int divider2 = 2131231022;
        public static final int edt_pwdinput = 2131231038;
        public static final int free_credit_layout = 2131231102;
        public static final int free_credit_text = 2131231103;
        public static final int free_credit_text1 = 2131231104;
        public static final int get_btn = 2131231109;
        public static final int gold_icon_iv = 2131231115;
        public static final int gold_info_iv = 2131231116;
        public static final int gold_info_tv = 2131231117;
        public static final int gold_sub_titls = 2131231118;
        public static final int hint_card_img = 2131231134;
        public static final int hint_card_title = 2131231135;
        public static final int icon = 2131231182;
        public static final int input_pwd_layout = 2131231251;
        public static final int introduce_tv = 2131231252;
        public static final int item_info = 2131231257;
        public static final int item_sub_info = 2131231259;
        public static final int iv_clear_phone = 2131231272;
        public static final int lab_footer = 2131231325;
        public static final int lab_footer_circle_loading = 2131231326;
        public static final int linear2 = 2131231359;
        public static final int loadingtext = 2131231404;
        public static final int mainContainer = 2131231447;
        public static final int mainContainerSub = 2131231448;
        public static final int money_edit = 2131231463;
        public static final int new_schedule = 2131231496;
        public static final int no_button = 2131231498;
        public static final int notice_tv = 2131231506;
        /**
         * number1, number2 and number3 are three consecutive values, 2131231512 to 2131231514.
         * They are still independent constants, so code must name each one rather than add an
         * offset to number1.
         */
        public static final int number1 = 2131231512;
        public static final int number2 = 2131231513;
        public static final int number3 = 2131231514;
        public static final int ok_button = 2131231516;
        public static final int p_bank_card_icon = 2131231523;
        public static final int p_bank_card_name_tv = 2131231524;
        public static final int p_bind_your_card_notice = 2131231525;
        public static final int p_card_num_error_notice = 2131231527;
        public static final int p_common_toast_tv = 2131231528;
        public static final int p_dialog_content1 = 2131231538;
        public static final int p_dialog_content2 = 2131231539;
        public static final int p_dialog_layout = 2131231540;
        public static final int p_dialog_title = 2131231541;
        public static final int p_i_known = 2131231555;
        public static final int p_no_card_free_credit_layout = 2131231562;
        public static final int p_right_iv = 2131231570;
        public static final int p_right_text = 2131231571;
        public static final int p_security_iv = 2131231573;
        public static final int p_security_loading_iv = 2131231574;
        public static final int p_security_notice_layout = 2131231575;
        public static final int p_top_transparent_layout = 2131231578;
        public static final int p_vcode_editors = 2131231580;
        public static final int p_vcode_hint_text = 2131231581;
        public static final int p_vcode_image = 2131231582;
        public static final int p_vcode_refresh = 2131231583;
        public static final int p_vcode_refresh_text = 2131231584;
        public static final int p_view_dialog_content = 2131231585;
        public static final int p_view_dialog_msg = 2131231586;
        public static final int p_view_dialog_msgsub = 2131231587;
        
        /**
         * The p_w_ run from here to p_w_withdraw_tv has 184 entries over 185 values, from
         * 2131231613 to 2131231797. Its one unused value falls between p_w_close_or_scan_img
         * (2131231649) and p_w_complete (2131231651). The four p_wb_ entries that follow continue
         * the count from 2131231798 to 2131231801.
         */
        public static final int p_w_account = 2131231613;
        public static final int p_w_account_name = 2131231614;
        public static final int p_w_add_card_img = 2131231615;
        public static final int p_w_add_card_tv = 2131231616;
        public static final int p_w_add_rel = 2131231617;
        public static final int p_w_advertising_space = 2131231618;
        public static final int p_w_arrow_img = 2131231619;
        public static final int p_w_arrow_or_add = 2131231620;
        public static final int p_w_available_credit_title = 2131231621;
        public static final int p_w_available_credit_value = 2131231622;
        public static final int p_w_available_credit_value_unit = 2131231623;
        public static final int p_w_balance = 2131231624;
        public static final int p_w_balance_img = 2131231625;
        public static final int p_w_balance_tv = 2131231626;
        public static final int p_w_bank_card_icon = 2131231627;
        public static final int p_w_bank_card_layout = 2131231628;
        public static final int p_w_bank_card_rel = 2131231629;
        public static final int p_w_bank_protocol_tv = 2131231630;
        public static final int p_w_banner_root = 2131231631;
        public static final int p_w_bind_bank_card_name = 2131231632;
        public static final int p_w_bind_bank_card_name_layout = 2131231633;
        public static final int p_w_bind_bank_card_name_tv = 2131231634;
        public static final int p_w_bind_bank_card_next = 2131231635;
        public static final int p_w_bind_bank_card_num = 2131231636;
        public static final int p_w_bind_bank_card_real_name_tv = 2131231637;
        public static final int p_w_borrow_layout = 2131231638;
        public static final int p_w_bottom_rel = 2131231639;
        public static final int p_w_card_icon = 2131231640;
        public static final int p_w_card_last_num_tv = 2131231641;
        public static final int p_w_card_list_container = 2131231642;
        public static final int p_w_card_name = 2131231643;
        public static final int p_w_card_name_tv = 2131231644;
        public static final int p_w_card_notice = 2131231645;
        public static final int p_w_card_type = 2131231646;
        public static final int p_w_card_type_layout = 2131231647;
        public static final int p_w_close_img = 2131231648;
        public static final int p_w_close_or_scan_img = 2131231649;
        public static final int p_w_complete = 2131231651;
        public static final int p_w_content = 2131231652;
        public static final int p_w_cycle_indicator = 2131231653;
        public static final int p_w_dividing_line = 2131231654;
        public static final int p_w_dividing_line1 = 2131231655;
        public static final int p_w_dividing_line2 = 2131231656;
        public static final int p_w_first_line_left = 2131231657;
        public static final int p_w_first_line_right = 2131231658;
        public static final int p_w_forget_pwd = 2131231659;
        public static final int p_w_get_msg_code_tv = 2131231660;
        public static final int p_w_gif_iv = 2131231661;
        public static final int p_w_gifts_layout = 2131231662;
        public static final int p_w_gifts_tv = 2131231663;
        public static final int p_w_go_loan = 2131231664;
        public static final int p_w_icon = 2131231665;
        public static final int p_w_id_close_img = 2131231666;
        public static final int p_w_id_edt = 2131231667;
        public static final int p_w_id_layout = 2131231668;
        public static final int p_w_input_msg_code_tv = 2131231669;
        public static final int p_w_input_pwd = 2131231670;
        public static final int p_w_input_six_pwd = 2131231671;
        public static final int p_w_interest_rate_title = 2131231672;
        public static final int p_w_interest_rate_value = 2131231673;
        public static final int p_w_interest_rate_value_unit = 2131231674;
        public static final int p_w_item_left = 2131231675;
        public static final int p_w_item_right = 2131231676;
        public static final int p_w_item_right_icon = 2131231677;
        public static final int p_w_left_content = 2131231678;
        public static final int p_w_left_num = 2131231679;
        public static final int p_w_left_p = 2131231680;
        public static final int p_w_left_rel = 2131231681;
        public static final int p_w_line_left = 2131231682;
        public static final int p_w_loan_protocol_cb = 2131231683;
        public static final int p_w_loan_protocol_rel = 2131231684;
        public static final int p_w_loan_protocol_tv = 2131231685;
        public static final int p_w_loan_title_img = 2131231686;
        public static final int p_w_loan_tv = 2131231687;
        public static final int p_w_mid_p = 2131231688;
        public static final int p_w_msg_action = 2131231689;
        public static final int p_w_msg_code = 2131231690;
        public static final int p_w_msg_next = 2131231691;
        public static final int p_w_my_bank_card_container = 2131231692;
        public static final int p_w_my_bank_card_item_bank_icon = 2131231693;
        public static final int p_w_my_bank_card_item_bank_name = 2131231694;
        public static final int p_w_my_bank_card_item_card_num = 2131231695;
        public static final int p_w_my_bank_card_item_card_type = 2131231696;
        public static final int p_w_name_close_img = 2131231697;
        public static final int p_w_name_edt = 2131231698;
        public static final int p_w_name_tv = 2131231699;
        public static final int p_w_next_btn = 2131231700;
        public static final int p_w_next_tv = 2131231701;
        public static final int p_w_not_bind_card = 2131231702;
        public static final int p_w_not_bind_card_add_card = 2131231703;
        public static final int p_w_not_bind_card_icon = 2131231704;
        public static final int p_w_not_bind_card_notice = 2131231705;
        public static final int p_w_notice_info = 2131231706;
        public static final int p_w_notice_info_tv = 2131231707;
        public static final int p_w_notice_iv = 2131231708;
        public static final int p_w_notice_layout = 2131231709;
        public static final int p_w_off_price = 2131231710;
        public static final int p_w_order_kb = 2131231711;
        public static final int p_w_order_pay = 2131231712;
        public static final int p_w_order_pname = 2131231713;
        public static final int p_w_order_pwdforget = 2131231714;
        public static final int p_w_pay_by_bank_card_arrow = 2131231715;
        public static final int p_w_pay_by_bank_card_forget = 2131231716;
        public static final int p_w_pay_by_bank_card_icon = 2131231717;
        public static final int p_w_pay_by_bank_card_name = 2131231718;
        public static final int p_w_pay_by_bank_card_p2 = 2131231719;
        public static final int p_w_pay_by_bank_card_p4 = 2131231720;
        public static final int p_w_pay_by_bank_card_pro_info = 2131231721;
        public static final int p_w_pay_price = 2131231722;
        public static final int p_w_pay_promotion_layout = 2131231723;
        public static final int p_w_pay_tv = 2131231724;
        public static final int p_w_product_des = 2131231725;
        public static final int p_w_product_icon = 2131231726;
        public static final int p_w_product_name = 2131231727;
        public static final int p_w_prompt = 2131231728;
        public static final int p_w_prompt_content = 2131231729;
        public static final int p_w_protocol_layout = 2131231730;
        public static final int p_w_pwd_forget_p3 = 2131231731;
        public static final int p_w_pwd_layout = 2131231732;
        public static final int p_w_recharge_amount_edt = 2131231733;
        public static final int p_w_recharge_amount_tv = 2131231734;
        public static final int p_w_recharge_rel = 2131231735;
        public static final int p_w_recharge_tv = 2131231736;
        public static final int p_w_recyclerview = 2131231737;
        public static final int p_w_recyclerview_item = 2131231738;
        public static final int p_w_right_content = 2131231739;
        public static final int p_w_right_num = 2131231740;
        public static final int p_w_right_p = 2131231741;
        public static final int p_w_right_rel = 2131231742;
        public static final int p_w_schedul_left = 2131231743;
        public static final int p_w_schedul_mid = 2131231744;
        public static final int p_w_schedul_right = 2131231745;
        public static final int p_w_schedule = 2131231746;
        public static final int p_w_schedule_first = 2131231747;
        public static final int p_w_schedule_second = 2131231748;
        public static final int p_w_schedule_third = 2131231749;
        public static final int p_w_second_line_left = 2131231750;
        public static final int p_w_second_line_right = 2131231751;
        public static final int p_w_security_code_layout = 2131231752;
        public static final int p_w_security_info_layout = 2131231753;
        public static final int p_w_selected_icon = 2131231754;
        public static final int p_w_slogans = 2131231755;
        public static final int p_w_speaker = 2131231756;
        public static final int p_w_submit = 2131231757;
        public static final int p_w_success_tv = 2131231758;
        public static final int p_w_superscript = 2131231759;
        public static final int p_w_tel_edt = 2131231760;
        public static final int p_w_tel_layout = 2131231761;
        public static final int p_w_tel_tv = 2131231762;
        public static final int p_w_time_notice = 2131231763;
        public static final int p_w_title_dividing_line = 2131231764;
        public static final int p_w_title_layout = 2131231765;
        public static final int p_w_top_rel = 2131231766;
        public static final int p_w_unbind_bank_card_cancel = 2131231767;
        public static final int p_w_unbind_bank_card_unbind = 2131231768;
        public static final int p_w_validity_period_layout = 2131231769;
        public static final int p_w_verification_code = 2131231770;
        public static final int p_w_verification_code_et = 2131231771;
        public static final int p_w_verification_code_rl = 2131231772;
        public static final int p_w_verification_code_tv = 2131231773;
        public static final int p_w_verify_card_info = 2131231774;
        public static final int p_w_verify_layout = 2131231775;
        public static final int p_w_verify_msg_code = 2131231776;
        public static final int p_w_verify_msg_code_tel = 2131231777;
        public static final int p_w_verify_msg_timer_tv = 2131231778;
        public static final int p_w_verify_pay_pwd_p1 = 2131231779;
        public static final int p_w_verify_pay_pwd_p2 = 2131231780;
        public static final int p_w_verify_user_info_next = 2131231781;
        public static final int p_w_verify_user_info_p1 = 2131231782;
        public static final int p_w_verify_user_info_p2 = 2131231783;
        public static final int p_w_verify_user_info_p3 = 2131231784;
        public static final int p_w_verify_user_info_p4 = 2131231785;
        public static final int p_w_verify_user_info_p5 = 2131231786;
        public static final int p_w_verify_user_info_p6 = 2131231787;
        /**
         * p_w_verify_user_info_p1 through p_w_verify_user_info_p8 hold the eight consecutive
         * values 2131231782 to 2131231789. The protocol_cb and protocol_tv entries follow at
         * 2131231790 and 2131231791.
         */
        public static final int p_w_verify_user_info_p7 = 2131231788;
        public static final int p_w_verify_user_info_p8 = 2131231789;
        public static final int p_w_verify_user_info_protocol_cb = 2131231790;
        public static final int p_w_verify_user_info_protocol_tv = 2131231791;
        public static final int p_w_viewflipper = 2131231792;
        public static final int p_w_wallet_pop_bottom = 2131231793;
        public static final int p_w_wallet_pop_top = 2131231794;
        public static final int p_w_warning_content = 2131231795;
        public static final int p_w_warning_icon = 2131231796;
        public static final int p_w_withdraw_tv = 2131231797;
        public static final int p_wb_backward = 2131231798;
        public static final int p_wb_closed = 2131231799;
        public static final int p_wb_title = 2131231800;
        public static final int p_wb_view = 2131231801;
        public static final int pay_root_layout = 2131231812;
        /**
         * The camelCase phone entries sit before the underscore phone entries because of
         * character-code ordering. For example, phoneTopBack (2131231860) comes before
         * phone_empty_img (2131231867), since 'T' sorts below '_'.
         */
        public static final int phoneEmptyText = 2131231830;
        public static final int phoneRightImg = 2131231853;
        public static final int phoneRightTxt = 2131231854;
        public static final int phoneText = 2131231855;
        public static final int phoneTitle = 2131231856;
        public static final int phoneTopBack = 2131231860;
        public static final int phone_empty_img = 2131231867;
        public static final int phone_pay_title = 2131231882;

        /**
         * The ten plus_ entries run without a gap from 2131231945 to 2131231954. They are a
         * different set from the p_plus_ names used in Layouts, and the two sets share no values.
         */
        public static final int plus_card_num = 2131231945;
        public static final int plus_card_type_pannel = 2131231946;
        public static final int plus_hint = 2131231947;
        public static final int plus_id_num = 2131231948;
        public static final int plus_msg_code = 2131231949;
        public static final int plus_name = 2131231950;
        public static final int plus_next_button = 2131231951;
        public static final int plus_phone = 2131231952;
        public static final int plus_tips = 2131231953;
        public static final int plus_title = 2131231954;
        public static final int pos_btn = 2131231964;
        public static final int product_tips_tv = 2131231986;
        public static final int profit_icon_iv = 2131231993;
        public static final int profit_info_iv = 2131231994;
        public static final int profit_info_tv = 2131231995;
        public static final int profit_record_item = 2131231996;
        public static final int profit_sub_titls = 2131231997;
        public static final int progressbar = 2131232001;
        public static final int protocal_check = 2131232003;
        public static final int protocal_layout = 2131232004;
        public static final int protocal_one = 2131232005;
        public static final int protocal_two = 2131232006;
        public static final int pwd_dialog = 2131232082;
        public static final int pwd_hint1 = 2131232083;
        public static final int pwd_hint2 = 2131232084;
        public static final int pwd_input = 2131232085;
        public static final int pwd_title = 2131232086;
        public static final int qy_dialog_btn_layout = 2131232108;
        public static final int qy_dialog_line = 2131232109;
        public static final int qy_dialog_orange_btn = 2131232110;
        public static final int qy_dialog_white_btn = 2131232111;
        /**
         * qy_pwd_t1 through qy_pwd_t6 are six consecutive values, 2131232113 to 2131232118. As
         * everywhere in this class, each one has to be named on its own, because nothing here
         * turns an index into one of these fields.
         */
        public static final int qy_pwd_t1 = 2131232113;
        public static final int qy_pwd_t2 = 2131232114;
        public static final int qy_pwd_t3 = 2131232115;
        public static final int qy_pwd_t4 = 2131232116;
        public static final int qy_pwd_t5 = 2131232117;
        public static final int qy_pwd_t6 = 2131232118;
        public static final int qy_w_bankcardscan_box_view = 2131232119;
        public static final int qy_w_bankcardscan_hint = 2131232120;
        public static final int qy_w_bankcardscan_preview_view = 2131232121;
        public static final int qy_w_bankcardscan_progress_view = 2131232122;
        public static final int qy_w_bankcardscan_real_name = 2131232123;
        public static final int qy_w_bankcardscan_result_editor_container = 2131232124;
        public static final int qy_w_bankcardscan_result_image = 2131232125;
        public static final int qy_w_bankcardscan_result_next = 2131232126;
        public static final int qy_w_bankcardscan_surface_container = 2131232127;
        /**
         * qy_w_bottom_dividing_line1 through qy_w_bottom_dividing_line6 hold the six consecutive
         * values 2131232128 to 2131232133.
         */
        public static final int qy_w_bottom_dividing_line1 = 2131232128;
        public static final int qy_w_bottom_dividing_line2 = 2131232129;
        public static final int qy_w_bottom_dividing_line3 = 2131232130;
        public static final int qy_w_bottom_dividing_line4 = 2131232131;
        public static final int qy_w_bottom_dividing_line5 = 2131232132;
        public static final int qy_w_bottom_dividing_line6 = 2131232133;
        public static final int qy_w_content_mid = 2131232134;
        public static final int qy_w_line_right = 2131232135;
        public static final int qy_w_loading_rel = 2131232136;
        public static final int qy_w_set_pay_pwd_p1 = 2131232137;
        public static final int qy_w_verify_id_p1 = 2131232138;
        public static final int recharge_all_button = 2131232141;
        public static final int recharge_button = 2131232142;
        public static final int recharge_subtitle = 2131232143;
        public static final int recharge_title = 2131232144;
        public static final int root = 2131232252;
        public static final int scroll = 2131232269;
        public static final int scrollView = 2131232272;
        public static final int select = 2131232293;
        public static final int sendSms = 2131232301;
        public static final int set_pay_pwd_tip = 2131232312;
        public static final int set_pwd_btn = 2131232313;
        public static final int shared_tv = 2131232332;
        public static final int sms_dialog = 2131232357;
        /**
         * step1 to step3 (2131232374 to 2131232376) are followed by the four step...Pannel names.
         * Character-code order places stepInfoPannel, stepOnePannel, stepThreePannel and
         * stepTwoPannel at 2131232377 through 2131232380, with "Th" before "Tw".
         */
        public static final int step1 = 2131232374;
        public static final int step2 = 2131232375;
        public static final int step3 = 2131232376;
        public static final int stepInfoPannel = 2131232377;
        public static final int stepOnePannel = 2131232378;
        public static final int stepThreePannel = 2131232379;
        public static final int stepTwoPannel = 2131232380;
        public static final int suc_icon = 2131232391;
        public static final int sview = 2131232398;
        public static final int textView1 = 2131232433;
        public static final int tip_tag_iv = 2131232442;
        public static final int tip_text = 2131232443;
        public static final int tk_empty_layout = 2131232472;
        public static final int transparent_layout = 2131232504;
        public static final int upped_balance_icon = 2131232709;
        public static final int upped_balance_info_tv = 2131232710;
        public static final int upped_balance_tv = 2131232711;
        public static final int upped_bar = 2131232712;
        public static final int upped_detail_layout = 2131232713;
        public static final int upped_root = 2131232714;
        /**
         * viewPager is mixed case while its neighbours use underscores. The exact spelling is what
         * callers must use.
         */
        public static final int viewPager = 2131232755;
        public static final int w_keyb_layout = 2131232782;
        public static final int withdraw_all_charges = 2131232793;
        public static final int withdraw_btn = 2131232794;
        public static final int withdraw_card_icon = 2131232795;
        public static final int withdraw_num = 2131232796;
        public static final int withdraw_num_in = 2131232797;
        public static final int withdraw_tips = 2131232798;
        public static final int withdraw_to = 2131232799;
        public static final int withdraw_to_card = 2131232800;
        public static final int withdraw_to_card_layout = 2131232801;
    }
    

    /**
     * Drawable resource IDs, all int literals, rising from 2131165378 to 2131166139. The corner_,
     * p_ and p_w_ names sort by character code in the same way as the other groups. A digit sorts
     * before a letter, so corner_radius_10dp_... (2131165384 onward) comes before
     * corner_radius_15dp_..., and both come before corner_radius_2dp_dab176_stroke (2131165404).
     */
    public static final class Drawables {
        /**
         * The three corner_outline_radius45 and corner_radius45 entries without an underscore
         * before the number sort before corner_radius_10dp_b_ff7e00 (2131165384), because '4'
         * sorts below '_'. They are separate IDs from the corner_radius_45dp_ entries further
         * down.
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
        public static final int default_refresh_bg = 2131165452;
        public static final int p_add_2 = 2131165561;
        public static final int p_add_3 = 2131165562;
        public static final int p_arrow_1 = 2131165564;
        public static final int p_arrow_11 = 2131165565;
        public static final int p_arrow_12 = 2131165566;
        public static final int p_arrow_13 = 2131165567;
        /**
         * p_close_1 to p_close_4 hold consecutive values, 2131165582 to 2131165585. p_w_close_3
         * below is a different field, with the value 2131165723.
         */
        public static final int p_close_1 = 2131165582;
        public static final int p_close_2 = 2131165583;
        public static final int p_close_3 = 2131165584;
        public static final int p_close_4 = 2131165585;
        public static final int p_draw_10dp_ff7e00 = 2131165593;
        public static final int p_draw_10dp_rb_ff7e00 = 2131165594;
        public static final int p_draw_10dp_rb_white = 2131165595;
        public static final int p_draw_10dp_white = 2131165596;
        /**
         * Between p_draw_15dp_black (2131165599) and p_draw_15dp_white (2131165605) there are five
         * values that no field in this class uses. An ID in that range therefore has no name here.
         */
        public static final int p_draw_15dp_black = 2131165599;
        public static final int p_draw_15dp_white = 2131165605;
        public static final int p_draw_18dp_transparent80 = 2131165606;
        public static final int p_draw_30_cc000000 = 2131165608;
        public static final int p_draw_3dp_f0d391_e7bb78 = 2131165609;
        public static final int p_draw_45dp_ff7e00 = 2131165612;
        public static final int p_draw_5dp_black_to_none = 2131165614;
        public static final int p_draw_f6c68a_to_be9155 = 2131165628;
        public static final int p_draw_ff7e00_999999_selector = 2131165629;
        public static final int p_draw_webview_divideline = 2131165631;
        public static final int p_empty_data = 2131165632;
        public static final int p_empty_data_2 = 2131165633;
        public static final int p_loading_2 = 2131165639;
        public static final int p_loading_3 = 2131165640;
        public static final int p_loading_4 = 2131165641;
        public static final int p_loading_5 = 2131165642;
        public static final int p_loading_style_two = 2131165647;
        public static final int p_loud_speaker_1 = 2131165648;
        public static final int p_loud_speaker_2 = 2131165649;
        public static final int p_phone_icon = 2131165676;
        public static final int p_security_loading = 2131165680;
        public static final int p_security_loading_6 = 2131165681;
        public static final int p_security_shield = 2131165682;
        public static final int p_vcode_editor_bg = 2131165699;
        public static final int p_vcode_editor_bg_highlight = 2131165700;
        public static final int p_vcode_editor_cursor = 2131165701;
        /**
         * The sixty-four p_w_ drawable entries, on this line through p_w_uncheck_1, cover every
         * value from 2131165712 to 2131165775 (1775 - 1712 + 1 = 64) with no gap.
         */
        public static final int p_w_add_3 = 2131165712;
        public static final int p_w_advertising_space = 2131165713;
        public static final int p_w_arrow_10 = 2131165714;
        public static final int p_w_arrow_13 = 2131165715;
        public static final int p_w_arrow_14 = 2131165716;
        public static final int p_w_arrow_9 = 2131165717;
        public static final int p_w_arrow_selector = 2131165718;
        public static final int p_w_balance_icon = 2131165719;
        public static final int p_w_bankcardscan_icon = 2131165720;
        public static final int p_w_check_1 = 2131165721;
        public static final int p_w_check_2 = 2131165722;
        public static final int p_w_close_3 = 2131165723;
        public static final int p_w_cny_money = 2131165724;
        public static final int p_w_credit_card = 2131165725;
        public static final int p_w_default_bank_card_icon = 2131165726;
        public static final int p_w_draw_10dp_bottom_white = 2131165727;
        public static final int p_w_draw_10dp_rb_ff7b23 = 2131165728;
        public static final int p_w_draw_19dp_ff6a30_e6e6e6 = 2131165729;
        public static final int p_w_draw_1dp_ff6a30 = 2131165730;
        public static final int p_w_draw_2dp_dab176_stroke = 2131165731;
        public static final int p_w_draw_3dp_left_selector = 2131165732;
        public static final int p_w_draw_3dp_right_selector = 2131165733;
        public static final int p_w_draw_3dp_selector = 2131165734;
        public static final int p_w_draw_45dp_e6333333 = 2131165735;
        public static final int p_w_draw_45dp_ff7539 = 2131165736;
        public static final int p_w_draw_45dp_ff7b23 = 2131165737;
        public static final int p_w_draw_45dp_ff7b3c_to_f98d58 = 2131165738;
        public static final int p_w_draw_45dp_ff7e00_666666_selector = 2131165739;
        public static final int p_w_draw_45dp_ff7e00_ffd8b2_selector = 2131165740;
        public static final int p_w_draw_45dp_ffbd91 = 2131165741;
        public static final int p_w_draw_45dp_ffc39e = 2131165742;
        public static final int p_w_draw_5dp_black = 2131165743;
        public static final int p_w_draw_6dp_f9f9f9 = 2131165744;
        public static final int p_w_draw_bankcardscan_btn_next = 2131165745;
        public static final int p_w_draw_bankcardscan_editor_divider = 2131165746;
        public static final int p_w_draw_bankcardscan_progressbar_bg = 2131165747;
        public static final int p_w_draw_bankcardscan_result_editor_bg = 2131165748;
        public static final int p_w_draw_circle_dot_d7d7d7 = 2131165749;
        public static final int p_w_draw_half_45dp_e1fff0 = 2131165750;
        public static final int p_w_draw_half_45dp_f6f6f6 = 2131165751;
        public static final int p_w_draw_my_bankcard_add = 2131165752;
        public static final int p_w_draw_oval_radius_19dp_selector = 2131165753;
        public static final int p_w_draw_plus_index_bar_bg = 2131165754;
        public static final int p_w_draw_radius18_cc000000 = 2131165755;
        public static final int p_w_draw_radius30_ff7e00 = 2131165756;
        public static final int p_w_draw_radius45_ff7e00 = 2131165757;
        public static final int p_w_draw_radius45_ff7e00_ffd8b2 = 2131165758;
        public static final int p_w_draw_radius45_ffd4ae_ffd8b2_selector = 2131165759;
        public static final int p_w_draw_set_pay_pwd_btn_bg = 2131165760;
        public static final int p_w_info_1 = 2131165761;
        public static final int p_w_info_2 = 2131165762;
        public static final int p_w_kb_dele_icon = 2131165763;
        public static final int p_w_keyboard_pwd_selector = 2131165764;
        public static final int p_w_loading = 2131165765;
        public static final int p_w_loud_speaker_2 = 2131165766;
        public static final int p_w_phone_title_setting = 2131165767;
        public static final int p_w_plus_gold_anim = 2131165768;
        public static final int p_w_plus_product_tip = 2131165769;
        public static final int p_w_protocol_check_bg = 2131165770;
        public static final int p_w_securtiy_icon = 2131165771;
        public static final int p_w_selector_banner_white_dot = 2131165772;
        public static final int p_w_text_ff7e00_999999_selector = 2131165773;
        public static final int p_w_text_ff7e00_999999_selector_new = 2131165774;
        public static final int p_w_uncheck_1 = 2131165775;
        public static final int phone_webview_divideline = 2131165794;
        /**
         * The three w_ entries at the end run without a gap from 2131166137 to 2131166139. They
         * follow phone_webview_divideline at 2131165794.
         */
        public static final int w_keyboard_d_bg = 2131166137;
        public static final int w_keyboard_op_bg = 2131166138;
        public static final int w_plus_btn_tips_bg = 2131166139;
    }
    
    /**
     * Color resource IDs, all int literals, rising from black at 2131034151 to white_transparent20
     * at 2131034453. The names sort by character code, so hexadecimal-looking suffixes written in
     * uppercase sort before those in lowercase. For example, p_color_4Dffd8b2 (2131034231) comes
     * before p_color_4c000000 (2131034232).
     */
    public static final class Colors {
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
        public static final int p_color_4Dffd8b2 = 2131034231;
        public static final int p_color_4c000000 = 2131034232;
        public static final int p_color_4c4c4c = 2131034233;
        public static final int p_color_4d4d4d = 2131034234;
        public static final int p_color_5e3b20 = 2131034235;
        public static final int p_color_666666 = 2131034236;
        public static final int p_color_66ffffff = 2131034237;
        public static final int p_color_68400b = 2131034238;
        /**
         * p_color_7F000000, p_color_7FFFFFFF and p_color_7fffffff are three different fields with
         * the consecutive values 2131034239, 2131034240 and 2131034241. The last two differ only
         * in letter case, and Java treats them as unrelated names.
         */
        public static final int p_color_7F000000 = 2131034239;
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
        /**
         * The uppercase-suffixed names from p_color_C8C8C8 (2131034250) through p_color_FFF0F0F0
         * (2131034262) sit together ahead of the lowercase ones that resume with p_color_a57459
         * (2131034263).
         */
        public static final int p_color_C8C8C8 = 2131034250;
        public static final int p_color_D0D0D0 = 2131034251;
        public static final int p_color_EDEDED = 2131034252;
        public static final int p_color_EEEEEE = 2131034253;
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
        /**
         * q_color_7f000000 uses a different prefix from p_color_7F000000. It holds a separate
         * value, 2131034398 against 2131034239, so code that chooses one of the two names gets
         * only that value.
         */
        public static final int q_color_7f000000 = 2131034398;
        public static final int transparent = 2131034430;
        public static final int transparent10 = 2131034431;
        public static final int transparent20 = 2131034432;
        public static final int transparent50 = 2131034433;
        public static final int transparent60 = 2131034434;
        public static final int transparent80 = 2131034435;
        public static final int white = 2131034450;
        public static final int white_transparent20 = 2131034453;
    }
    
    /**
     * Dimension resource IDs, all int literals. Unlike the other groups, listing order and value
     * order disagree for names that carry a second underscore: the list follows character code,
     * but those values do not. Finding a raw integer here therefore needs a search by value, not a
     * scan that stops at the first larger entry.
     */
    public static final class Dimens {
        public static final int p_dimen_0_5 = 2131099772;
        public static final int p_dimen_1 = 2131099773;
        public static final int p_dimen_10 = 2131099775;
        public static final int p_dimen_100 = 2131099776;
        public static final int p_dimen_105 = 2131099777;
        public static final int p_dimen_11 = 2131099778;
        public static final int p_dimen_12 = 2131099779;
        public static final int p_dimen_120 = 2131099780;
        public static final int p_dimen_123 = 2131099781;
        public static final int p_dimen_13 = 2131099782;
        public static final int p_dimen_130 = 2131099783;
        public static final int p_dimen_14 = 2131099784;
        public static final int p_dimen_140 = 2131099785;
        public static final int p_dimen_145 = 2131099786;
        public static final int p_dimen_15 = 2131099787;
        public static final int p_dimen_150 = 2131099788;
        public static final int p_dimen_154 = 2131099789;
        public static final int p_dimen_155 = 2131099790;
        public static final int p_dimen_156 = 2131099791;
        public static final int p_dimen_159 = 2131099792;
        public static final int p_dimen_16 = 2131099793;
        public static final int p_dimen_164 = 2131099794;
        public static final int p_dimen_17 = 2131099795;
        public static final int p_dimen_18 = 2131099796;
        public static final int p_dimen_180 = 2131099797;
        public static final int p_dimen_19 = 2131099798;
        public static final int p_dimen_194 = 2131099799;
        /**
         * p_dimen_1_5 is listed after p_dimen_194 (2131099799), yet its value 2131099774 lies
         * between p_dimen_1 (2131099773) and p_dimen_10 (2131099775). A scan down the list that
         * assumes rising values would stop before reaching it.
         */
        public static final int p_dimen_1_5 = 2131099774;
        public static final int p_dimen_2 = 2131099800;
        public static final int p_dimen_20 = 2131099801;
        public static final int p_dimen_200 = 2131099802;
        public static final int p_dimen_21 = 2131099803;
        public static final int p_dimen_22 = 2131099804;
        public static final int p_dimen_220 = 2131099806;
        public static final int p_dimen_225 = 2131099807;
        /**
         * The same applies to p_dimen_22_5. It is listed after p_dimen_225 (2131099807), but its
         * value 2131099805 falls between p_dimen_22 (2131099804) and p_dimen_220 (2131099806).
         */
        public static final int p_dimen_22_5 = 2131099805;
        public static final int p_dimen_23 = 2131099808;
        public static final int p_dimen_235 = 2131099809;
        public static final int p_dimen_24 = 2131099810;
        public static final int p_dimen_25 = 2131099811;
        public static final int p_dimen_26 = 2131099812;
        public static final int p_dimen_27 = 2131099813;
        public static final int p_dimen_270 = 2131099814;
        public static final int p_dimen_29 = 2131099815;
        public static final int p_dimen_297_5 = 2131099816;
        public static final int p_dimen_3 = 2131099817;
        public static final int p_dimen_30 = 2131099818;
        public static final int p_dimen_300 = 2131099819;
        public static final int p_dimen_303 = 2131099820;
        public static final int p_dimen_305 = 2131099821;
        public static final int p_dimen_31 = 2131099822;
        public static final int p_dimen_32 = 2131099823;
        public static final int p_dimen_33 = 2131099824;
        public static final int p_dimen_333_5 = 2131099825;
        public static final int p_dimen_342_5 = 2131099826;
        public static final int p_dimen_35 = 2131099827;
        public static final int p_dimen_36 = 2131099828;
        public static final int p_dimen_37 = 2131099829;
        public static final int p_dimen_38 = 2131099830;
        public static final int p_dimen_39 = 2131099831;
        public static final int p_dimen_4 = 2131099832;
        public static final int p_dimen_40 = 2131099833;
        public static final int p_dimen_400_5 = 2131099834;
        public static final int p_dimen_41 = 2131099835;
        public static final int p_dimen_43 = 2131099836;
        public static final int p_dimen_44 = 2131099837;
        public static final int p_dimen_45 = 2131099838;
        /**
         * p_dimen_45 is 2131099838 and p_dimen_48 is 2131099840, so 2131099839 has no name in this
         * class. Likewise 2131099855 is skipped between p_dimen_67 and p_dimen_7.
         */
        public static final int p_dimen_48 = 2131099840;
        public static final int p_dimen_49 = 2131099841;
        public static final int p_dimen_5 = 2131099842;
        public static final int p_dimen_50 = 2131099843;
        public static final int p_dimen_52 = 2131099844;
        public static final int p_dimen_53 = 2131099845;
        public static final int p_dimen_54 = 2131099846;
        public static final int p_dimen_55 = 2131099847;
        public static final int p_dimen_6 = 2131099848;
        public static final int p_dimen_60 = 2131099849;
        public static final int p_dimen_61 = 2131099850;
        public static final int p_dimen_63 = 2131099851;
        public static final int p_dimen_64 = 2131099852;
        public static final int p_dimen_66 = 2131099853;
        public static final int p_dimen_67 = 2131099854;
        public static final int p_dimen_7 = 2131099856;
        public static final int p_dimen_8 = 2131099857;
        public static final int p_dimen_80 = 2131099858;
        public static final int p_dimen_84 = 2131099859;
        public static final int p_dimen_85 = 2131099860;
        public static final int p_dimen_9 = 2131099861;
        public static final int p_dimen_90 = 2131099862;
        public static final int p_dimen_94 = 2131099863;
        public static final int p_dimen_95 = 2131099864;
    }
    
    /**
     * Attribute data for four custom views. Each view has an int array of attribute IDs plus int
     * index constants named ViewName_attr. The indices are positions in that view's array, so the
     * two must change together. When such an array is passed to obtainStyledAttributes, the
     * returned TypedArray answers attrs[i] at position i, so the index constants are the positions
     * callers read.
     */
    public static final class Styleable {

        /**
         * The six CircleLoadingView indices run from 0 to 5, and the CircleLoadingView array has
         * exactly six entries. For example, CircleLoadingView_stroke_width = 5 selects the last
         * entry, 2130903443, and CircleLoadingView_auto_animation = 0 selects the first,
         * 2130903094. Inserting or removing an array entry shifts every index after it, and the
         * indices would then no longer line up.
         */
        public static final int CircleLoadingView_auto_animation = 0;
        public static final int CircleLoadingView_color_round = 1;
        public static final int CircleLoadingView_padding_vertical = 2;
        public static final int CircleLoadingView_size = 3;
        public static final int CircleLoadingView_static_play = 4;
        public static final int CircleLoadingView_stroke_width = 5;
        /**
         * The PayGifImageView array has a single entry, so 0 is its only valid index.
         */
        public static final int PayGifImageView_auto_play = 0;
        /**
         * Indices 0, 1 and 2 cover the three PtrAbstractLayout entries in order.
         * PtrAbstractLayout_refresh_enable = 2 selects 2130903395.
         */
        public static final int PtrAbstractLayout_load_auto = 0;
        public static final int PtrAbstractLayout_load_enable = 1;
        public static final int PtrAbstractLayout_refresh_enable = 2;
        /**
         * Index 0 points at android.R.attr.hint, the first element of the VCodeView array, and
         * VCodeView_code_length = 1 points at 2130903136. The order of the two array elements has
         * to stay as written for these indices to hold.
         */
        public static final int VCodeView_android_hint = 0;
        public static final int VCodeView_code_length = 1;

        /**
         * The six attribute IDs are listed in ascending order. Their positions are what the
         * CircleLoadingView_ index constants above refer to. Because the field is static final,
         * the reference cannot be reassigned, but Java does not make the array contents constant.
         */
        public static final int[] CircleLoadingView = {
            2130903094, 2130903150, 2130903347, 2130903432, 2130903441, 2130903443
        };

        /**
         * One-element array, read at index 0 through PayGifImageView_auto_play.
         */
        public static final int[] PayGifImageView = {
            2130903095
        };

        /**
         * Three ascending IDs, addressed by the PtrAbstractLayout_ indices 0 to 2.
         */
        public static final int[] PtrAbstractLayout = {
            2130903302, 2130903303, 2130903395
        };

        /**
         * The first element comes from the platform's own android.R.attr class. It is fully
         * qualified, so it needs no import and does not collide with the package-local R used in
         * Anims. The second element is a literal, so this array holds one value from the platform
         * class and one fixed number.
         */
        public static final int[] VCodeView = {
                android.R.attr.hint,
                2130903136
        };
    }
}
