package com.melbevik.winkaway.gestures;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Reports how far the focus of the fingers on the screen (their mean position) moved since the last
 * event.
 */
public class MoveGestureDetector {

	private final SimpleOnMoveGestureListener listener;
	/**
	 * This one PointF is overwritten on every reported move. A listener that keeps the delta past
	 * onMove must copy it.
	 */
	private final PointF focusDelta = new PointF();
	/**
	 * Null means no starting point yet. Every action other than a down or a move sets it back to
	 * null, including UP, POINTER_UP and CANCEL.
	 */
	private PointF previousFocus = null;

	public MoveGestureDetector(Context context, SimpleOnMoveGestureListener listener) {
		this.listener = listener;
	}

	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			// A new finger only moves the starting point. The mean jumps when a finger is added,
			// and that jump must not count as a move.
			previousFocus = focusOf(event);
			break;
		case MotionEvent.ACTION_MOVE:
			PointF focus = focusOf(event);
			// The first move after a finger is lifted only sets the starting point, so the text does
			// not jump to the focus of the fingers that stay.
			if (previousFocus != null) {
				focusDelta.set(focus.x - previousFocus.x, focus.y - previousFocus.y);
				listener.onMove(this);
			}
			previousFocus = focus;
			break;
		default:
			previousFocus = null;
			break;
		}
		return true;
	}

	public PointF getFocusDelta() {
		return focusDelta;
	}

	private static PointF focusOf(MotionEvent event) {
		float x = 0, y = 0;
		int count = event.getPointerCount();
		for (int i = 0; i < count; i++) {
			x += event.getX(i);
			y += event.getY(i);
		}
		// The mean of all pointers. For example, fingers at (100,200) and (200,200) give
		// (150,200). getPointerCount is at least 1 in a MotionEvent, so there is no division by
		// zero.
		return new PointF(x / count, y / count);
	}

	public static class SimpleOnMoveGestureListener {
		public boolean onMove(MoveGestureDetector detector) {
			return false;
		}
	}
}
