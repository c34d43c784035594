/*
 * Builds every adapter item as a child on each layout pass, placing them edge to edge from the
 * left less the scroll offset, so a child's index matches its adapter position. A gesture detector
 * turns drags into a new scroll offset, clamped by the row width measured in the last layout, and
 * then asks for a new layout. Taps are hit-tested against the children's rectangles and reported
 * as item clicks. Adapter changes reach the view through a data set observer that lays it out
 * again.
 */
package com.melbevik.winkaway.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Lays its adapter's items out in one row, scrolls sideways when they are wider than the view, and
 * reports a tap on an item to the item click listener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter = null;
	/** How far the row is scrolled to the left, in pixels. */
	private int scrollOffset = 0;
	/**
	 * Total width of all items, set by onLayout; it is zero before the first layout, which keeps
	 * any scroll at 0.
	 */
	private int rowWidth = 0;
	private final GestureDetector gestureDetector;

	private final DataSetObserver dataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// A new layout asks the adapter for the view at every position again.
			requestLayout();
			invalidate();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true on the down event makes onTouchEvent claim the gesture, so the
				// view keeps getting the moves and the up.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Example: rowWidth 1000, width 300, offset 690 and a drag of 20 give min(710,
				// 700) = 700. A row narrower than the view makes the upper bound negative, and max
				// pins the offset at 0.
				scrollOffset = Math.max(0, Math.min(scrollOffset + (int) distanceX, rowWidth - getWidth()));
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				Rect bounds = new Rect();
				for (int i = 0; i < getChildCount(); i++) {
					getChildAt(i).getHitRect(bounds);
					if (bounds.contains((int) e.getX(), (int) e.getY())) {
						// The hit child's index is its adapter position, because onLayout puts the
						// view for position i at index i.
						performItemClick(getChildAt(i), i, adapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			// Detaching from the previous adapter stops its changes from laying out this view.
			this.adapter.unregisterDataSetObserver(dataSetObserver);
		}
		this.adapter = adapter;
		adapter.registerDataSetObserver(dataSetObserver);
		// Dropping the old children keeps onLayout from offering them to the new adapter as views
		// to reuse.
		removeAllViewsInLayout();
		scrollOffset = 0;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		// No selection is kept; taps are reported only through performItemClick.
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (adapter == null) {
			return;
		}
		int count = adapter.getCount();
		// Items scrolled off the left side get a negative x.
		int x = -scrollOffset;
		for (int i = 0; i < count; i++) {
			View old = i < getChildCount() ? getChildAt(i) : null;
			// The child already at index i is offered for reuse; a different returned view
			// replaces it at the same index.
			View child = adapter.getView(i, old, this);
			if (child != old) {
				if (old != null) {
					removeViewInLayout(old);
				}
				LayoutParams params = child.getLayoutParams();
				if (params == null) {
					params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				}
				addViewInLayout(child, i, params, true);
			}
			// An unspecified width lets each item take its natural width; the height is capped at
			// the view's height.
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.AT_MOST));
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// When the adapter shrank, children past its last position are removed.
		while (getChildCount() > count) {
			removeViewInLayout(getChildAt(count));
		}
		// Adding the offset back gives the sum of the widths: three 100 px items at offset 50 end
		// with x at 250, so rowWidth is 300.
		rowWidth = x + scrollOffset;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector's answer decides whether the view keeps receiving the gesture.
		return gestureDetector.onTouchEvent(event);
	}
}
