package com.pelnelio.tianyi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.pelnelio.tianyi.activity.TabsActivity;
import com.pelnelio.tianyi.testing.App;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): the back end on this machine, the app from its launcher activity, signed in
 * as the seeded user 张伟; prints the main screen's tiles and saves a picture of it.
 * Run with: mvn -B test -Dtest=Start   (not part of the test suite's name pattern)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		App.start();
		try {
			App.device(App.MANY, "860000000000001");
			App.launch();
			TabsActivity tabs = App.next(TabsActivity.class);
			String[] groups = { "日常工作", "协同办公", "个人助理" };
			for (int i = 2; i >= 0; i--) {
				System.out.println(groups[i] + ": " + App.tiles(App.tab(tabs, i)));
			}
			File png = new File(System.getProperty("start.png", "target/main-screen.png"));
			save(tabs, png);
			System.out.println("main screen: " + png.getAbsolutePath());
		} finally {
			App.stop();
		}
	}

	private static void save(Activity activity, File png) throws Exception {
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		png.getAbsoluteFile().getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
