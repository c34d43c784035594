/*
 * Checks what the first launch of the recent screen stores and lists: with the test server up,
 * with it down, and with the device offline.
 */
package com.melbevik.winkaway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.melbevik.winkaway.managers.WinkBoxManager;
import com.melbevik.winkaway.ui.RecentScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

	@Test
	public void firstRunSavesTheCategoriesAndListsThem() throws Exception {
		RecentScreen screen = TestSupport.launch().get();
		assertEquals("[Love, Wish, Holiday, Other, NEW, Birthday]", TestSupport.rows(screen).toString());
		// ORed over every dialog shown during the run, so the progress dialog is found even once
		// it has closed.
		boolean initializing = false;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			initializing |= dialog instanceof ProgressDialog
					&& "Initializing...".equals(shadowOf((ProgressDialog) dialog).getMessage().toString());
		}
		assertTrue(initializing);
		long holiday = WinkBoxManager.getCategoryId("Holiday");
		// Christmas holds two winks.
		assertEquals(2, WinkBoxManager.getWinks(holiday, WinkBoxManager.getSubCategoryId(holiday, "Christmas")).size());
		// Easter's bunny is deleted in the content, so only its egg is shown.
		assertEquals(1, WinkBoxManager.getWinks(holiday, WinkBoxManager.getSubCategoryId(holiday, "Easter")).size());
		// Love's winks fetched with the false flag match the list of all its custom winks in
		// number.
		assertEquals(WinkBoxManager.getAllLoveCategoryCustomWinks().size(),
				WinkBoxManager.getWinks(WinkBoxManager.getCategoryId("Love"), false).size());
	}

	@Test
	public void withTheServerDownTheFirstRunStillBuildsTheLocalCategories() throws Exception {
		// Starting and then stopping leaves the server set up but not answering; the finally block
		// starts it again for later tests.
		TestSupport.startServer();
		TestSupport.server.stop();
		try {
			RecentScreen screen = TestSupport.launch().get();
			// Only these three categories are built without the server.
			assertEquals("[Love, Wish, Other]", TestSupport.rows(screen).toString());
		} finally {
			TestSupport.server.start();
		}
	}

	@Test
	public void aFirstRunOfflineAsksForTheInternetAndOkClosesTheScreen() throws Exception {
		// The device is offline before the screen is built.
		TestSupport.goOffline();
		RecentScreen screen = Robolectric.buildActivity(RecentScreen.class).setup().get();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(screen.getString(R.string.check_ineternet_title), shadowOf(dialog).getTitle());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// OK on the dialog finishes the screen, and no category has been saved, so the count is
		// zero.
		assertTrue(screen.isFinishing());
		assertEquals(0, WinkBoxManager.getAllCategoriesCount());
	}
}
