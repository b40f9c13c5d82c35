/*
 * Uploads one crash log file to the server as a multipart/form-data POST. The body is built by
 * hand around a fixed boundary, and the file is streamed into it in 1 KB chunks. The server's
 * reply is then read and logged. Any failure is only logged, so callers never learn whether the
 * upload worked.
 */
package com.pelnelio.aishijie.exception;

import android.util.Log;

import com.pelnelio.aishijie.VideoApplication;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ReportExceptionLog {
	private static String uploadUrl = VideoApplication.SERVER_URL+"error_log_upload.jsp";
	/**
	 * Files are looked up in this crash folder, so callers pass only the file name.
	 */
	private static String filePath = VideoApplication.ROOT_PATH+"crash/";
	
	public static void uploadFile(String uploadFile){
		String end = "\r\n";
		String Hyphens = "--";
		String boundary = "*****";
		String path = filePath + uploadFile;
		try {
			URL url = new URL(uploadUrl);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			con.setRequestMethod("POST");
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Charset", "UTF-8");
			con.setRequestProperty("Content-Type","multipart/form-data;" + "boundary=" + boundary);
			DataOutputStream ds = new DataOutputStream(con.getOutputStream());
			// The part starts with "--" plus the boundary, then its headers, then the empty line
			// written below, and only then the raw file bytes.
			ds.writeBytes(Hyphens + boundary + end);
			ds.writeBytes("Content-Disposition: form-data; "
					+ "name=\"file1\";filename=\"" + uploadFile
					+ "\"" + end);
			ds.writeBytes(end);
			FileInputStream fStream = new FileInputStream(path);
			int bufferSize = 1024;
			byte[] buffer = new byte[bufferSize];
			int length = -1;
			while ((length = fStream.read(buffer)) != -1) {
				ds.write(buffer, 0, length);
			}
			ds.writeBytes(end);
			// "--*****--" closes the whole multipart body.
			ds.writeBytes(Hyphens + boundary + Hyphens + end);
			fStream.close();
			ds.flush();
			// Reading the response waits for the server's reply, and its text only goes to the
			// log.
			InputStream is = con.getInputStream();
			int ch;
			StringBuffer b = new StringBuffer();
			while ((ch = is.read()) != -1) {
				b.append((char) ch);
			}
			Log.e("文件上传", b.toString());
			ds.close();
		} catch (Exception e) {
			Log.e("文件上传", String.valueOf(e.getMessage()), e);
		}
	}
}
