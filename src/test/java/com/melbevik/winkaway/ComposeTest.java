/*
 * Drives the compose screen of a custom wink under Robolectric. It enters text through the dialog,
 * picks a font, drags the colour strip and taps its last colour, then feeds touch events built in
 * the test to the picture. The checks read private fields of WinkComposeImageView by reflection,
 * so renaming those fields breaks the test. After each step that posts work the main looper is
 * idled, so that work has run before the assertions.
 */
package com.melbevik.winkaway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TabWidget;
import android.widget.TextView;

import com.melbevik.winkaway.ui.HomeScreen;
import com.melbevik.winkaway.ui.WinkComposeScreen;
import com.melbevik.winkaway.views.HorizontalListView;
import com.melbevik.winkaway.views.WinkComposeImageView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ComposeTest {
	/**
	 * Shared by touch: it is set on each ACTION_DOWN and reused by every later event of that
	 * gesture.
	 */
	private long downTime;

	/** Opens the first custom wink of Love as a tap on its grid does. */
	static WinkComposeScreen openCustomWink() throws Exception {
		HomeScreen home = TestSupport.open(TestSupport.launch().get(), "Love");
		((TabWidget) home.findViewById(android.R.id.tabs)).getChildTabViewAt(1).performClick();
		// Lets the tab switch finish before the grid is read.
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid = home.findViewById(R.id.winkGridView);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// Robolectric records the intent the home screen started rather than starting it; building
		// it here creates the compose screen.
		WinkComposeScreen compose = Robolectric.buildActivity(WinkComposeScreen.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return compose;
	}

	private static List<String> hints() {
		List<String> hints = new ArrayList<String>();
		// The window manager's list of window roots covers every window added, dialogs included,
		// so a hint shown in any window is found.
		List<View> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
		for (View root : roots) {
			TextView hint = root.findViewById(R.id.helpText);
			if (hint != null) {
				hints.add(hint.getText().toString());
			}
		}
		return hints;
	}

	private void touch(View view, int action, float... xy) {
		// Each x, y pair becomes one finger whose id is its index, so two pairs make a two-finger
		// event.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		if (action == MotionEvent.ACTION_DOWN) {
			downTime = SystemClock.uptimeMillis();
		}
		// Advancing the clock gives each event a later time than the one before it.
		SystemClock.sleep(20);
		view.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, count,
				properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	private static float value(WinkComposeImageView image, String field) {
		// The fields hold boxed Floats, unboxed here.
		return ReflectionHelpers.<Float>getField(image, field);
	}

	@Test
	public void aCustomWinkTakesTextColourFontAndGestures() throws Exception {
		WinkComposeScreen compose = openCustomWink();
		WinkComposeImageView image = compose.findViewById(R.id.winkImage);
		assertEquals(View.VISIBLE, compose.findViewById(R.id.textAndColorPickerLayout).getVisibility());
		// Before any text exists, only the add-text hint shows.
		assertEquals(List.of(compose.getString(R.string.hint_add_text)), hints());

		compose.findViewById(R.id.textLable).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.customText)).setText("Hello");
		// OK confirms the text typed into the dialog's field.
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Hello", ReflectionHelpers.getField(image, "customText"));
		assertTrue(hints().contains(compose.getString(R.string.hint_pinch)));

		Spinner fonts = compose.findViewById(R.id.fontStyleSpinner);
		// Picks position 2 of the font list; the selection is handled once the looper idles.
		fonts.setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Typeface.MONOSPACE, ReflectionHelpers.getField(image, "typeface"));

		// The last colour lies past the strip's right edge until the strip is dragged.
		compose.findViewById(R.id.colorPicker).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		HorizontalListView strip = compose.findViewById(R.id.horizontalListView);
		// Each drag runs from x 300 to 0 in 20 px steps. Four drags push past the end, and the
		// clamp in HorizontalListView stops the offset there, so the last item ends inside the
		// strip.
		for (int drag = 0; drag < 4; drag++) {
			touch(strip, MotionEvent.ACTION_DOWN, 300, 20);
			for (int x = 280; x >= 0; x -= 20) {
				touch(strip, MotionEvent.ACTION_MOVE, x, 20);
			}
			touch(strip, MotionEvent.ACTION_UP, 0, 20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		// Child 27 is the last colour, because the strip keeps each child's index equal to its
		// position.
		View last = strip.getChildAt(27);
		assertTrue(last.getRight() <= strip.getWidth());
		// A down and up at the same point with no move is a single tap, which clicks position 27.
		touch(strip, MotionEvent.ACTION_DOWN, last.getLeft() + 5, 20);
		touch(strip, MotionEvent.ACTION_UP, last.getLeft() + 5, 20);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, strip.getChildAt(27).findViewById(R.id.selectedColor).getVisibility());
		assertEquals(View.GONE, strip.getChildAt(17).findViewById(R.id.selectedColor).getVisibility());
		assertEquals(Color.WHITE, (int) ReflectionHelpers.<Integer>getField(image, "customTextColor"));

		// One finger moves by 10, 5 and then by 20, 10, so the text focus should move 30 by 15 in
		// all.
		float x = value(image, "mFocusXcusText"), y = value(image, "mFocusYcusText");
		touch(image, MotionEvent.ACTION_DOWN, 100, 100);
		touch(image, MotionEvent.ACTION_MOVE, 110, 105);
		touch(image, MotionEvent.ACTION_MOVE, 130, 115);
		touch(image, MotionEvent.ACTION_UP, 130, 115);
		assertEquals(x + 30, value(image, "mFocusXcusText"), 0.01);
		assertEquals(y + 15, value(image, "mFocusYcusText"), 0.01);

		// Two fingers turn a quarter clockwise about their middle, keeping their distance.
		touch(image, MotionEvent.ACTION_DOWN, 100, 200);
		// The pointer index 1 in the action marks the second finger as the one going down.
		touch(image, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200, 200, 200);
		// The fingers sit 50 px either side of 150, 200 at the given angle, so the line between
		// them goes from 0 to 90 degrees in nine steps of 10 while staying 100 px long.
		for (int degrees = 10; degrees <= 90; degrees += 10) {
			double r = Math.toRadians(degrees);
			float dx = (float) (50 * Math.cos(r)), dy = (float) (50 * Math.sin(r));
			touch(image, MotionEvent.ACTION_MOVE, 150 - dx, 200 - dy, 150 + dx, 200 + dy);
		}
		// The lift repeats the positions of the last move, 150, 150 and 150, 250 at 90 degrees, so
		// it adds no movement.
		touch(image, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 150, 150, 150, 250);
		touch(image, MotionEvent.ACTION_UP, 150, 150);
		assertEquals(90, value(image, "mRotationDegreesCusText"), 0.5);
		float[] matrix = new float[9];
		((Matrix) ReflectionHelpers.getField(image, "mFText")).getValues(matrix);
		// For a rotation by 90 degrees at scale 1 the matrix's y skew is sin 90, which is 1; it
		// also shows that the gap, kept at 100 px, left the scale alone.
		assertEquals(1, matrix[Matrix.MSKEW_Y], 0.01);

		// Two fingers move apart: a pinch out scales the text up.
		touch(image, MotionEvent.ACTION_DOWN, 100, 200);
		touch(image, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200, 200, 200);
		// The gap between the fingers grows from 100 to 300 px, three times its start.
		for (int spread = 10; spread <= 100; spread += 10) {
			touch(image, MotionEvent.ACTION_MOVE, 100 - spread, 200, 200 + spread, 200);
		}
		assertTrue(value(image, "mScaleFactorCusText") > 1.5f);
	}
}
