/*
 * Holds fixed Chinese user-facing messages for a failed server connection, bad returned data,
 * parse exceptions and errors, and a notice that a first load failed and is being retried.
 */
package com.pelnelio.aishijie;

public final class ErrorCode {
	
	
	public static final String ERROR_SERVER_CONNECT_FAIL = "连接错误，请检查网络";
	
	public static final String ERROR_CLIENT_DATA_ENCODING = "数据返回错误，请检查网络";
	
	public static final String ERROR_CLIENT_EXCEPTION = "数据解析异常，请稍后再试";
	
	public static final String ERROR_CLIENT_DEAL_JSONDATA = "数据解析错误，请稍后再试";
	public static final String ERROR_FIRST_FAIL = "数据加载失败，正在为您重试...";
	
}
