/*
 * A request outcome; ret stays 0, meaning error, unless set.
 */
package com.pelnelio.aishijie.bean;

public class ResultBean extends Bean {
	public int ret = 0; // 0表示错误
	public String msg = null;
}
