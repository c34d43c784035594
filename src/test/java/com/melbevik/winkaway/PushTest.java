/*
 * Tests how the app reacts to push messages. push delivers a message the way a GCM receive
 * broadcast arrives, builds the service that the app's receiver starts for it, and drains the
 * service's looper and then the main looper. The test's effects are therefore in place before it
 * asserts. Each test first launches the recent screen through TestSupport, which starts the
 * content server's replacement and waits for the first sync. It then checks either the list rows
 * or the records that WinkBoxManager returns.
 */
package com.melbevik.winkaway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.melbevik.winkaway.dataholders.DownloadStatus;
import com.melbevik.winkaway.managers.WinkBoxManager;
import com.melbevik.winkaway.ui.RecentScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/** Sends a push as the message service does and lets the service handle it. */
	static void push(String message) {
		Application app = RuntimeEnvironment.getApplication();
		// The JSON text goes in the "message" extra, with the app's package name as the category;
		// a null message gives an extra whose value is null.
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
				.addCategory(app.getPackageName()).putExtra("message", message));
		// The broadcast is delivered only when the main looper runs, so it must be idled before
		// the started service can be read.
		shadowOf(Looper.getMainLooper()).idle();
		// This is the intent the receiver started while the looper ran, and it becomes the
		// service's own intent.
		Intent handedOn = shadowOf(app).getNextStartedService();
		// startCommand passes flags 0 and start id 1; the message is handled on the service's
		// worker looper, not during this call.
		GcmIntentService service = Robolectric.buildService(GcmIntentService.class, handedOn)
				.create().startCommand(0, 1).get();
		// mServiceLooper is IntentService's private worker looper, so reflection reaches it;
		// idling it handles the intent.
		shadowOf((Looper) ReflectionHelpers.getField(service, "mServiceLooper")).idle();
		// Anything the handler posted back to the main thread runs only after this last idle.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void deleteAndEnableCategoryTakeItOffTheListAndBack() throws Exception {
		RecentScreen screen = TestSupport.launch().get();
		push("{\"event\":\"deleteCategory\",\"deleteCategoryName\":\"Holiday\"}");
		// No extra wait is needed here, because push has already drained both loopers.
		assertFalse(TestSupport.rows(screen).contains("Holiday"));
		push("{\"event\":\"enableCategory\",\"enableCategoryName\":\"Holiday\"}");
		assertTrue(TestSupport.rows(screen).contains("Holiday"));
	}

	@Test
	public void imagePushesDeleteAndRestoreImages() throws Exception {
		TestSupport.launch();
		push("{\"event\":\"deleteImage\",\"deleteImagePath\":\"/Holiday/Christmas/tree.png\"}");
		assertTrue(WinkBoxManager.getWinkImage("/Holiday/Christmas/tree.png").IsDeleted);
		// One push can both restore and delete: each entry's isDelete chooses which, so tree.png
		// comes back and bells.png goes.
		push("{\"event\":\"deleteImagesOrEnableTheImages\",\"deleteImagesOrEnableTheImagesData\":["
				+ "{\"path\":\"/Holiday/Christmas/tree.png\",\"isDelete\":false},"
				+ "{\"path\":\"/Holiday/Christmas/bells.png\",\"isDelete\":true}]}");
		assertFalse(WinkBoxManager.getWinkImage("/Holiday/Christmas/tree.png").IsDeleted);
		assertTrue(WinkBoxManager.getWinkImage("/Holiday/Christmas/bells.png").IsDeleted);
	}

	@Test
	public void updatePushesFlagOnlyDownloadedCategoriesAndTheirSubCategories() throws Exception {
		TestSupport.launch();
		push("{\"event\":\"categoryHasUpdate\",\"categoryName\":\"Holiday\"}");
		push("{\"event\":\"categoryHasUpdate\",\"categoryName\":\"Birthday\"}");
		push("{\"event\":\"subCategoryHasUpdate\",\"categoryName\":\"Love\",\"subCategoryName\":\"Quick Winks\"}");
		// Holiday is downloaded in the test content and Birthday is not, so only Holiday becomes
		// IS_NEED_UPDATE while Birthday keeps IS_NOT_DOWNLOADED.
		assertEquals(DownloadStatus.IS_NEED_UPDATE.getStatusCode(), WinkBoxManager.getCategory("Holiday").CategoryStatus);
		assertEquals(DownloadStatus.IS_NOT_DOWNLOADED.getStatusCode(), WinkBoxManager.getCategory("Birthday").CategoryStatus);
		assertTrue(WinkBoxManager.subCategoriesHasUpdate(WinkBoxManager.getCategoryId("Love")));
	}

	@Test
	public void allCategoriesInfoSavesNewCategoriesAndUnknownOrMalformedPushesChangeNothing() throws Exception {
		RecentScreen screen = TestSupport.launch().get();
		push("{\"event\":\"pushedAllCategoriesInfo\",\"allCategories\":[{\"name\":\"Easter\",\"isDelete\":false,"
				+ "\"CategoryIconPath\":\"/Holiday/icon.png\",\"CategoryPreviewIconPath\":\"/Holiday/preview.png\"}]}");
		// Saving the new category needs more than push's two idles; settle waits until the
		// background pool and the main looper stay quiet.
		TestSupport.settle();
		assertEquals("[Love, Wish, Holiday, Other, NEW, Birthday, Easter]", TestSupport.rows(screen).toString());
		// An unknown category name, truncated JSON and a null message must each leave the list
		// unchanged and must not throw out of push.
		push("{\"event\":\"deleteCategory\",\"deleteCategoryName\":\"Nowhere\"}");
		push("{\"event\":\"deleteCategory\"");
		push(null);
		assertEquals("[Love, Wish, Holiday, Other, NEW, Birthday, Easter]", TestSupport.rows(screen).toString());
	}
}
