package com.pelnelio.aishijie.bean;

/**
 * 类功能描述：设置信息
 */
public class SettingsBean extends Bean {
	/**
	 * 是否选择仅Wifi下下载
	 */
	public boolean onlyWifiDownload_;
	
	/**
	 * 是否新消息声音提醒
	 */
	public boolean newMsgSound_;
	
	/**
	 * 是否允许推送
	 */
	public boolean allowPush_;
	
	/**
	 * 是否匹配通讯录
	 */
	public boolean matchAddressList_;
	
	/**
	 * 是否选择内部播放器播放
	 */
	public boolean selInnerPlayer_;
}
