package com.pelnelio.tianyi.asynctask;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pelnelio.tianyi.EsurfingApplication;
import com.pelnelio.tianyi.PreferencesManager;
import com.pelnelio.tianyi.activity.TabsActivity;
import com.pelnelio.tianyi.testing.App;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Files up through the Thrift service and down over HTTP, by the signed-in app (its authorize reply set server_ip). */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {

	private TabsActivity tabs;

	@Before
	public void setUp() throws Exception {
		App.start();
		App.device(App.MANY, "860000000000001");
		App.launch();
		tabs = App.next(TabsActivity.class);
	}

	@After
	public void tearDown() {
		App.stop();
	}

	@Test
	public void filesGoUpWholeAndComeBack() throws Exception {
		assertEquals("127.0.0.1", PreferencesManager.getInstance().getString("server_ip", ""));

		// Both larger than one chunk (SocketUploadFile sends 50000 bytes a call, UploadTask 30000).
		byte[] photo = bytes(120000, 1);
		new SocketUploadFile().fileTrun(write("photo_a.jpg", photo));
		assertArrayEquals(photo, stored("photo_a.jpg"));

		byte[] video = bytes(75000, 2);
		RequestResult result = upload(write("video_b.mp4", video));
		assertNull(result.error);
		assertTrue(result.response.endsWith(".mp4"));
		assertArrayEquals(video, stored(result.response));
		assertArrayEquals(video, stored("video_b.mp4"));

		assertEquals("8005 video_b_copy.mp4", download(App.backend.fileUrl(result.response), "video_b_copy.mp4"));
		assertArrayEquals(video, Files.readAllBytes(new File(EsurfingApplication.ROOT_PATH + "video_b_copy.mp4").toPath()));
		assertEquals("8005 video_b_query.mp4", download(App.backend.fileUrl(result.response) + "?v=1", "video_b_query.mp4"));
	}

	@Test
	public void aMissingFileFailsAndStoresNothing() throws Exception {
		String missing = EsurfingApplication.TEMP_PIC_PATH + "no_such_photo.jpg";
		int before = storedCount();

		assertThrows(IllegalStateException.class, () -> new SocketUploadFile().fileTrun(missing));
		RequestResult result = upload(missing);

		assertTrue(result.error, result.error.startsWith("上传失败"));
		assertNull(result.response);
		assertEquals(before, storedCount());

		assertEquals("9002 下载失败,文件不存在或文件名有误!", download(App.backend.fileUrl("no_such.mp4"), "no_such_copy.mp4"));
		assertTrue(!new File(EsurfingApplication.ROOT_PATH + "no_such_copy.mp4").exists());
	}

	private static byte[] bytes(int size, long seed) {
		byte[] data = new byte[size];
		new Random(seed).nextBytes(data);
		return data;
	}

	/** A file where the app keeps its photos; returns its path. */
	private static String write(String name, byte[] data) throws Exception {
		File file = new File(EsurfingApplication.TEMP_PIC_PATH + name);
		Files.write(file.toPath(), data);
		return file.getPath();
	}

	/** Downloads url as the app's screens do, saved as name; the task's first report ("what obj"). */
	private String download(String url, String name) {
		List<String> reports = new ArrayList<String>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				reports.add(msg.what + " " + msg.obj);
			}
		};
		new DownLoadFileAsyncTask(handler, new ProgressDialog(tabs), name).execute(url);
		App.until(() -> !reports.isEmpty());
		return reports.get(0);
	}

	/** Uploads the file as the app's screens do, and waits for the task's result. */
	private static RequestResult upload(String path) {
		RequestResult[] done = new RequestResult[1];
		UploadTask task = new UploadTask() {
			@Override
			protected void onPostExecute(RequestResult result) {
				super.onPostExecute(result);
				done[0] = result;
			}
		};
		task.path_file = path;
		task.execute();
		App.until(() -> done[0] != null);
		return done[0];
	}

	private static byte[] stored(String name) {
		synchronized (App.backend.state) {
			return App.backend.state.files.get(name);
		}
	}

	private static int storedCount() {
		synchronized (App.backend.state) {
			return App.backend.state.files.size();
		}
	}
}
