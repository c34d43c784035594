package com.melbevik.winkaway;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.melbevik.winkaway.ui.RecentScreen;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start (see README): runs the app in its host, Robolectric, against the content server's
 * replacement, prints the rows of the category list and writes target/recent-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

	@Test
	public void start() throws Exception {
		RecentScreen screen = TestSupport.launch().get();
		for (String row : TestSupport.rows(screen)) {
			System.out.println("ROW " + row);
		}
		View decor = screen.getWindow().getDecorView();
		// The decor's size comes from the 360 by 640 dp screen set in @Config; native graphics
		// make the pixels real.
		Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(picture));
		// Relative to the working directory; the target folder must already exist.
		try (OutputStream out = new FileOutputStream("target/recent-screen.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen picture: target/recent-screen.png");
	}
}
