/*
 * Checks the category screen against the test server: the tabs and grid of an installed category,
 * the Install tab and download of one not installed, the offline toast, turning a disabled
 * category back on, and the two update pushes. A finished download starts the screen again, so
 * tests rebuild that started intent to see the new state. Tests that change the server's content
 * put it back in a finally block.
 */
package com.melbevik.winkaway;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.melbevik.winkaway.dataholders.DownloadStatus;
import com.melbevik.winkaway.managers.WinkBoxManager;
import com.melbevik.winkaway.managers.WinksDownloadManager;
import com.melbevik.winkaway.ui.HomeScreen;
import com.melbevik.winkaway.ui.RecentScreen;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	/**
	 * Each tab's label followed by a semicolon, as in "Christmas;Easter;New Year;".
	 */
	private static String tabs(HomeScreen home) {
		TabWidget tabs = home.findViewById(android.R.id.tabs);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < tabs.getTabCount(); i++) {
			names.append(((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.tabsText)).getText()).append(';');
		}
		return names.toString();
	}

	/**
	 * A category that is not installed shows Install as its only tab, at index 0; settling lets
	 * the download run.
	 */
	private static void tapInstall(HomeScreen home) throws Exception {
		((TabWidget) home.findViewById(android.R.id.tabs)).getChildTabViewAt(0).performClick();
		TestSupport.settle();
	}

	/** The screen that a download started again when it was done. */
	private static HomeScreen reopened(HomeScreen home) throws Exception {
		// Robolectric records the started intent rather than starting it; building it gives the
		// screen as it looks after the download.
		HomeScreen reopened = Robolectric.buildActivity(HomeScreen.class, shadowOf(home).getNextStartedActivity())
				.setup().get();
		TestSupport.settle();
		return reopened;
	}

	@Test
	public void openingACategoryShowsATabAndAGridPerSubCategory() throws Exception {
		HomeScreen home = TestSupport.open(TestSupport.launch().get(), "Holiday");
		assertEquals("Holiday", ((TextView) home.findViewById(R.id.categoryName)).getText());
		assertEquals("Christmas;Easter;New Year;", tabs(home));
		assertEquals(View.VISIBLE, home.findViewById(R.id.rightArrow).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.categoryHasUpdate).getVisibility());
		GridView grid = home.findViewById(R.id.winkGridView);
		// The first tab, Christmas, shows two winks.
		assertEquals(2, grid.getAdapter().getCount());
		home.findViewById(R.id.backNavigation).performClick();
		assertTrue(home.isFinishing());
	}

	@Test
	public void installingACategoryDownloadsItsTabsAndImages() throws Exception {
		HomeScreen home = TestSupport.open(TestSupport.launch().get(), "Birthday");
		assertEquals("Install;", tabs(home));
		tapInstall(home);
		HomeScreen installed = reopened(home);
		assertEquals("Balloons;Cakes;", tabs(installed));
		GridView grid = installed.findViewById(R.id.winkGridView);
		assertEquals(1, grid.getAdapter().getCount());
		// Images land under the winks directory as category/sub-category/file.
		assertTrue(new File(WinksDownloadManager.getWinksDirectory(installed), "Birthday/Balloons/balloons.png").exists());
	}

	@Test
	public void installingOfflineOnlyShowsAToast() throws Exception {
		HomeScreen home = TestSupport.open(TestSupport.launch().get(), "Birthday");
		// Going offline only after the screen is open makes the tap itself meet the lost network.
		TestSupport.goOffline();
		tapInstall(home);
		assertEquals(home.getString(R.string.check_ineternet), ShadowToast.getTextOfLatestToast());
		// The category stays marked as not downloaded.
		assertEquals(DownloadStatus.IS_NOT_DOWNLOADED.getStatusCode(), WinkBoxManager.getCategory("Birthday").CategoryStatus);
	}

	@Test
	public void aDisabledCategoryIsEnabledAgainWithoutADownload() throws Exception {
		RecentScreen screen = TestSupport.launch().get();
		// Deleting an installed category disables it, and its screen then offers Install.
		assertTrue(TestSupport.delete(screen, "Holiday"));
		HomeScreen home = TestSupport.open(screen, "Holiday");
		assertEquals("Install;", tabs(home));
		// With the server stopped the tabs still come back, so turning the category on needs no
		// download; the server is restarted whatever happens.
		TestSupport.server.stop();
		try {
			tapInstall(home);
		} finally {
			TestSupport.server.start();
		}
		assertEquals("Christmas;Easter;New Year;", tabs(reopened(home)));
	}

	@Test
	public void aSubCategoryUpdateBringsDownTheChangedImage() throws Exception {
		RecentScreen screen = TestSupport.launch().get();
		File tree = new File(TestSupport.content, "Holiday/Christmas/tree.png");
		// The first bytes are kept so the finally block can put the server's file back.
		byte[] original = Files.readAllBytes(tree.toPath());
		byte[] changed = Files.readAllBytes(new File(TestSupport.content, "Birthday/Cakes/cake.png").toPath());
		try {
			// The server's Christmas tree now holds the cake image, so the downloaded copy can be
			// compared byte by byte.
			Files.write(tree.toPath(), changed);
			PushTest.push("{\"event\":\"subCategoryHasUpdate\",\"categoryName\":\"Holiday\",\"subCategoryName\":\"Christmas\"}");
			HomeScreen home = TestSupport.open(screen, "Holiday");
			// The push marks the sub-category, and the screen shows both the indicator and the
			// update button.
			assertEquals(View.VISIBLE, home.findViewById(R.id.updateIndicator).getVisibility());
			View update = home.findViewById(R.id.update);
			assertEquals(View.VISIBLE, update.getVisibility());
			update.performClick();
			TestSupport.settle();
			// After the update, the rebuilt screen hides the button.
			assertEquals(View.GONE, reopened(home).findViewById(R.id.update).getVisibility());
			File local = new File(WinksDownloadManager.getWinksDirectory(home), "Holiday/Christmas/tree.png");
			assertArrayEquals(changed, Files.readAllBytes(local.toPath()));
		} finally {
			Files.write(tree.toPath(), original);
		}
	}

	@Test
	public void aCategoryUpdateDownloadsTheCategoryAgain() throws Exception {
		RecentScreen screen = TestSupport.launch().get();
		// A push for the whole category shows the category update button instead.
		PushTest.push("{\"event\":\"categoryHasUpdate\",\"categoryName\":\"Holiday\"}");
		HomeScreen home = TestSupport.open(screen, "Holiday");
		View update = home.findViewById(R.id.categoryHasUpdate);
		assertEquals(View.VISIBLE, update.getVisibility());
		update.performClick();
		TestSupport.settle();
		assertEquals(View.GONE, reopened(home).findViewById(R.id.categoryHasUpdate).getVisibility());
		// After downloading again, the category is marked as downloaded.
		assertEquals(DownloadStatus.IS_DOWNLOADED.getStatusCode(), WinkBoxManager.getCategory("Holiday").CategoryStatus);
	}
}
