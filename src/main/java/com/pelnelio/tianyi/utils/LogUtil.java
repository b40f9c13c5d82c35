/*
 * Appends timestamped lines to one of three text files under EsurfingApplication.ROOT_PATH, only
 * while the "logswitch" preference is true. Each call opens its file in append mode, writes one
 * "yyyy-MM-dd HH:mm:ss:message" line and closes it. When a file is first created, the current time
 * is stored under a per-file preference key. showLog and showPrint accept their arguments and do
 * nothing.
 */
package com.pelnelio.tianyi.utils;

import com.pelnelio.tianyi.EsurfingApplication;
import com.pelnelio.tianyi.PreferencesManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class LogUtil {

	public static void showLog(Class<?> tag,String log){
	}

	public static void showPrint(String msg){
	}
	
	/**
	 * 写到logFile.txt
	 */
	public static void logFile(String log) {
		// The switch is read on every call, so changing the preference affects the very next log
		// call.
		boolean flag = PreferencesManager.getInstance().getBoolean("logswitch", false);
		if(flag){
			FileWriter mFileWriter = null; 
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Calendar nowTime = Calendar.getInstance();
			try {
				File outFile = new File(EsurfingApplication.ROOT_PATH + "logFile.txt");
				// The time is stored before createNewFile runs, so it is recorded even if creation
				// fails. An existing file keeps its earlier stored time.
				if(!outFile.exists()){
					PreferencesManager.getInstance().putLong("logFile_txt_time",System.currentTimeMillis());
					outFile.createNewFile();
				}
				// Append mode keeps earlier entries. IOExceptions from creating or writing are
				// caught without output, so the caller never sees a logging failure.
				mFileWriter = new FileWriter(outFile, true);
				// A call with "start" adds the line "yyyy-MM-dd HH:mm:ss:start" with the current
				// time filled in.
				mFileWriter.write(sdf.format(nowTime.getTime())+":"+log+"\n");
			} catch (IOException e) {
			} finally {
				try {
					if (mFileWriter != null) {
						mFileWriter.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 写到logNumFile.txt
	 */
	public static void logNumFile(String log) {
		// Same flow as logFile, writing logNumFile.txt and storing its creation time under
		// "logNumFile_txt_time".
		boolean flag = PreferencesManager.getInstance().getBoolean("logswitch", false);
		if(flag){
			FileWriter mFileWriter = null; 
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Calendar nowTime = Calendar.getInstance();
			try {
				File outFile = new File(EsurfingApplication.ROOT_PATH + "logNumFile.txt");
				if(!outFile.exists()){
					PreferencesManager.getInstance().putLong("logNumFile_txt_time",System.currentTimeMillis());
					outFile.createNewFile();
				}
				mFileWriter = new FileWriter(outFile, true);
				mFileWriter.write(sdf.format(nowTime.getTime())+":"+log+"\n");
			} catch (IOException e) {
			} finally {
				try {
					if (mFileWriter != null) {
						mFileWriter.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 写到logPushServiceFile.txt
	 */
	public static void logPushServiceFile(String log) {
		// Same flow as logFile, writing logPushServiceFile.txt and storing its creation time under
		// "pushFile_txt_time".
		boolean flag = PreferencesManager.getInstance().getBoolean("logswitch", false);
		if(flag){
			FileWriter mFileWriter = null; 
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Calendar nowTime = Calendar.getInstance();
			try {
				File outFile = new File(EsurfingApplication.ROOT_PATH + "logPushServiceFile.txt");
				if(!outFile.exists()){
					PreferencesManager.getInstance().putLong("pushFile_txt_time",System.currentTimeMillis());
					outFile.createNewFile();
				}
				mFileWriter = new FileWriter(outFile, true);
				mFileWriter.write(sdf.format(nowTime.getTime())+":"+log+"\n");
			} catch (IOException e) {
			} finally {
				try {
					if (mFileWriter != null) {
						mFileWriter.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
