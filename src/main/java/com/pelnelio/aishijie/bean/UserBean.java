package com.pelnelio.aishijie.bean;

import java.io.Serializable;

/**
 * 类功能描述：用户信息
 */
public class UserBean extends Bean implements Serializable {
	private static final long serialVersionUID = 5733223887732624510L;

	public String id_; // 用户名
	public String phone_; // 电话
	public String imsi_; // SIM卡唯一
	public String vip_; // VIP
	public String score_; // 积分
	public String alias_; // 别名
	public String city_; // 自动定位
	public String sign_; // 个性签名
	/**
	 * Starts false, while the other fields stay null until set; score_ is text, not a number.
	 */
	public boolean isRegister_ = false; // 是否注册
}
