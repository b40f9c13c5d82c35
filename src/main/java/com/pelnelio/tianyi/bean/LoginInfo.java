package com.pelnelio.tianyi.bean;

import java.io.Serializable;

/**
 * 登录信息
 */
public class LoginInfo implements Serializable {

	private static final long serialVersionUID = 1L;
}
