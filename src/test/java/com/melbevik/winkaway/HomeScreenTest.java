package com.melbevik.winkaway;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.melbevik.winkaway.ui.HomeScreen;
import com.melbevik.winkaway.ui.RecentScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	private static String tabs(HomeScreen home) {
		TabWidget tabs = home.findViewById(android.R.id.tabs);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < tabs.getTabCount(); i++) {
			names.append(((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.tabsText)).getText()).append(';');
		}
		return names.toString();
	}

	@Test
	public void openingACategoryShowsATabAndAGridPerSubCategory() throws Exception {
		RecentScreen screen = TestSupport.launch().get();
		HomeScreen home = TestSupport.open(screen, "Holiday");
		assertEquals("Holiday", ((TextView) home.findViewById(R.id.categoryName)).getText());
		assertEquals("Christmas;Easter;New Year;", tabs(home));
		assertEquals(View.VISIBLE, home.findViewById(R.id.rightArrow).getVisibility());
		GridView grid = home.findViewById(R.id.winkGridView);
		assertEquals(2, grid.getAdapter().getCount());
		home.findViewById(R.id.backNavigation).performClick();
		assertEquals(true, home.isFinishing());
	}

	@Test
	public void installingACategoryDownloadsItsTabs() throws Exception {
		RecentScreen screen = TestSupport.launch().get();
		HomeScreen home = TestSupport.open(screen, "Birthday");
		assertEquals("Install;", tabs(home));
		((TabWidget) home.findViewById(android.R.id.tabs)).getChildTabViewAt(0).performClick();
		TestSupport.settle();
		HomeScreen reopened = org.robolectric.Robolectric.buildActivity(HomeScreen.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		assertEquals("Balloons;Cakes;", tabs(reopened));
	}
}
