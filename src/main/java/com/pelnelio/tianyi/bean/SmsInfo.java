package com.pelnelio.tianyi.bean;

//短信BEAN
public class SmsInfo {
	/**
	 * Plain public fields. Not Serializable, unlike the response beans around it. The date is kept
	 * as text.
	 */
	public String date;
	public String sender; // 短信发送方
	public String content; // 短信的内容
}
