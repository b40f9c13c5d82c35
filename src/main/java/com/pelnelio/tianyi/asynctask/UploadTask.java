/*
 * Uploads the file at path_file to the Thrift service on a background thread through a
 * SocketUploadVideo and collects the outcome in a RequestResult. The file goes in chunks of up to
 * 30000 bytes. The first chunk is sent through sendfile_start with the path's extension, later
 * chunks through sendfile_going with the returned symbol, and sendfile_end follows with the base
 * name. path_file must be set before execute, because the execute params are not read.
 */
package com.pelnelio.tianyi.asynctask;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.pelnelio.tianyi.utils.LogUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import org.apache.thrift.transport.TTransportException;

public class UploadTask extends AsyncTask<String, Integer, RequestResult> {
	
	/**
	 * Static, so this one slot is shared by every UploadTask instance.
	 */
	private static FileChannel fcin = null;
	
	/**
	 * Set true when doInBackground starts and false in onPostExecute; clearing it from elsewhere
	 * stops the upload after the current chunk, with a cancel error.
	 */
	public boolean isUploading_=false;
	
	public String path_file=null;
	
	public UploadTask() {
		super();
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected RequestResult doInBackground(String... params) {
		isUploading_=true;
		RequestResult requestRet = new RequestResult();
		SocketUploadVideo upload = new SocketUploadVideo();
		try {
			
			String path = path_file;
			
			LogUtil.showPrint("上传path="+path);
			upload.transport.open();
			
			long lenghtOfFile = 0;
			long total = 0;

			ByteBuffer _img_part = ByteBuffer.allocate(30000);
			
			try {
				LogUtil.showPrint("--"+path);
				fcin = new FileInputStream(path).getChannel();
				
				// The file size is the denominator for the progress percentage.
				lenghtOfFile = fcin.size();
				
			} catch (FileNotFoundException e) {
				if (upload.transport != null) {
					upload.transport.close();
				}
				e.printStackTrace();
				requestRet.error = "上传的文件不存在或路径不正确定!";
			}

			boolean is_start = true;
			boolean is_ok = false;
			boolean is_going = false;
			String fileSymbol = null;
			
			try {
				
				int count;
				while (fcin!=null&&(count=fcin.read(_img_part)) != -1) {
				
					_img_part.flip();
					
					if(is_start){
						// The type sent is the text after the last '.', e.g. "/sdcard/clip.mp4"
						// gives "mp4".
						fileSymbol= upload.client.sendfile_start(_img_part,path.substring(path.lastIndexOf(".") + 1));
						is_start=false;
					}else{
						is_going = true;
						is_ok = upload.client.sendfile_going(_img_part,fileSymbol);
						if (!is_ok) {
							break;
						}
					}
					
					_img_part.clear();
					
					total += count;
					
					// For example, 60000 of 150000 bytes gives 6000000 / 150000 = 40;
					// onProgressUpdate is empty, so this has no visible effect.
					publishProgress((int) ((total * 100) / lenghtOfFile));
					
					if(!isUploading_){
						if(fcin!=null){
							fcin.close();
						}
						requestRet.error = "上传已取消!";
						return requestRet;
					}
				}

				// The upload fails if a going chunk was rejected or nothing was sent; an empty
				// file reads -1 at once, so fileSymbol stays null.
				if ((!is_ok && is_going ) || fileSymbol == null) {
					requestRet.error = "上传失败!";
				}else{
					
					upload.client.sendfile_end(fileSymbol,path.substring(path.lastIndexOf("/") + 1));
					
				}
				// The symbol is stored even when error is set, so readers must check error first,
				// as onPostExecute does.
				requestRet.response = fileSymbol;
				if(fcin!=null){
					  fcin.close();
				}
				
			} catch (IOException e) {
				e.printStackTrace();
				requestRet.error = "上传失败,文件IO异常!";
				return requestRet;
			}
		} catch (TTransportException e) {
			e.printStackTrace();
			requestRet.error = "连接服务器失败!";
		} catch (Exception e) {
			e.printStackTrace();
			requestRet.error = "未知错误!";
		} finally {
			if(upload.transport!=null){
				upload.transport.close();
			}
		}

		return requestRet;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
	}

	@Override
	protected void onPostExecute(RequestResult requestRet) {

		isUploading_=false;
		
		if (null != requestRet) {
			
			if (requestRet.error == null) {
				if (!TextUtils.isEmpty(requestRet.response)) {
					LogUtil.showPrint("upload response: " + requestRet.response);
				}
			}
		}
	}
	
}
