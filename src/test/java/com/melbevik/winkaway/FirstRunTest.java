package com.melbevik.winkaway;

import static org.junit.Assert.assertEquals;

import com.melbevik.winkaway.ui.RecentScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

	@Test
	public void firstRunSavesTheCategoriesAndListsThem() throws Exception {
		RecentScreen screen = TestSupport.launch().get();
		assertEquals("[Love, Wish, Holiday, Other, NEW, Birthday]", TestSupport.rows(screen).toString());
	}
}
