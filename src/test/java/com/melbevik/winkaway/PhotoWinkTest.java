/*
 * Walks the photo wink path: the recent screen opens the camera and gallery screen, whose pick,
 * capture and crop requests are answered with results built in the test. Each accepted picture
 * must reach a compose screen opened as a custom wink. Robolectric records the intents each screen
 * starts, so every step reads the next one and hands back a result for it.
 */
package com.melbevik.winkaway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import android.widget.ImageView;

import com.melbevik.winkaway.ui.CameraAndGalleryScreen;
import com.melbevik.winkaway.ui.RecentScreen;
import com.melbevik.winkaway.ui.WinkComposeScreen;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhotoWinkTest {

	/**
	 * The host has no media store; Android asks it to scan a camera's file output, and this one
	 * finds nothing, so the output stays a file Uri.
	 */
	public static class MediaStoreStandIn extends ContentProvider {
		/**
		 * Any method call gets an empty Bundle.
		 */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			return new Bundle();
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] arguments, String order) {
			// A null cursor makes Utils.getOriginalFilePathFromImageContentPath use the Uri's own
			// path.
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
		public int delete(Uri uri, String selection, String[] arguments) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] arguments) {
			return 0;
		}
	}

	private static CameraAndGalleryScreen openPhotoWink() throws Exception {
		RecentScreen screen = TestSupport.launch().get();
		screen.findViewById(R.id.photoWink).performClick();
		return Robolectric.buildActivity(CameraAndGalleryScreen.class,
				shadowOf(screen).getNextStartedActivity()).setup().get();
	}

	/** Starts the compose screen that the photo screen asked for and returns its picture. */
	private static ImageView composed(CameraAndGalleryScreen photo) {
		// The photo screen must mark the wink as custom.
		Intent intent = shadowOf(photo).getNextStartedActivity();
		assertEquals(true, intent.getBooleanExtra(WinkComposeScreen.IS_CUSTOM_WINK, false));
		return Robolectric.buildActivity(WinkComposeScreen.class, intent).setup().get()
				.findViewById(R.id.winkImage);
	}

	@Test
	public void aPickedGalleryImageOpensAsACustomWink() throws Exception {
		CameraAndGalleryScreen photo = openPhotoWink();
		photo.findViewById(R.id.gallery).performClick();
		Intent pick = shadowOf(photo).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		// A copy of a stub image gives the pick a real file Uri that decodes.
		File picked = File.createTempFile("picked", ".png");
		Files.copy(new File("stubs/content/Holiday/icon.png").toPath(), picked.toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		// Answers the pick intent as the gallery would, with the picked Uri as data.
		shadowOf(photo).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		// A drawable on the picture shows that the file was decoded and passed on.
		assertNotNull(composed(photo).getDrawable());
	}

	@Test
	public void aCameraPictureIsCroppedThenComposed() throws Exception {
		// Registered under the media store's authority before the screen opens, so any query there
		// reaches the class above.
		Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
		CameraAndGalleryScreen photo = openPhotoWink();
		photo.findViewById(R.id.camera).performClick();
		Intent capture = shadowOf(photo).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// The camera writes to the file it was given, so its result carries no data.
		shadowOf(photo).receiveResult(capture, Activity.RESULT_OK, null);

		Intent crop = shadowOf(photo).getNextStartedActivity();
		// A good capture asks for a crop next.
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// A crop result with only a Uri and no bitmap opens nothing.
		shadowOf(photo).receiveResult(crop, Activity.RESULT_OK, new Intent().setData(crop.getData()));
		assertNull(shadowOf(photo).getNextStartedActivity());
		Bitmap cropped = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
		// A result carrying a 400 by 400 bitmap in the data extra does open the compose screen.
		shadowOf(photo).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		assertNotNull(composed(photo).getDrawable());
	}

	@Test
	public void aCancelledPickDoesNothing() throws Exception {
		CameraAndGalleryScreen photo = openPhotoWink();
		photo.findViewById(R.id.gallery).performClick();
		// Cancelling with no data leaves the screen without starting anything.
		shadowOf(photo).receiveResult(shadowOf(photo).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(photo).getNextStartedActivity());
	}
}
