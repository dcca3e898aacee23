package com.lorlevex.base;

/**
 * Configuration the host supplies: app identity, channel, key, and the server addresses the SDK
 * reports to.
 */
public interface BaseConfig {
	
	/**
	 * @return 应用id
	 */
	String getAppid();

	/**
	 * @return 游戏渠道
	 */
	String getChannel();

	/**
	 * @return 应用key
	 */
	String getAppkey();
	
	/**
	 * @return 账号服地址
	 */
	String getAccountServer();
	
	/**
	 * @return 更新地址
	 */
	String getUpdateServer();
	
	/**
	 * @return 后台消息地址
	 */
	String getBackGroundServer();
	
	/**
	 * @return 计费点上报地址
	 */
	String getUserActionServer();
}
