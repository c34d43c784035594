package com.melbevik.winkaway;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets the host run Android's own TabHost: Robolectric's default shadow of it keeps the tabs to
 * itself and never fills the TabWidget, which HomeScreen reads. Named in robolectric.properties,
 * with RealTabSpec for the tab specs that it is handed.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	/**
	 * Empty on purpose: with no shadowed methods, Android's own TabSpec code runs.
	 */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
