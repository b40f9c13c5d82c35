package com.pelnelio.aishijie.asynctask;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.pelnelio.aishijie.VideoApplication;
import com.pelnelio.aishijie.logic.localcache.util.MD5Util;
import com.pelnelio.aishijie.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络图片加载：在后台线程下载并缩放到指定大小，放入内存缓存，原图存于
 * VideoApplication.TEMP_PIC_PATH（文件名为地址的 MD5），在主线程设置到 ImageView。
 * 列表中被复用的 ImageView 只显示最后一次请求的图片。
 */
public enum BitmapManager {
	INSTANCE;

	private static final String TAG = "BitmapManager";

	private final LruCache<String, Bitmap> memoryCache_;
	private final Map<ImageView, String> imageViews_ = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final ExecutorService pool_ = Executors.newFixedThreadPool(3);
	private final Handler mainHandler_ = new Handler(Looper.getMainLooper());

	BitmapManager() {
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		memoryCache_ = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}

	/**
	 * 加载 url 的图片到 imageView，缩放为 width x height；url 为空时不做任何事
	 */
	public void loadBitmap(final String url, final ImageView imageView, final int width, final int height) {
		if (TextUtils.isEmpty(url) || imageView == null) {
			return;
		}
		final String key = url + "#" + width + "x" + height;
		imageViews_.put(imageView, key);
		Bitmap bitmap = memoryCache_.get(key);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		pool_.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap result = getBitmap(url, width, height);
				if (result == null) {
					return;
				}
				memoryCache_.put(key, result);
				mainHandler_.post(new Runnable() {
					@Override
					public void run() {
						// 该 ImageView 此后又请求了别的图片时不再设置
						if (key.equals(imageViews_.get(imageView))) {
							imageView.setImageBitmap(result);
						}
					}
				});
			}
		});
	}

	private Bitmap getBitmap(String url, int width, int height) {
		try {
			byte[] data = readCache(url);
			boolean fromNet = false;
			if (data == null) {
				data = download(url);
				fromNet = true;
			}
			Bitmap bitmap = decode(data, width, height);
			// 只保存能解码的图片
			if (bitmap != null && fromNet) {
				writeCache(url, data);
			}
			return bitmap;
		} catch (IOException e) {
			LogUtil.showLog(TAG, "load " + url + " failed: " + e);
			return null;
		}
	}

	private File getCacheFile(String url) {
		if (VideoApplication.TEMP_PIC_PATH == null) {
			return null;
		}
		return new File(VideoApplication.TEMP_PIC_PATH, MD5Util.getInstance().toHashHexStr(url));
	}

	private byte[] readCache(String url) throws IOException {
		File file = getCacheFile(url);
		if (file == null || !file.exists()) {
			return null;
		}
		return readAll(new FileInputStream(file));
	}

	private void writeCache(String url, byte[] data) {
		File file = getCacheFile(url);
		if (file == null) {
			return;
		}
		FileOutputStream out = null;
		try {
			file.getParentFile().mkdirs();
			out = new FileOutputStream(file);
			out.write(data);
		} catch (IOException e) {
			LogUtil.showLog(TAG, "save " + file + " failed: " + e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}

	private byte[] download(String url) throws IOException {
		URLConnection conn = new URL(url).openConnection();
		conn.setConnectTimeout(20 * 1000);
		conn.setReadTimeout(20 * 1000);
		return readAll(conn.getInputStream());
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/**
	 * 先按需要的大小抽样解码，再缩放到 width x height
	 */
	private static Bitmap decode(byte[] data, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		int sampleSize = 1;
		while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
			sampleSize *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		if (bitmap == null) {
			return null;
		}
		if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
			if (scaled != bitmap) {
				bitmap.recycle();
			}
			bitmap = scaled;
		}
		return bitmap;
	}
}
