/*
 * Holds the string constants used as page, block and button identifiers in statistics reports. The
 * three groups line up with the page, block and seat fields that StatisticManager reports for
 * clicks. Page keys are also compared in StatisticManager.reportPageChange. All values are plain
 * strings, and the same value often appears under several names, so two clicks are told apart only
 * by the full combination of page, block and seat.
 */
package com.iqiyi.vr.ui.statistic;

/**
 * Contains only nested holder classes; the outer class has no fields or methods of its own.
 */
public class StatisticKeys {

	/**
	 * Page identifiers. StatisticManager builds a page key as page name plus subtitle, so a prefix
	 * such as gameListPage or topicDetailPrefix becomes a full key once text is appended. For
	 * example, topicDetailPrefix with a subtitle of 7 gives vr_topicdetail_7.
	 */
	public static class PageKeys{
		/**
		 * StatisticManager.reportPageChange never reports a page key equal to this value, so a
		 * screen titled with it sends no page view. The match is by string content, so this value
		 * must stay different from every real page key.
		 */
		public static String automation = "automation";
		//影视页面
		public static String videoPage = "vr_video_pg" ;
		//游戏页面
		public static String gamePage = "vr_game_pg" ;
		//游戏详情页面
		public static String gameDetailPage = "vr_gamedetail_pg" ;
		//游戏列表页面，游戏话题页面由此拼接
		public static String gameListPage = "vr_gamelist_pg" ;
		//搜索首页
		public static String searchPage = "vr_search_pg" ;
		//搜索结果页面
		public static String searchResultPage = "vr_search_result_pg" ;
		//设置页面
		public static String settingPage = "vr_setting_pg" ;
		//关于本品-设备信息
		public static String equipment= "vr_equipment";
		//用户反馈
		public static String feedbackPage = "vr_feedback_pg";
		//启动页
		public static String splashPage = "splash_pg";
		//开机海报
		public static String bootPoster = "vr_bootposter";
		//手柄扫码验机
		public static String inspection = "vr_inspection";
		//2Dto3D
		public static String convert2Dto3D = "vr_2Dto3D";
        //vr_equipment_pg
        public static String equipmentPage = "vr_equipment_pg";
        //vr_topicdetail_
        public static String topicDetailPrefix = "vr_topicdetail_";

	}

	/**
	 * Block identifiers for areas within a page, filling the block argument of click reports.
	 * auxiliaryArea and auxiliaryAreaBack share the value vr_auxiarea, and searchHistory and
	 * searchPopular reuse values from ButtonKeys, so such reports differ only in their other
	 * fields.
	 */
	public static class BlockKeys{
		//内容区
		public static String contentArea = "vr_conarea" ;
		//辅助区
		public static String auxiliaryArea = "vr_auxiarea" ;
		//搜索主页，搜索输入文本框
		public static String searchInput = "vr_search_input" ;
		//搜索历史区域
		public static String searchHistory = "vr_search_history" ;
		//搜索热词区域
		public static String searchPopular = "vr_search_popular" ;
		//搜索结果页，tab切换标签
		public static String searchTab = "vr_search_tab" ;
		//搜索结果页，搜索列表
		public static String searchList = "vr_search_list" ;
		//强制升级整体弹框
		public static String updateMandatory = "update_mandatory" ;
		//非强制升级整体弹窗
		public static String updateOptional = "update_optional" ;
		//标题栏
		public static String topNavBar = "vr_top_navbar";
		//推送入口
		public static String push = "vr_push" ;
		//系统消息列表，入口是推送
		public static String noticeBox = "vr_notice_box" ;
		//二维码弹窗
		public static String weixin = "vr_weixin" ;
		//导航栏
		public static String navBar = "vr_navbar";
		//游戏话题详情页面
		public static String topicDetailList = "vr_topicdetail_list";
		/** 辅助区域 (返回)**/
		public static String auxiliaryAreaBack = "vr_auxiarea";
		/** 列表 **/
		public static String list = "vr_list";
		/** 本地播放类型选择控件 **/
		public static String localPlayType = "vr_localplay_type";
		/** 确认按钮 **/
		public static String confirm = "vr_confirm";
	}

	/**
	 * Seat identifiers for individual controls. Many names share one value. cancel,
	 * commonProblemCancel, smsCancel and manageCancel are all vr_cancel. submit and smsSubmit are
	 * vr_submit, and submitSuccessful and smsSubmitSuccessful are vr_submit_successful. back and
	 * localPlayBack are vr_back, delete and typeDelete are vr_delete, shutdown and typeShutdown
	 * are vr_shutdown, and exitContinue and equipmentContinue are vr_continue.
	 */
	public static class ButtonKeys {
		//开机海报
		public static String bootPoster = "Bootposter1";
		//跳过
		public static String skip= "vr_skip";
		//删除
		public static String delete = "vr_delete";
		//取消
		public static String cancel= "vr_cancel";
		//历史记录删除按钮
		public static String searchHistory = "vr_search_history" ;
		//清空历史按钮
		public static String cleanHistory = "vr_cleanhistory" ;
		//热词标签
		public static String searchPopular = "vr_search_popular" ;
		//搜索（搜索按钮）
		public static String searchQuery = "search_query" ;
		//输入键盘，输入搜索词
		public static String searchKeyboard = "vr_search_keyboard" ;
		//搜索标签全部
		public static String searchAll = "vr_search_all";
		//全景视频
		public static String searchPano = "vr_search_pano";
		//3D视频
		public static String search3D = "vr_search_3D";
		//视频列表
		public static String searchList = "vr_search_list";
		/**
		 * These two carry no vr_ prefix, unlike most seat keys.
		 */
		public static String update = "update";
		/**
		 * The value is plain cancel, not the vr_cancel of the cancel field, so the two report as
		 * separate seats.
		 */
		public static String updateCancel = "cancel";
		//登陆
		public static String toLogin = "vr_to_login" ;
		//购买vip
		public static String purchaseVip = "vr_purvip" ;
		//当前设备
		public static String equipment = "vr_equipment" ;
		//我玩过的
		public static String myGames = "vr_mygames" ;
		//本地播放
		public static String localVideo = "vr_localvideo" ;
		//意见反馈
		public static String feedback= "vr_feedback" ;
		//联系我们
		public static String contact= "vr_contack" ;
		//微信暗码
		public static String weixin = "vr_weixin" ;
		//访客退出成功提醒取消按钮
		public static String exLogin= "vr_ex_login";
		//访客退出成功提醒继续按钮
		public static String exitContinue= "vr_continue";
		//访客退出成功提醒退出绑定手机按钮
		public static String quit= "vr_quit";
		//绑定手机提醒保存按钮
		public static String save=  "vr_save";
		//绑定手机提醒返回按钮
		public static String back= "vr_back" ;
		//当前设备弹窗继续按钮
		public static String equipmentContinue = "vr_continue";
		//当前设备无匹配设备按钮
		public static String noEquipment = "vr_noequip";
		//当前设备弹窗显示url
		public static String url= "vr_url";
		//当前设备弹窗了解更多
		public static String equipmentList= "vr_equip_list";
		//当前设备弹窗推荐设备
		public static String equipmentRecommend= "vr_equip_recommend";
        //科普页面播放按钮
		public static String play ="play";
		//活态视频交互聚焦播放按钮
		public static String focusPlay = "focus_play";
		//活态视频右下角弹幕播放按钮
		public static String barragePlay = "barrage_play";
		//活态视频，列表播放按钮
		public static String batch = "batch";
		//游戏话题详情页跳转按钮
		public static String topic = "vr_topic";
		//反馈页面提交按钮（游戏反馈）
		public static String submit ="vr_submit";
		//反馈页面，游戏反馈—提交成功--确认框添加按钮
		public static String submitSuccessful ="vr_submit_successful";
		//反馈页面常见问题按钮，跳转到游戏常见问题页面
		public static String commonProblem = "vr_commonproblem";
		//游戏常见问题页面取消按钮
		public static String commonProblemCancel="vr_cancel";
		//游戏常见问题，手册下载按钮
		public static String confirm = "vr_confirm";
		//游戏合集页，全部播放按钮
		public static String allPlay ="vr_allplay";
		//七天免流量大提示框，查看通知按钮
		public static String notice="notice";
		//七天免流量亮场，查看详情页，开启按钮
		public static String freePlay="freeplay";
		//系统消息推送：打开按钮
		public static String onPush ="vr_on_push";
		//二维码在弹窗开始获取验证码的按钮
		public static String smsSend ="vr_sms_send";
		//二维码弹窗输入验证码取消按钮
		public static String smsCancel ="vr_cancel";
		//二维码弹窗输入验证码
		public static String input ="vr_input";
		//二维码弹窗提交按钮
		public static String smsSubmit ="vr_submit";
		//二维码弹窗成功提交按钮
		public static String smsSubmitSuccessful ="vr_submit_successful";
        //关闭二维码
		public static String qrCode ="vr_QRcode";
        //关机
		public static String shutdown ="vr_shutdown";
		//VR设置打开3D1080P
		public static String vrSwitch ="vr_vr_switch";
		public static String recommend ="vr_recommend";
		public static String game ="vr_game";
		//搜索列表项
		public static String search ="vr_search";
		//设置页面退出按钮
		public static String setting ="vr_setting";
		//本地播放主页返回按钮
		public static String localPlayBack ="vr_back";
		//本地播放主页管理按钮
		public static String manage ="vr_manage";
		//管理模式
		public static String manageCancel ="vr_cancel";
		//本地刷新按钮
		public static String refresh ="vr_refresh";
		//列表item项首位播放按钮
		public static String playItem ="vr_play";
		//选择视频
		public static String select ="vr_select";
		//全选视频
		public static String selectAll ="vr_select_all";
		//选择播放类型页面删除按钮
		public static String typeDelete ="vr_delete";
		//类型选择页面-普通类型
		public static String typeNormal ="vr_type_normal";
		//类型选择页面-3D类型
		public static String type3D ="vr_type_3D";
		//类型选择页面-全景类型
		public static String typePanoramic ="vr_type_panoramic";
		// 类型选择页面-关机类型
		public static String typeShutdown ="vr_shutdown";
		//删除确认页面的取消按钮
		public static String cancelDelete ="vr_canceldelete";
		//删除确认页面的确认按钮
		public static String confirmDelete ="vr_confirmdelete";
		//选择播放类型页面弹窗的排序按钮
		public static String sort ="sort";
		//更新倒序
		public static String importDesc ="import_desc";
		//更新正序
		public static String importAsc ="import_asc";
		//文件大小倒序
		public static String lengthDesc ="length_desc";
		//文件大小正序
		public static String lengthAsc ="length_asc";
		//本地播放左上角返回按钮
		public static String localPlayTopBack ="back";
		//竖屏分享至微信
		public static String verticalShare ="vertical_share";
		//横屏分享至微信
		public static String horizontalShare ="horizontal_share";
	}

}
