/*
 * Tests the recent screen's category list and the buttons around it. Visiting a category adds
 * RECENT and ALL sections, the search box filters rows and headers, and a restart picks up
 * categories added to or deleted from the server's content. Each test launches through TestSupport
 * and reads the list as titles. The tests check long-press delete, the about screen, and the store
 * banner.
 */
package com.melbevik.winkaway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melbevik.winkaway.ui.AboutUsScreen;
import com.melbevik.winkaway.ui.HomeScreen;
import com.melbevik.winkaway.ui.RecentScreen;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecentScreenTest {

	private static List<String> section(List<String> rows, String header) {
		// indexOf gives -1 for a header that isn't shown, and subList then throws, so callers must
		// name a header that is in the list.
		return rows.subList(rows.indexOf(header), rows.size());
	}

	@Test
	public void aVisitBringsRecentAllAndNewSections() throws Exception {
		RecentScreen screen = TestSupport.launch().get();
		HomeScreen home = TestSupport.open(screen, "Love");
		home.findViewById(R.id.backNavigation).performClick();
		// Robolectric does not pass a finished activity's result back by itself, so the test
		// delivers a cancelled result to the recent screen.
		shadowOf(screen).receiveResult(home.getIntent(), Activity.RESULT_CANCELED, null);
		// After one visit both headers appear, and Love is listed twice: under RECENT and again in
		// ALL, where Holiday comes first.
		assertEquals("[RECENT, Love, ALL, Holiday, Love, Wish, Other, NEW, Birthday]",
				TestSupport.rows(screen).toString());
	}

	@Test
	public void theSearchBoxFiltersTheListAndATapOpensTheRowShown() throws Exception {
		RecentScreen screen = TestSupport.launch().get();
		TestSupport.open(screen, "Love");
		screen.refreshCategoryList();
		EditText search = screen.findViewById(R.id.searchText);
		// Matching ignores case: DAY keeps Holiday and Birthday, and a header stays only when one
		// of its rows matches, so RECENT drops out.
		search.setText("DAY");
		assertEquals("[ALL, Holiday, NEW, Birthday]", TestSupport.rows(screen).toString());
		search.setText("bir");
		// With only Birthday left, open taps it at its index in the filtered list, so the tap must
		// open the row shown there.
		assertEquals("Birthday", ((TextView) TestSupport.open(screen, "Birthday").findViewById(R.id.categoryName)).getText());
		search.setText("");
		assertEquals("[RECENT, Love, ALL, Holiday, Love, Wish, Other, NEW, Birthday]",
				TestSupport.rows(screen).toString());
	}

	@Test
	public void theNextStartTakesNewAndDeletedCategoriesFromTheServer() throws Exception {
		// A full run and teardown come before the content changes, so the second launch meets them
		// as changes since the last start.
		TestSupport.launch().pause().stop().destroy();
		File graduation = new File(TestSupport.content, "Graduation");
		File birthdayInfo = new File(TestSupport.content, "Birthday/info.properties");
		try {
			new File(graduation, "Caps").mkdirs();
			Files.copy(new File(TestSupport.content, "Birthday/icon.png").toPath(), new File(graduation, "icon.png").toPath());
			Files.copy(new File(TestSupport.content, "Birthday/preview.png").toPath(), new File(graduation, "preview.png").toPath());
			// Birthday is marked deleted on the server side, while Graduation is a new folder with
			// an icon and preview copied from Birthday.
			Files.write(birthdayInfo.toPath(), "deleted=true\n".getBytes());
			RecentScreen screen = TestSupport.launch().get();
			List<String> rows = TestSupport.rows(screen);
			assertEquals("[NEW, Graduation]", section(rows, "NEW").toString());
			ListView list = screen.findViewById(R.id.listView);
			View row = list.getAdapter().getView(rows.indexOf("Graduation"), null, list);
			// The icon comes from the server's copy, so a drawable here shows it was fetched and
			// decoded.
			assertNotNull(((ImageView) row.findViewById(R.id.categoryIcon)).getDrawable());
		} finally {
			birthdayInfo.delete();
			// The empty name comes last: new File(graduation, "") is the Graduation folder itself,
			// which delete removes only once it is empty.
			for (String name : new String[] { "icon.png", "preview.png", "Caps", "" }) {
				new File(graduation, name).delete();
			}
		}
	}

	@Test
	public void aLongPressDeleteMovesADownloadedCategoryToNew() throws Exception {
		RecentScreen screen = TestSupport.launch().get();
		// Love gives no context menu, so delete returns false; Holiday gets one and then moves
		// into NEW after Birthday.
		assertFalse(TestSupport.delete(screen, "Love"));
		assertTrue(TestSupport.delete(screen, "Holiday"));
		assertEquals("[NEW, Birthday, Holiday]", section(TestSupport.rows(screen), "NEW").toString());
	}

	@Test
	public void aboutShowsTheVersionFromTheRecentAndHomeScreens() throws Exception {
		RecentScreen screen = TestSupport.launch().get();
		screen.findViewById(R.id.aboutUs).performClick();
		Intent about = shadowOf(screen).getNextStartedActivity();
		// The started about intent is built by hand with setup, so that its version text can be
		// read.
		TextView version = Robolectric.buildActivity(AboutUsScreen.class, about).setup().get().findViewById(R.id.version);
		assertEquals("Version 1.0", version.getText().toString());
		HomeScreen home = TestSupport.open(screen, "Love");
		home.findViewById(R.id.aboutUs).performClick();
		// From the home screen, only the class of the started activity is checked.
		assertEquals(AboutUsScreen.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theBannerOpensTheStoreListingAndItsCloseButtonHidesIt() throws Exception {
		RecentScreen screen = TestSupport.launch().get();
		screen.findViewById(R.id.xwinksBannerAd).performClick();
		Intent store = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The banner opens the store listing through a market URI with ACTION_VIEW.
		assertEquals("market://details?id=com.xpress.xwinks", store.getDataString());
		screen.findViewById(R.id.closeXWinksBannerAd).performClick();
		assertEquals(View.GONE, screen.findViewById(R.id.adsLayout).getVisibility());
		// Closing the banner hides the ad layout and sets the list's bottom padding to 0.
		assertEquals(0, screen.findViewById(R.id.listView).getPaddingBottom());
	}
}
