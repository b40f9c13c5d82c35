package com.pelnelio.tianyi.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.Robolectric;

/**
 * The camera app, for screens that start ACTION_IMAGE_CAPTURE with a file in EXTRA_OUTPUT. Android
 * hands such a file of an app that targets an API below 30 to the media provider (MediaStore.scanFile,
 * its "scan_file" call) while the intent starts; Robolectric has no media provider, so install() puts
 * one in that answers with the file itself.
 */
public final class Camera {

	private Camera() {}

	public static class Media extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	public static void install() {
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
	}

	/** Takes the photo that the app's last started intent asks for and returns it to the caller. */
	public static void shoot(Activity caller) throws IOException {
		Intent camera = shadowOf(App.app()).getNextStartedActivity();
		if (camera == null || !MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.getAction())) {
			throw new AssertionError("the camera was not started: " + camera);
		}
		File f = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(caller).receiveResult(camera, Activity.RESULT_OK, null);
	}
}
