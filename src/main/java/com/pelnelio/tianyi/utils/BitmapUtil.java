package com.pelnelio.tianyi.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.pelnelio.tianyi.EsurfingApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 拍照图片处理
 */
public class BitmapUtil {

	/** 照片文件名前缀与后缀，delImageFile 只删这样命名的文件 */
	private static final String PHOTO_PREFIX = "IMG_";
	private static final String PHOTO_SUFFIX = ".jpg";

	/** 上传分辨率（用户的 resolution：高/中/低）对应的长边像素，其它值按“低” */
	private static final int SIDE_HIGH = 1280;
	private static final int SIDE_MIDDLE = 960;
	private static final int SIDE_LOW = 640;

	private static final int JPEG_QUALITY = 80;

	/**
	 * 照片文件名，如 IMG_20240102_153045.jpg
	 */
	public static String _getPhotoFilename(Date date) {
		return PHOTO_PREFIX + new SimpleDateFormat("yyyyMMdd_HHmmss").format(date) + PHOTO_SUFFIX;
	}

	/**
	 * 读取相机写入 path（即 uri 所指文件）的照片，按 resolution 缩到长边不超过对应像素，
	 * 缩后的 JPEG 写回 path（上传读的就是这个文件），返回缩后的图。没有照片时返回 null。
	 */
	public static Bitmap getBitmap(Context context, Uri uri, String path, String resolution) {
		if (TextUtils.isEmpty(path) && uri != null) {
			path = uri.getPath();
		}
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		File file = new File(path);
		if (!file.exists() || file.length() == 0) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		int maxSide = getMaxSide(resolution);
		int longSide = Math.max(opts.outWidth, opts.outHeight);
		int sample = 1;
		while (longSide / (sample * 2) >= maxSide) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap == null) {
			return null;
		}
		longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (longSide > maxSide) {
			float scale = (float) maxSide / longSide;
			int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
			int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
			if (scaled != bitmap) {
				bitmap.recycle();
			}
			bitmap = scaled;
		}
		if (!writeJpeg(bitmap, file)) {
			LogUtil.showPrint("照片写回失败:" + path);
		}
		return bitmap;
	}

	/**
	 * 删除目录下由 _getPhotoFilename 命名的照片（不进入子目录）
	 */
	public static void delImageFile(String dir) {
		if (dir == null) {
			return;
		}
		File[] files = new File(dir).listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			String name = f.getName();
			if (f.isFile() && name.startsWith(PHOTO_PREFIX) && name.endsWith(PHOTO_SUFFIX)) {
				f.delete();
			}
		}
	}

	/**
	 * 图片存为 TEMP_PIC_PATH 下的 JPEG，返回文件名（调用方在前面加 TEMP_PIC_PATH）；失败返回 null
	 */
	public static String saveImgFromBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		FileUtils.createDir(EsurfingApplication.TEMP_PIC_PATH);
		File file = new File(EsurfingApplication.TEMP_PIC_PATH, _getPhotoFilename(new Date()));
		if (!writeJpeg(bitmap, file)) {
			return null;
		}
		return file.getName();
	}

	private static int getMaxSide(String resolution) {
		if ("高".equals(resolution)) {
			return SIDE_HIGH;
		} else if ("中".equals(resolution)) {
			return SIDE_MIDDLE;
		}
		return SIDE_LOW;
	}

	private static boolean writeJpeg(Bitmap bitmap, File file) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			return bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
