/*
 * Holds a login response: a ResultBean with the outcome and the UserInfo of the user, both null
 * until their setters run.
 */
package com.pelnelio.tianyi.bean;

import java.io.Serializable;

public class LoginResp implements Serializable{
	private static final long serialVersionUID = 1L;
	public LoginResp()
	{
		
	}
	public ResultBean getResultBean_() {
		return resultBean_;
	}
	public void setResultBean_(ResultBean resultBean_) {
		this.resultBean_ = resultBean_;
	}
	public UserInfo getUserInfo_() {
		return userInfo_;
	}
	public void setUserInfo_(UserInfo userInfo_) {
		this.userInfo_ = userInfo_;
	}
	private ResultBean resultBean_;
	private UserInfo userInfo_;
}
