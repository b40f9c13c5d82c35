package com.pelnelio.tianyi;

/**
 * 错误代码
 */
public class ErrorCode {
	
	//连接超时
	public static final String ERROR_TIMEOUT = "连接超时，请检查网络稍候再试";
	// 数据请求失败
	public static final String ERROR_CONN_SERVER = "数据请求失败，请检查网络稍候再试";
	// 数据提交失败
	public static final String ERROR_REPORT_SERVER = "数据提交失败，请检查网络稍候再试";
	//发生异常
	public static final String ERROR_EXCEPTION = "发生异常，请稍候再试";
	//数据解析异常
	public static final String ERROR_PARSE_JSON = "数据解析异常，请稍候再试";
	//客户端异常
	public static final String ERROR_CLIENT_EXCEPTION = "数据解析异常，请稍后再试";
	//IO异常
	public static final String ERROR_IOEXCEPTION = "IO异常，请稍候再试";
	
}
