package com.pelnelio.tianyi.bean;

import java.io.Serializable;

/**
 * 禁用的联系人
 */
public class BanContacts implements Serializable {

	private static final long serialVersionUID = 1L;
}
