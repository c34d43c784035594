package com.melbevik.winkaway.gestures;

import android.content.Context;
import android.view.MotionEvent;

/**
 * While two fingers are down, reports how many degrees the line between them turned since the last
 * event; a counterclockwise turn on the screen is positive.
 */
public class RotateGestureDetector {

	private final SimpleOnRotateGestureListener listener;
	private float rotationDegreesDelta = 0;
	/**
	 * Null until a two-finger event has set a starting angle.
	 */
	private Float previousAngle = null;

	public RotateGestureDetector(Context context, SimpleOnRotateGestureListener listener) {
		this.listener = listener;
	}

	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		// A POINTER_DOWN that brings the count to two only sets the starting angle. A move with
		// any other count keeps the last angle.
		if (event.getPointerCount() == 2 && (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_POINTER_DOWN)) {
			float angle = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
			if (action == MotionEvent.ACTION_MOVE && previousAngle != null) {
				// Screen y grows downwards, so the previous angle less the new one turns
				// counterclockwise positive; the result is kept within -180..180 across the wrap.
				rotationDegreesDelta = (previousAngle - angle + 540) % 360 - 180;
				listener.onRotate(this);
			}
			previousAngle = angle;
		} else if (action != MotionEvent.ACTION_MOVE) {
			previousAngle = null;
		}
		return true;
	}

	public float getRotationDegreesDelta() {
		return rotationDegreesDelta;
	}

	public static class SimpleOnRotateGestureListener {
		public boolean onRotate(RotateGestureDetector detector) {
			return false;
		}
	}
}
