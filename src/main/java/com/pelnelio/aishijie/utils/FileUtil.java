/*
 * Static helpers for the app's file storage: checks on external storage, reading and writing
 * cached text files under VideoApplication.TEMP_FILE_PATH, and deleting cached files.
 * clearCacheData empties the two temp folders named in VideoApplication. clearInnerCacheData
 * empties folders under the app's internal files directory and, when asked, prunes old downloads
 * through delOldFiles. Most failures are printed or swallowed rather than reported to callers.
 */
package com.pelnelio.aishijie.utils;

import android.os.Environment;
import android.os.StatFs;

import com.pelnelio.aishijie.VideoApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileUtil {
	
	public static boolean isSDExist() {
		String sdCardState = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(sdCardState);
	}
	
	public static boolean isAvaiableSpace(int sizeMb) {

		boolean ishasSpace = false;

		if ( Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED ) ) {
			String sdcard = Environment.getExternalStorageDirectory().getPath();

			StatFs statFs = new StatFs( sdcard ); 

			long blockSize = statFs.getBlockSize();

			long blocks = statFs.getAvailableBlocks();

			// Integer division truncates to whole megabytes: 1000 free blocks of 4096 bytes are
			// 4,096,000 bytes, which gives 3 MB, not 3.9.
			long availableSpare = (blocks * blockSize) / (1024 * 1024);  

			if ( availableSpare >= sizeMb ) {
				ishasSpace = true;
			}
		}
		return ishasSpace;
	}


	public static void createDir(String path){
		File mFile=new File(path);
		if(!mFile.exists()){
			mFile.mkdirs();
		}
	}


	/**
	 * Lines are joined without their line breaks because readLine drops them. On any error the
	 * text read so far is returned, which may be empty.
	 */
	public static String getHtmlFromLocal(String fname) {
		StringBuffer tempData = new StringBuffer();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(
					new FileInputStream(VideoApplication.TEMP_FILE_PATH+
							fname)));
			String data = null;
			while ((data = reader.readLine()) != null) {
				tempData.append(data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if(reader!=null)
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return tempData.toString();
	}
	/**
	 * Only a newly created file receives val, so a later call cannot refresh a cached page.
	 * IOExceptions while creating or writing are ignored.
	 */
	public static void saveHtmlToLocal(String fname,String val){
		FileWriter mFileWriter=null;
		try{
			File file=new File(VideoApplication.TEMP_FILE_PATH+fname);
			if(!file.exists()){
				file.createNewFile();
			}else{
				// an existing file is left untouched
				return;
			}
			mFileWriter=new FileWriter(file,true);
			mFileWriter.write(val);
		}catch (IOException e) {
		}finally{
			if(mFileWriter!=null)
				try {
					mFileWriter.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}
	/**
	 * 删除一组文件
	 * @param files
	 */
	public static void delFiles(File[] files){
		// Deletes only the direct entries. A null array, which listFiles returns for a missing
		// folder, is skipped, and File.delete does not remove a non-empty directory.
		if(files!=null){
			for(int i=0;i<files.length;i++){
				if(files[i].exists()){
					files[i].delete();
				}
			}
		}
	}
	/**
	 * 清除缓存
	 */
	public static void clearCacheData(){
		File picFiles=new File(VideoApplication.TEMP_PIC_PATH);
		if(picFiles.exists()){
			delFiles(picFiles.listFiles());
		}
		
		File fileFiles=new File(VideoApplication.TEMP_FILE_PATH);
		if(fileFiles.exists()){
			delFiles(fileFiles.listFiles());
		}
	}
	/** 清除内部视频资源缓存 ps 48小时删除（package/files目录）*/
	public static void clearInnerCacheData(boolean clearAll){
		try{
			String packagePath=VideoApplication.getAppInstace().getApplicationContext().getFilesDir().getAbsolutePath();
			File tempFile=new File(packagePath+"/aishijie_temp_file/");
			delFiles(tempFile.listFiles());
			
			File picFile=new File(packagePath+"/aishijie_temp_pic/");
			delFiles(picFile.listFiles());
			
			if(clearAll){//全部清理
				File crashFile=new File(packagePath+"/crash/");
				delFiles(crashFile.listFiles());
				
				//判断下载数据，有无超过多少时间（默认48小时），如果超过 则删除
				File downFile=new File(packagePath+"/aishijie_download_file/");
				File[] files=downFile.listFiles();
				if(files!=null){
					for(File tFile:files){
						// 172800000 ms is 48 × 3600 × 1000; each entry is judged by its
						// last-modified time.
						delOldFiles(tFile, 172800000);
					}
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Deletes plain files whose last-modified time is more than timeToOld milliseconds before now,
	 * recursing into subdirectories. Directories found inside a folder are kept even when they end
	 * up empty.
	 */
	public static void delOldFiles(File file,long timeToOld){
		if(file.exists()){
			if(file.isDirectory()){
				File[] files=file.listFiles();
				for(File f:files){
					if(f.isDirectory()){
						delOldFiles(f, timeToOld);
					}else{
						long stime=System.currentTimeMillis();
						long ftime=f.lastModified();
						if(stime-ftime>timeToOld){
							f.delete();
						}
					}
				}
			} else {
				long stime=System.currentTimeMillis();
				long ftime=file.lastModified();
				if(stime-ftime>timeToOld){
					file.delete();
				}
			}
		}
	}
}
