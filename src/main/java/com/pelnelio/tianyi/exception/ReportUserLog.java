package com.pelnelio.tianyi.exception;

import android.os.Handler;
import android.os.Message;

import com.pelnelio.tianyi.EsurfingApplication;
import com.pelnelio.tianyi.asynctask.SocketUploadVideo;
import com.pelnelio.tianyi.utils.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * 上传用户的日志文件（ROOT_PATH 下的 logFile.txt、logNumFile.txt、logPushServiceFile.txt）。
 * The file goes through the app's upload service in chunks, as the other uploads do, and is
 * stored under "phone_fileName". Runs on the caller's thread; the caller starts a worker thread.
 */
public class ReportUserLog {
	private static final int PART_SIZE = 30000;

	/**
	 * Answers the handler with what 7000 (arg1 = type) when the whole file was accepted, or what
	 * 7001 with the reason in obj.
	 *
	 * @param type 0 定时定位日志, 1 短号日志, 其他 推送日志
	 */
	public static void uploadFile(Handler handler, int type, String userPhone, String fileName) {
		String error = upload(userPhone, fileName);
		Message msg;
		if (error == null) {
			msg = handler.obtainMessage(7000, type, 0);
		} else {
			msg = handler.obtainMessage(7001, type, 0, getLogName(type) + error);
		}
		handler.sendMessage(msg);
	}

	private static String getLogName(int type) {
		if (type == 0) {
			return "定时定位日志文件";
		} else if (type == 1) {
			return "短号日志文件";
		}
		return "推送日志文件";
	}

	/**
	 * @return null on success, else the reason shown to the user
	 */
	private static String upload(String userPhone, String fileName) {
		File file = new File(EsurfingApplication.ROOT_PATH + fileName);
		if (!file.isFile()) {
			return "不存在";
		}
		if (file.length() == 0) {
			return "为空";
		}
		String ext = "";
		int dot = fileName.lastIndexOf(".");
		if (dot >= 0) {
			ext = fileName.substring(dot + 1);
		}
		SocketUploadVideo upload = new SocketUploadVideo();
		FileChannel fcin = null;
		try {
			upload.transport.open();
			fcin = new FileInputStream(file).getChannel();
			ByteBuffer part = ByteBuffer.allocate(PART_SIZE);
			String fileSymbol = null;
			while (fcin.read(part) != -1) {
				part.flip();
				if (fileSymbol == null) {
					fileSymbol = upload.client.sendfile_start(part, ext);
					if (fileSymbol == null || fileSymbol.length() == 0) {
						return "上传失败";
					}
				} else if (!upload.client.sendfile_going(part, fileSymbol)) {
					return "上传失败";
				}
				part.clear();
			}
			upload.client.sendfile_end(fileSymbol, userPhone + "_" + fileName);
			return null;
		} catch (IOException e) {
			LogUtil.showLog(ReportUserLog.class, "read " + fileName + ": " + e);
			return "读取失败";
		} catch (Exception e) {
			// Thrift transport and protocol failures
			LogUtil.showLog(ReportUserLog.class, "upload " + fileName + ": " + e);
			return "上传失败，无法连接服务器";
		} finally {
			if (fcin != null) {
				try {
					fcin.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (upload.transport != null) {
				upload.transport.close();
			}
		}
	}
}
