package com.pelnelio.tianyi.exception;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.pelnelio.tianyi.EsurfingApplication;
import com.pelnelio.tianyi.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 全局异常处理：程序未捕获的异常写入日志目录（ROOT_PATH/crash/）下的崩溃日志文件，再交给系统默认的处理器。
 */
public class CrashHandlerException implements Thread.UncaughtExceptionHandler {
	private static CrashHandlerException instance_ = null;

	private Context context_ = null;
	private Thread.UncaughtExceptionHandler defaultHandler_ = null;

	private CrashHandlerException() {
	}

	public static synchronized CrashHandlerException getInstance() {
		if (instance_ == null) {
			instance_ = new CrashHandlerException();
		}
		return instance_;
	}

	/**
	 * 注册为默认的未捕获异常处理器，原来的处理器保留下来，写完日志后交给它
	 */
	public void init(Context context) {
		context_ = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if (current != this) {
			defaultHandler_ = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			saveCrashInfo(thread, ex);
		} catch (Throwable t) {
			// writing the log must never hide the original crash
		}
		if (defaultHandler_ != null) {
			defaultHandler_.uncaughtException(thread, ex);
		}
	}

	/**
	 * Writes one file crash-yyyyMMdd-HHmmss.txt with the version, the device and the stack trace.
	 * Returns the file, or null if it could not be written.
	 */
	private File saveCrashInfo(Thread thread, Throwable ex) throws IOException {
		StringBuilder sb = new StringBuilder();
		Date now = new Date();
		sb.append("time=").append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(now)).append("\n");
		if (context_ != null) {
			try {
				PackageInfo pi = context_.getPackageManager().getPackageInfo(context_.getPackageName(), 0);
				sb.append("versionName=").append(pi.versionName).append("\n");
				sb.append("versionCode=").append(pi.versionCode).append("\n");
			} catch (PackageManager.NameNotFoundException e) {
				// version unknown
			}
		}
		sb.append("model=").append(Build.MODEL).append("\n");
		sb.append("sdk=").append(Build.VERSION.SDK_INT).append("\n");
		sb.append("thread=").append(thread == null ? "" : thread.getName()).append("\n\n");
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		ex.printStackTrace(pw);
		pw.close();
		sb.append(sw.toString());

		File dir = new File(EsurfingApplication.ROOT_PATH, "crash");
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		File file = new File(dir, "crash-" + new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINA).format(now) + ".txt");
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(sb.toString().getBytes("UTF-8"));
		} finally {
			out.close();
		}
		LogUtil.showLog(CrashHandlerException.class, "crash log: " + file.getAbsolutePath());
		return file;
	}
}
