package com.baidu.duersdk.sdkconfig;

import com.baidu.duersdk.CommonInterface;

/**
 * Sdk配置接口
 */
public interface SdkConfigInterface extends CommonInterface {

	/**
	 * Class names are held as strings, so moving or renaming these classes is not caught by the
	 * compiler.
	 */
	final static String CLASSIMPLNAME = "com.baidu.duersdk.sdkconfig.SdkConfigImpl";
	final static String CLASSDEFAULTNAME = "com.baidu.duersdk.sdkconfig.NullSdkConfigImpl";

	public static final String APP_CONFIGFILE = "sdcard/baidu/duersdk/sdkconfig.txt";

	/**
	 * Used by NullSdkConfigImpl in offline mode when no manual offline URL is set.
	 */
	final static String offlineServerUrl = "http://offline-server.example:8206/saiya/ws";


	/**
	 * 设置是否离线方式
	 * @param isOffline true 离线方式，false 在线方式
	 */
	public void setIsOffline(boolean isOffline);

	/**
	 * 手动设置离线的服务器地址，如果为空，使用内部离线服务地址
	 * @param addr 地址
	 */
	public void setOfflineServerUrl(String addr);

	/**
	 * 手动设置在线的服务器地址，如果为空，使用内部www服务地址
	 * @param addr 地址
	 */
	public void setOnlineServerUrl(String addr);

	/**
	 * 获取是否离线方式
	 * @return
	 */
	public boolean getIsOffline();

	/**
	 * 设置渠道
	 * @param from 渠道参数
	 */
	void setChannelFrom(String from);

	/**
	 * 设置渠道
	 * @param ctaf 渠道参数
	 */
	void setChannelCtag(String ctaf);

	/**
	 * NullSdkConfigImpl ignores the channel setters and returns "" from both getters.
	 */
	String getChannelFrom();

	String getChannelCtag();

	/**
	 * Implementations choose between the online and offline endpoint according to getIsOffline().
	 */
	public String getSendMessageUrl();

	public String getAutoFillUrl();

	/**
	 * 返回appversion
	 * @return appversion
	 */
 	public String getAppVersion();

	/**
	 * 获取CUID
	 * @return
	 */
	public String getCUID();

	/**
	 * 获取来源
	 * @return
	 */
	public String getFromClient();

	/**
	 * 获取box版本号
	 * @return 版本号
	 */
	public String getBoxVersion();

	/**
	 * 获取user_agent
	 * @return user_agent
	 */
	public String getUserAgent();

	/**
	 * 获取操作系统
	 * @return 操作系统名称
	 */
	public String getOperationSystem();

	/**
	 * 获取是否支持UI
	 * @return 是否支持UI
	 */
	public String getSdkWithUi();

	/**
	 * 获取系统agent
	 * @return IUA
	 */
	public String getExtendUserAgent();

	/**
	 * 获取是否使用db
	 * @return true 使用，false不使用
	 */
	public boolean isNeedDataBase();

	/**
	 * NullSdkConfigImpl always returns true.
	 */
	public boolean getIsTTSOffline();

	/**
	 * 获取当前进程的名称
	 * @return
     */
	public String getRuntimeProcessName();

	/**
	 * 是否使用默认的Crab初始化
	 * @return
     */
	boolean getIsUseDefaultCrabInit();
}
