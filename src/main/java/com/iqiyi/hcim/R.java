package com.iqiyi.hcim;

public final class R {
  public static final class attr {
    public static final int alpha=0x7f03002b;
    public static final int coordinatorLayoutStyle=0x7f030079;
    public static final int font=0x7f03009d;
    public static final int fontProviderAuthority=0x7f03009f;
    public static final int fontProviderCerts=0x7f0300a0;
    public static final int fontProviderFetchStrategy=0x7f0300a1;
    public static final int fontProviderFetchTimeout=0x7f0300a2;
    public static final int fontProviderPackage=0x7f0300a3;
    public static final int fontProviderQuery=0x7f0300a4;
    public static final int fontStyle=0x7f0300a5;
    public static final int fontWeight=0x7f0300a6;
    public static final int keylines=0x7f0300c3;
    public static final int layout_anchor=0x7f0300c6;
    public static final int layout_anchorGravity=0x7f0300c7;
    public static final int layout_behavior=0x7f0300c8;
    public static final int layout_dodgeInsetEdges=0x7f0300eb;
    public static final int layout_insetEdge=0x7f0300f4;
    public static final int layout_keyline=0x7f0300f5;
    public static final int statusBarBackground=0x7f030192;
  }
  public static final class color {
    public static final int hwpush_bgcolor=0x7f050055;
    public static final int hwpush_black=0x7f050056;
    public static final int hwpush_black_color=0x7f050057;
    public static final int hwpush_bt_txt_nor=0x7f050058;
    public static final int hwpush_select_color=0x7f050059;
    public static final int hwpush_text_color_history_url=0x7f05005a;
    public static final int hwpush_text_color_snapshot_title=0x7f05005b;
    public static final int hwpush_white=0x7f05005c;
    public static final int notification_action_color_filter=0x7f05006a;
    public static final int notification_icon_bg_color=0x7f05006b;
    public static final int notification_material_background_media_default_color=0x7f05006c;
    public static final int primary_text_default_material_dark=0x7f0500ea;
    public static final int ripple_material_light=0x7f050121;
    public static final int secondary_text_default_material_dark=0x7f050122;
    public static final int secondary_text_default_material_light=0x7f050123;
  }
  public static final class dimen {
    public static final int compat_button_inset_horizontal_material=0x7f060051;
    public static final int compat_button_inset_vertical_material=0x7f060052;
    public static final int compat_button_padding_horizontal_material=0x7f060053;
    public static final int compat_button_padding_vertical_material=0x7f060054;
    public static final int compat_control_corner_material=0x7f060055;
    public static final int notification_action_icon_size=0x7f06006d;
    public static final int notification_action_text_size=0x7f06006e;
    public static final int notification_big_circle_margin=0x7f06006f;
    public static final int notification_content_margin_start=0x7f060070;
    public static final int notification_large_icon_height=0x7f060071;
    public static final int notification_large_icon_width=0x7f060072;
    public static final int notification_main_column_padding_top=0x7f060073;
    public static final int notification_media_narrow_margin=0x7f060074;
    public static final int notification_right_icon_size=0x7f060075;
    public static final int notification_right_side_padding_top=0x7f060076;
    public static final int notification_small_icon_background_padding=0x7f060077;
    public static final int notification_small_icon_size_as_large=0x7f060078;
    public static final int notification_subtext_size=0x7f060079;
    public static final int notification_top_pad=0x7f06007a;
    public static final int notification_top_pad_large_text=0x7f06007b;
  }
  public static final class drawable {
    public static final int hwpush_ab_bottom_emui=0x7f07012e;
    public static final int hwpush_background_emui=0x7f07012f;
    public static final int hwpush_btn_check_off_emui=0x7f070130;
    public static final int hwpush_btn_check_off_pressed_emui=0x7f070131;
    public static final int hwpush_btn_check_on_emui=0x7f070132;
    public static final int hwpush_btn_check_on_pressed_emui=0x7f070133;
    public static final int hwpush_ic_cancel=0x7f070134;
    public static final int hwpush_ic_cancel_light=0x7f070135;
    public static final int hwpush_ic_toolbar_advance=0x7f070136;
    public static final int hwpush_ic_toolbar_back=0x7f070137;
    public static final int hwpush_ic_toolbar_collect=0x7f070138;
    public static final int hwpush_ic_toolbar_delete=0x7f070139;
    public static final int hwpush_ic_toolbar_multiple=0x7f07013a;
    public static final int hwpush_ic_toolbar_multiple1=0x7f07013b;
    public static final int hwpush_ic_toolbar_refresh=0x7f07013c;
    public static final int hwpush_list_activated_emui=0x7f07013d;
    public static final int hwpush_list_icon=0x7f07013e;
    public static final int hwpush_main_icon=0x7f07013f;
    public static final int hwpush_no_collection=0x7f070140;
    public static final int hwpush_pic_ab_number=0x7f070141;
    public static final int hwpush_pic_ab_number_light=0x7f070142;
    public static final int hwpush_progress=0x7f070143;
    public static final int notification_action_background=0x7f07016c;
    public static final int notification_bg=0x7f07016d;
    public static final int notification_bg_low=0x7f07016e;
    public static final int notification_bg_low_normal=0x7f07016f;
    public static final int notification_bg_low_pressed=0x7f070170;
    public static final int notification_bg_normal=0x7f070171;
    public static final int notification_bg_normal_pressed=0x7f070172;
    public static final int notification_icon_background=0x7f070173;
    public static final int notification_template_icon_bg=0x7f070174;
    public static final int notification_template_icon_low_bg=0x7f070175;
    public static final int notification_tile_bg=0x7f070176;
    public static final int notify_panel_notification_icon_bg=0x7f070177;
  }
  public static final class id {
    public static final int action0=0x7f08000a;
    public static final int action_container=0x7f080012;
    public static final int action_divider=0x7f080014;
    public static final int action_image=0x7f080015;
    public static final int action_text=0x7f08001b;
    public static final int actions=0x7f08001c;
    public static final int async=0x7f080038;
    public static final int big_pic=0x7f08005b;
    public static final int blocking=0x7f080061;
    public static final int bottom=0x7f080065;
    public static final int cancel_action=0x7f08008d;
    public static final int chronometer=0x7f0800af;
    public static final int end=0x7f080146;
    public static final int end_padder=0x7f080147;
    public static final int forever=0x7f08017c;
    public static final int hwpush_bottom_bar=0x7f0801a5;
    public static final int hwpush_bottombar_backward_layout=0x7f0801a6;
    public static final int hwpush_bottombar_collect_layout=0x7f0801a7;
    public static final int hwpush_bottombar_delete_layout=0x7f0801a8;
    public static final int hwpush_bottombar_forward_layout=0x7f0801a9;
    public static final int hwpush_bottombar_refresh_layout=0x7f0801aa;
    public static final int hwpush_bottombar_selectall_layout=0x7f0801ab;
    public static final int hwpush_bt_back_img=0x7f0801ac;
    public static final int hwpush_bt_back_txt=0x7f0801ad;
    public static final int hwpush_bt_collect_img=0x7f0801ae;
    public static final int hwpush_bt_collect_tip_img=0x7f0801af;
    public static final int hwpush_bt_collect_txt=0x7f0801b0;
    public static final int hwpush_bt_delete=0x7f0801b1;
    public static final int hwpush_bt_delete_img=0x7f0801b2;
    public static final int hwpush_bt_delete_txt=0x7f0801b3;
    public static final int hwpush_bt_forward_img=0x7f0801b4;
    public static final int hwpush_bt_forward_txt=0x7f0801b5;
    public static final int hwpush_bt_refresh_img=0x7f0801b6;
    public static final int hwpush_bt_refresh_txt=0x7f0801b7;
    public static final int hwpush_bt_selectall_img=0x7f0801b8;
    public static final int hwpush_bt_selectall_txt=0x7f0801b9;
    public static final int hwpush_collect_tip_layout=0x7f0801ba;
    public static final int hwpush_collection_list=0x7f0801bb;
    public static final int hwpush_delCheck=0x7f0801bc;
    public static final int hwpush_favicon=0x7f0801bd;
    public static final int hwpush_msg_show_view=0x7f0801be;
    public static final int hwpush_msg_title=0x7f0801bf;
    public static final int hwpush_no_collection_icon=0x7f0801c0;
    public static final int hwpush_no_collection_text=0x7f0801c1;
    public static final int hwpush_no_collection_view=0x7f0801c2;
    public static final int hwpush_progressbar=0x7f0801c3;
    public static final int hwpush_selfshowmsg_content=0x7f0801c4;
    public static final int hwpush_selfshowmsg_layout=0x7f0801c5;
    public static final int hwpush_selfshowmsg_title=0x7f0801c6;
    public static final int hwpush_title_bar_bottom_line=0x7f0801c7;
    public static final int hwpush_titlebar=0x7f0801c8;
    public static final int hwpush_txt_delitem=0x7f0801c9;
    public static final int hwpush_txt_delnum=0x7f0801ca;
    public static final int icon=0x7f0801ce;
    public static final int icon_group=0x7f0801d0;
    public static final int info=0x7f08020b;
    public static final int italic=0x7f080216;
    public static final int left=0x7f080261;
    public static final int line1=0x7f08026a;
    public static final int line3=0x7f08026c;
    public static final int linear_buttons=0x7f080281;
    public static final int linear_icons=0x7f080282;
    public static final int listview_layout=0x7f080286;
    public static final int media_actions=0x7f0802d9;
    public static final int none=0x7f08030c;
    public static final int normal=0x7f08030d;
    public static final int notification_background=0x7f080313;
    public static final int notification_main_column=0x7f080314;
    public static final int notification_main_column_container=0x7f080315;
    public static final int right=0x7f08059d;
    public static final int right_btn=0x7f0805a1;
    public static final int right_icon=0x7f0805a2;
    public static final int right_side=0x7f0805a4;
    public static final int small_btn=0x7f08065c;
    public static final int smallicon=0x7f08065f;
    public static final int start=0x7f080674;
    public static final int status_bar_latest_event_content=0x7f080675;
    public static final int tag_transition_group=0x7f080697;
    public static final int text=0x7f0806ac;
    public static final int text2=0x7f0806ad;
    public static final int time=0x7f0806b8;
    public static final int title=0x7f0806c0;
    public static final int top=0x7f0806da;
  }
  public static final class integer {
    public static final int cancel_button_image_alpha=0x7f090002;
    public static final int status_bar_notification_info_maxnum=0x7f090004;
  }
  public static final class layout {
    public static final int hwpush_buttons_layout=0x7f0a004b;
    public static final int hwpush_collect_tip_dialog=0x7f0a004c;
    public static final int hwpush_collection_item=0x7f0a004d;
    public static final int hwpush_collection_listview=0x7f0a004e;
    public static final int hwpush_icons_layout=0x7f0a004f;
    public static final int hwpush_layout2=0x7f0a0050;
    public static final int hwpush_layout4=0x7f0a0051;
    public static final int hwpush_layout7=0x7f0a0052;
    public static final int hwpush_layout8=0x7f0a0053;
    public static final int hwpush_msg_show=0x7f0a0054;
    public static final int notification_action=0x7f0a00b6;
    public static final int notification_action_tombstone=0x7f0a00b7;
    public static final int notification_media_action=0x7f0a00b8;
    public static final int notification_media_cancel_action=0x7f0a00b9;
    public static final int notification_template_big_media=0x7f0a00ba;
    public static final int notification_template_big_media_custom=0x7f0a00bb;
    public static final int notification_template_big_media_narrow=0x7f0a00bc;
    public static final int notification_template_big_media_narrow_custom=0x7f0a00bd;
    public static final int notification_template_custom_big=0x7f0a00be;
    public static final int notification_template_icon_group=0x7f0a00bf;
    public static final int notification_template_lines_media=0x7f0a00c0;
    public static final int notification_template_media=0x7f0a00c1;
    public static final int notification_template_media_custom=0x7f0a00c2;
    public static final int notification_template_part_chronometer=0x7f0a00c3;
    public static final int notification_template_part_time=0x7f0a00c4;
  }
  public static final class plurals {
    public static final int hwpush_delete_tip=0x7f0b0000;
  }
  public static final class string {
    public static final int cloudpush_app_name=0x7f0d0046;
    public static final int hwpush_ability_value=0x7f0d00aa;
    public static final int hwpush_cancel=0x7f0d00ab;
    public static final int hwpush_collect=0x7f0d00ac;
    public static final int hwpush_collect_tip=0x7f0d00ad;
    public static final int hwpush_collect_tip_known=0x7f0d00ae;
    public static final int hwpush_delete=0x7f0d00af;
    public static final int hwpush_deltitle=0x7f0d00b0;
    public static final int hwpush_dialog_limit_message=0x7f0d00b1;
    public static final int hwpush_dialog_limit_ok=0x7f0d00b2;
    public static final int hwpush_dialog_limit_title=0x7f0d00b3;
    public static final int hwpush_forward=0x7f0d00b4;
    public static final int hwpush_goback=0x7f0d00b5;
    public static final int hwpush_loading_title=0x7f0d00b6;
    public static final int hwpush_msg_collect=0x7f0d00b7;
    public static final int hwpush_msg_favorites=0x7f0d00b8;
    public static final int hwpush_no_collection=0x7f0d00b9;
    public static final int hwpush_refresh=0x7f0d00ba;
    public static final int hwpush_request_provider_permission=0x7f0d00bb;
    public static final int hwpush_richmedia=0x7f0d00bc;
    public static final int hwpush_selectall=0x7f0d00bd;
    public static final int hwpush_unselectall=0x7f0d00be;
    public static final int status_bar_notification_info_overflow=0x7f0d057b;
  }
  public static final class style {
    public static final int AppBaseTheme=0x7f0e000a;
    public static final int AppTheme=0x7f0e000b;
    public static final int PermissionDialog=0x7f0e00b4;
    public static final int TextAppearance_Compat_Notification=0x7f0e00ff;
    public static final int TextAppearance_Compat_Notification_Info=0x7f0e0100;
    public static final int TextAppearance_Compat_Notification_Info_Media=0x7f0e0101;
    public static final int TextAppearance_Compat_Notification_Line2=0x7f0e0102;
    public static final int TextAppearance_Compat_Notification_Line2_Media=0x7f0e0103;
    public static final int TextAppearance_Compat_Notification_Media=0x7f0e0104;
    public static final int TextAppearance_Compat_Notification_Time=0x7f0e0105;
    public static final int TextAppearance_Compat_Notification_Time_Media=0x7f0e0106;
    public static final int TextAppearance_Compat_Notification_Title=0x7f0e0107;
    public static final int TextAppearance_Compat_Notification_Title_Media=0x7f0e0108;
    public static final int Widget_Compat_NotificationActionContainer=0x7f0e017c;
    public static final int Widget_Compat_NotificationActionText=0x7f0e017d;
    public static final int Widget_Support_CoordinatorLayout=0x7f0e017e;
    public static final int hwpush_NoActionBar=0x7f0e0187;
  }
  public static final class styleable {
    /**  Attributes that can be used with a ColorStateListItem.
         <p>Includes the following attributes:</p>
    <table>
    <colgroup align="left" />
    <colgroup align="left" />
    <tr><th>Attribute</th><th>Description</th></tr>
    <tr><td><code>{@link #ColorStateListItem_alpha com.iqiyi.hcim:alpha}</code></td><td></td></tr>
    <tr><td><code>{@link #ColorStateListItem_android_alpha android:alpha}</code></td><td></td></tr>
    <tr><td><code>{@link #ColorStateListItem_android_color android:color}</code></td><td></td></tr>
    </table>
    @see #ColorStateListItem_alpha
    @see #ColorStateListItem_android_alpha
    @see #ColorStateListItem_android_color
     */
    public static final int[] ColorStateListItem={
      0x010101a5, 0x0101031f, 0x7f03002b
    };
    /**
      <p>This symbol is the offset where the {@link android.R.attr#color}
      attribute's value can be found in the {@link #ColorStateListItem} array.
      @attr name android:color
    */
    public static final int ColorStateListItem_android_color = 0;
    /**
      <p>This symbol is the offset where the {@link android.R.attr#alpha}
      attribute's value can be found in the {@link #ColorStateListItem} array.
      @attr name android:alpha
    */
    public static final int ColorStateListItem_android_alpha = 1;
    /**
      <p>This symbol is the offset where the {@link com.iqiyi.hcim.R.attr#alpha}
      attribute's value can be found in the {@link #ColorStateListItem} array.
      @attr name com.iqiyi.hcim:alpha
    */
    public static final int ColorStateListItem_alpha = 2;
    /** Attributes that can be used with a CoordinatorLayout.
         <p>Includes the following attributes:</p>
    <table>
    <colgroup align="left" />
    <colgroup align="left" />
    <tr><th>Attribute</th><th>Description</th></tr>
    <tr><td><code>{@link #CoordinatorLayout_keylines com.iqiyi.hcim:keylines}</code></td><td></td></tr>
    <tr><td><code>{@link #CoordinatorLayout_statusBarBackground com.iqiyi.hcim:statusBarBackground}</code></td><td></td></tr>
    </table>
    @see #CoordinatorLayout_keylines
    @see #CoordinatorLayout_statusBarBackground
     */
    public static final int[] CoordinatorLayout={
      0x7f0300c3, 0x7f030192
    };
    /**
      <p>This symbol is the offset where the {@link com.iqiyi.hcim.R.attr#keylines}
      attribute's value can be found in the {@link #CoordinatorLayout} array.
      @attr name com.iqiyi.hcim:keylines
    */
    public static final int CoordinatorLayout_keylines = 0;
    /**
      <p>This symbol is the offset where the {@link com.iqiyi.hcim.R.attr#statusBarBackground}
      attribute's value can be found in the {@link #CoordinatorLayout} array.
      @attr name com.iqiyi.hcim:statusBarBackground
    */
    public static final int CoordinatorLayout_statusBarBackground = 1;
    /** Attributes that can be used with a CoordinatorLayout_Layout.
         <p>Includes the following attributes:</p>
    <table>
    <colgroup align="left" />
    <colgroup align="left" />
    <tr><th>Attribute</th><th>Description</th></tr>
    <tr><td><code>{@link #CoordinatorLayout_Layout_android_layout_gravity android:layout_gravity}</code></td><td></td></tr>
    <tr><td><code>{@link #CoordinatorLayout_Layout_layout_anchor com.iqiyi.hcim:layout_anchor}</code></td><td></td></tr>
    <tr><td><code>{@link #CoordinatorLayout_Layout_layout_anchorGravity com.iqiyi.hcim:layout_anchorGravity}</code></td><td></td></tr>
    <tr><td><code>{@link #CoordinatorLayout_Layout_layout_behavior com.iqiyi.hcim:layout_behavior}</code></td><td></td></tr>
    <tr><td><code>{@link #CoordinatorLayout_Layout_layout_dodgeInsetEdges com.iqiyi.hcim:layout_dodgeInsetEdges}</code></td><td></td></tr>
    <tr><td><code>{@link #CoordinatorLayout_Layout_layout_insetEdge com.iqiyi.hcim:layout_insetEdge}</code></td><td></td></tr>
    <tr><td><code>{@link #CoordinatorLayout_Layout_layout_keyline com.iqiyi.hcim:layout_keyline}</code></td><td></td></tr>
    </table>
    @see #CoordinatorLayout_Layout_android_layout_gravity
    @see #CoordinatorLayout_Layout_layout_anchor
    @see #CoordinatorLayout_Layout_layout_anchorGravity
    @see #CoordinatorLayout_Layout_layout_behavior
    @see #CoordinatorLayout_Layout_layout_dodgeInsetEdges
    @see #CoordinatorLayout_Layout_layout_insetEdge
    @see #CoordinatorLayout_Layout_layout_keyline
     */
    public static final int[] CoordinatorLayout_Layout={
      0x010100b3, 0x7f0300c6, 0x7f0300c7, 0x7f0300c8,
      0x7f0300eb, 0x7f0300f4, 0x7f0300f5
    };
    /**
      <p>This symbol is the offset where the {@link android.R.attr#layout_gravity}
      attribute's value can be found in the {@link #CoordinatorLayout_Layout} array.
      @attr name android:layout_gravity
    */
    public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
    /**
      <p>This symbol is the offset where the {@link com.iqiyi.hcim.R.attr#layout_anchor}
      attribute's value can be found in the {@link #CoordinatorLayout_Layout} array.
      @attr name com.iqiyi.hcim:layout_anchor
    */
    public static final int CoordinatorLayout_Layout_layout_anchor = 1;
    /**
      <p>This symbol is the offset where the {@link com.iqiyi.hcim.R.attr#layout_anchorGravity}
      attribute's value can be found in the {@link #CoordinatorLayout_Layout} array.
      @attr name com.iqiyi.hcim:layout_anchorGravity
    */
    public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;
    /**
      <p>This symbol is the offset where the {@link com.iqiyi.hcim.R.attr#layout_behavior}
      attribute's value can be found in the {@link #CoordinatorLayout_Layout} array.
      @attr name com.iqiyi.hcim:layout_behavior
    */
    public static final int CoordinatorLayout_Layout_layout_behavior = 3;
    /**
      <p>This symbol is the offset where the {@link com.iqiyi.hcim.R.attr#layout_dodgeInsetEdges}
      attribute's value can be found in the {@link #CoordinatorLayout_Layout} array.
      @attr name com.iqiyi.hcim:layout_dodgeInsetEdges
    */
    public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
    /**
      <p>This symbol is the offset where the {@link com.iqiyi.hcim.R.attr#layout_insetEdge}
      attribute's value can be found in the {@link #CoordinatorLayout_Layout} array.
      @attr name com.iqiyi.hcim:layout_insetEdge
    */
    public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
    /**
      <p>This symbol is the offset where the {@link com.iqiyi.hcim.R.attr#layout_keyline}
      attribute's value can be found in the {@link #CoordinatorLayout_Layout} array.
      @attr name com.iqiyi.hcim:layout_keyline
    */
    public static final int CoordinatorLayout_Layout_layout_keyline = 6;
    /** Attributes that can be used with a FontFamily.
         <p>Includes the following attributes:</p>
    <table>
    <colgroup align="left" />
    <colgroup align="left" />
    <tr><th>Attribute</th><th>Description</th></tr>
    <tr><td><code>{@link #FontFamily_fontProviderAuthority com.iqiyi.hcim:fontProviderAuthority}</code></td><td></td></tr>
    <tr><td><code>{@link #FontFamily_fontProviderCerts com.iqiyi.hcim:fontProviderCerts}</code></td><td></td></tr>
    <tr><td><code>{@link #FontFamily_fontProviderFetchStrategy com.iqiyi.hcim:fontProviderFetchStrategy}</code></td><td></td></tr>
    <tr><td><code>{@link #FontFamily_fontProviderFetchTimeout com.iqiyi.hcim:fontProviderFetchTimeout}</code></td><td></td></tr>
    <tr><td><code>{@link #FontFamily_fontProviderPackage com.iqiyi.hcim:fontProviderPackage}</code></td><td></td></tr>
    <tr><td><code>{@link #FontFamily_fontProviderQuery com.iqiyi.hcim:fontProviderQuery}</code></td><td></td></tr>
    </table>
    @see #FontFamily_fontProviderAuthority
    @see #FontFamily_fontProviderCerts
    @see #FontFamily_fontProviderFetchStrategy
    @see #FontFamily_fontProviderFetchTimeout
    @see #FontFamily_fontProviderPackage
    @see #FontFamily_fontProviderQuery
     */
    public static final int[] FontFamily={
      0x7f03009f, 0x7f0300a0, 0x7f0300a1, 0x7f0300a2,
      0x7f0300a3, 0x7f0300a4
    };
    /**
      <p>This symbol is the offset where the {@link com.iqiyi.hcim.R.attr#fontProviderAuthority}
      attribute's value can be found in the {@link #FontFamily} array.
      @attr name com.iqiyi.hcim:fontProviderAuthority
    */
    public static final int FontFamily_fontProviderAuthority = 0;
    /**
      <p>This symbol is the offset where the {@link com.iqiyi.hcim.R.attr#fontProviderCerts}
      attribute's value can be found in the {@link #FontFamily} array.
      @attr name com.iqiyi.hcim:fontProviderCerts
    */
    public static final int FontFamily_fontProviderCerts = 1;
    /**
      <p>This symbol is the offset where the {@link com.iqiyi.hcim.R.attr#fontProviderFetchStrategy}
      attribute's value can be found in the {@link #FontFamily} array.
      @attr name com.iqiyi.hcim:fontProviderFetchStrategy
    */
    public static final int FontFamily_fontProviderFetchStrategy = 2;
    /**
      <p>This symbol is the offset where the {@link com.iqiyi.hcim.R.attr#fontProviderFetchTimeout}
      attribute's value can be found in the {@link #FontFamily} array.
      @attr name com.iqiyi.hcim:fontProviderFetchTimeout
    */
    public static final int FontFamily_fontProviderFetchTimeout = 3;
    /**
      <p>This symbol is the offset where the {@link com.iqiyi.hcim.R.attr#fontProviderPackage}
      attribute's value can be found in the {@link #FontFamily} array.
      @attr name com.iqiyi.hcim:fontProviderPackage
    */
    public static final int FontFamily_fontProviderPackage = 4;
    /**
      <p>This symbol is the offset where the {@link com.iqiyi.hcim.R.attr#fontProviderQuery}
      attribute's value can be found in the {@link #FontFamily} array.
      @attr name com.iqiyi.hcim:fontProviderQuery
    */
    public static final int FontFamily_fontProviderQuery = 5;
    /** Attributes that can be used with a FontFamilyFont.
         <p>Includes the following attributes:</p>
    <table>
    <colgroup align="left" />
    <colgroup align="left" />
    <tr><th>Attribute</th><th>Description</th></tr>
    <tr><td><code>{@link #FontFamilyFont_android_font android:font}</code></td><td></td></tr>
    <tr><td><code>{@link #FontFamilyFont_android_fontStyle android:fontStyle}</code></td><td></td></tr>
    <tr><td><code>{@link #FontFamilyFont_android_fontWeight android:fontWeight}</code></td><td></td></tr>
    <tr><td><code>{@link #FontFamilyFont_font com.iqiyi.hcim:font}</code></td><td></td></tr>
    <tr><td><code>{@link #FontFamilyFont_fontStyle com.iqiyi.hcim:fontStyle}</code></td><td></td></tr>
    <tr><td><code>{@link #FontFamilyFont_fontWeight com.iqiyi.hcim:fontWeight}</code></td><td></td></tr>
    </table>
    @see #FontFamilyFont_android_font
    @see #FontFamilyFont_android_fontStyle
    @see #FontFamilyFont_android_fontWeight
    @see #FontFamilyFont_font
    @see #FontFamilyFont_fontStyle
    @see #FontFamilyFont_fontWeight
     */
    public static final int[] FontFamilyFont={
      0x01010532, 0x01010533, 0x0101053f, 0x7f03009d,
      0x7f0300a5, 0x7f0300a6
    };
    /**
      <p>This symbol is the offset where the {@link android.R.attr#font}
      attribute's value can be found in the {@link #FontFamilyFont} array.
      @attr name android:font
    */
    public static final int FontFamilyFont_android_font = 0;
    /**
      <p>This symbol is the offset where the {@link android.R.attr#fontWeight}
      attribute's value can be found in the {@link #FontFamilyFont} array.
      @attr name android:fontWeight
    */
    public static final int FontFamilyFont_android_fontWeight = 1;
    /**
      <p>This symbol is the offset where the {@link android.R.attr#fontStyle}
      attribute's value can be found in the {@link #FontFamilyFont} array.
      @attr name android:fontStyle
    */
    public static final int FontFamilyFont_android_fontStyle = 2;
    /**
      <p>This symbol is the offset where the {@link com.iqiyi.hcim.R.attr#font}
      attribute's value can be found in the {@link #FontFamilyFont} array.
      @attr name com.iqiyi.hcim:font
    */
    public static final int FontFamilyFont_font = 3;
    /**
      <p>This symbol is the offset where the {@link com.iqiyi.hcim.R.attr#fontStyle}
      attribute's value can be found in the {@link #FontFamilyFont} array.
      @attr name com.iqiyi.hcim:fontStyle
    */
    public static final int FontFamilyFont_fontStyle = 4;
    /**
      <p>This symbol is the offset where the {@link com.iqiyi.hcim.R.attr#fontWeight}
      attribute's value can be found in the {@link #FontFamilyFont} array.
      @attr name com.iqiyi.hcim:fontWeight
    */
    public static final int FontFamilyFont_fontWeight = 5;
  };
}
