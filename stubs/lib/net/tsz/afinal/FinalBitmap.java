// Stand-in for the afinal library's FinalBitmap: loads images from a local file path or an
// http(s) URL on worker threads and shows them in views. The view shows the loading image at
// once, then the image (sampled down to the requested size, or the screen's), or the load-fail
// image when it cannot be had. One instance per process, as create() returns in afinal.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class FinalBitmap {

	private static final String TAG = "FinalBitmap";
	private static final int TIMEOUT = 10000;

	private static FinalBitmap instance;

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final ExecutorService loader = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "FinalBitmap");
			t.setDaemon(true);
			return t;
		}
	});
	/** The latest request of each view (main thread only): a reused view shows only its newest image. */
	private final Map<View, Object> requests = new WeakHashMap<View, Object>();
	private int loadingImage;
	private int loadfailImage;

	private FinalBitmap(Context context) {
		this.context = context;
	}

	public static synchronized FinalBitmap create(Context ctx) {
		if (instance == null) {
			instance = new FinalBitmap(ctx.getApplicationContext());
		}
		return instance;
	}

	public FinalBitmap configLoadingImage(int resId) {
		loadingImage = resId;
		return this;
	}

	public FinalBitmap configLoadfailImage(int resId) {
		loadfailImage = resId;
		return this;
	}

	public void display(View view, String uri) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		display(view, uri, dm.widthPixels, dm.heightPixels);
	}

	public void display(final View view, final String uri, final int width, final int height) {
		if (view == null || TextUtils.isEmpty(uri)) {
			return;
		}
		final int failImage = loadfailImage;
		final Object request = new Object();
		requests.put(view, request);
		showResource(view, loadingImage);
		loader.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					bitmap = load(uri, width, height);
				} catch (IOException | RuntimeException e) {
					Log.w(TAG, "cannot load " + uri + ": " + e);
				}
				final Bitmap result = bitmap;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (requests.get(view) != request) {
							return;
						}
						requests.remove(view);
						if (result == null) {
							showResource(view, failImage);
						} else if (view instanceof ImageView) {
							((ImageView) view).setImageBitmap(result);
						} else {
							view.setBackground(new BitmapDrawable(context.getResources(), result));
						}
					}
				});
			}
		});
	}

	private static void showResource(View view, int resId) {
		if (resId == 0) {
			return;
		}
		if (view instanceof ImageView) {
			((ImageView) view).setImageResource(resId);
		} else {
			view.setBackgroundResource(resId);
		}
	}

	private static Bitmap load(String uri, int width, int height) throws IOException {
		byte[] data;
		if (uri.startsWith("http://") || uri.startsWith("https://")) {
			HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			try {
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					throw new IOException("HTTP status " + conn.getResponseCode());
				}
				data = readAll(conn.getInputStream());
			} finally {
				conn.disconnect();
			}
		} else {
			data = readAll(new FileInputStream(uri));
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		int sample = 1;
		if (width > 0 && height > 0) {
			while (options.outWidth / (sample * 2) >= width
					&& options.outHeight / (sample * 2) >= height) {
				sample *= 2;
			}
		}
		options.inSampleSize = sample;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
