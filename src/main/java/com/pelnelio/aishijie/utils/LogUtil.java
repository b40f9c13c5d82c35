/*
 * Both methods have empty bodies, so every call discards its tag and message.
 */
package com.pelnelio.aishijie.utils;

public class LogUtil{
	public static void showLog(String tag, String msg) {
	}
	
	public static void showPrint(String msg) {
	}
}
