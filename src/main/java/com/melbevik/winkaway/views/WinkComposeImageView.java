package com.melbevik.winkaway.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import com.melbevik.winkaway.gestures.MoveGestureDetector;
import com.melbevik.winkaway.gestures.RotateGestureDetector;
import com.melbevik.winkaway.utils.Utils;

/**
 * Draws the custom text as a bitmap above the wink image and lets the user move, scale and rotate
 * it with gestures.
 */
public class WinkComposeImageView extends ImageView implements View.OnTouchListener {

	private float mFocusXcusText = 0.f;
	private float mFocusYcusText = 0.f;
	private float mScaleFactorCusText = 1.f;
	private float mRotationDegreesCusText = 0.f;
	private ScaleGestureDetector mScaleDetector;
	private RotateGestureDetector mRotateDetector;
	private MoveGestureDetector mMoveDetector;

	/*
	 * mFocusXcusText = focus point on x axis mFocusYcusText = focus point on y
	 * axis mScaleFactorCusText = Scale factor mRotationDegreesCusText = Rotation
	 * degrees
	 */
	private Bitmap fancyText = null;
	Matrix mFText = null;
	float density = 0.f;
	int w = 0;
	int h = 0;
	private float scaledStaticLayoutCenterX;
	private float scaledStaticLayoutCenterY;
	String customText = null;
	private int customTextColor = Color.parseColor("#FFFF00");

	private Typeface typeface = null;

	/*
	 * Initial custom text render and is used for set position of custom text to
	 * center of screen
	 */
	private boolean isCustomTextComposingStarted = true;

	/**** Common functions ****/
	public WinkComposeImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.initialize(context);
	}

	/**
	 * Both shorter constructors chain to the three-argument one, which already calls initialize,
	 * so the detectors and matrix are built twice.
	 */
	public WinkComposeImageView(Context context) {
		this(context, null, 0);
		this.initialize(context);
	}

	public WinkComposeImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.initialize(context);
	}

	private void initialize(Context context) {
		this.mScaleDetector = new ScaleGestureDetector(context,
				new ScaleListener());
		this.mRotateDetector = new RotateGestureDetector(context,
				new RotateListener());
		this.mMoveDetector = new MoveGestureDetector(context, new MoveListener());
		this.mFText = new Matrix();
		this.density = Utils.getDensity(this.getContext());
		this.typeface = Typeface.MONOSPACE;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The view always takes the full size offered by its parent and ignores the image's own
		// size; w and h are later used to center the text.
		w = MeasureSpec.getSize(widthMeasureSpec);
		h = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(w, h);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Draw the image relative to the parent view with deciding factors
		if (fancyText != null) {
			// customText
			canvas.drawBitmap(fancyText, mFText, null);
		}
	}

	/**** Custom text rendering in Bitmap and on WinkComposeImageView ****/

	// API for setting the custom text drawn over the wink
	public void setCustomText(String customText) {
		this.customText = customText;

		if (this.fancyText != null) {
			// The old bitmap is recycled before it is replaced, so it must not be drawn again once
			// this method runs.
			this.fancyText.recycle();
		}

		this.fancyText = setTextOnBitmap(this.customText,
				this.customTextColor, this.typeface);

		// Only the first text is centered and its scale and rotation reset; later calls keep the
		// position the user has set.
		if (this.isCustomTextComposingStarted) {
			mFText.reset();
			// The bitmap is centered in the view; for example, with w = 1080 and a 600 px bitmap
			// the left offset is 540 - 300 = 240.
			mFText.preTranslate(w / 2 - this.fancyText.getWidth() / 2, h / 2
					- this.fancyText.getHeight() / 2);
			mFocusXcusText = w / 2;
			mFocusYcusText = h / 2;
			this.mScaleFactorCusText = 1.f;
			this.mRotationDegreesCusText = 0.f;
			this.isCustomTextComposingStarted = false;
		}

		invalidate();
	}

	public void setCustomTextColor(int color) {
		this.customTextColor = color;

		// The bitmap is rebuilt only when text already exists; before the first setCustomText only
		// the new color is stored.
		if (this.fancyText != null && this.customText != null) {
			this.fancyText.recycle();
			this.fancyText = setTextOnBitmap(this.customText,
					this.customTextColor, this.typeface);
		}

		invalidate();
	}

	public void setCustomTextStyle(Typeface typeface) {
		this.typeface = typeface;
		if (this.fancyText != null && this.customText != null) {
			this.fancyText.recycle();
			this.fancyText = setTextOnBitmap(this.customText,
					this.customTextColor, this.typeface);
		}

		invalidate();
	}

	// Rendering custom text on bitmap and return bitmap
	private Bitmap setTextOnBitmap(String textToDraw, int textColor,
			Typeface typeface) {

		// Creating Canvas with given width and height.
		Bitmap bmp = null;
		// Temparory Height with of canvas.
		final int Width = 300;
		final int Height = 300;
		// The bitmap always covers 300 x 300 dp whatever the text length; at density 2 it is 600 x
		// 600 px, and text longer than the box is cut off.
		bmp = Bitmap.createBitmap((int) (Width * this.density),
				(int) (Height * this.density), Bitmap.Config.ARGB_8888);

		// Creating canvas with given height and width
		Canvas canvas = new Canvas(bmp);

		// Creating paint object for measure size according to text.
		Paint myPaint = new Paint();

		// Setting text size

		myPaint.setTextSize(25 * this.density);

		myPaint.setTypeface(typeface);

		// Setting text align
		myPaint.setTextAlign(Paint.Align.CENTER);

		// Setting text color
		myPaint.setColor(textColor);

		// Creating Text paint for create static layout to get actual width and
		// height of text
		TextPaint mTextPaintTop = new TextPaint();

		// Assigning paint object in text paint
		mTextPaintTop.set(myPaint);

		// Setting anti alliase
		mTextPaintTop.setAntiAlias(true);

		// Setting sub pixel text
		mTextPaintTop.setSubpixelText(true);

		// Preparing canvas to draw text
		canvas.save();

		// Creating static layout to get actual width and height of text.
		StaticLayout mTextLayoutTop = new StaticLayout(textToDraw,
				mTextPaintTop, (int) ((Width - 20) * this.density),
				Layout.Alignment.ALIGN_NORMAL, 1.0f, 0, false);

		// Translating canvas according to actual width and height of text.
		canvas.translate(canvas.getWidth() / 2, canvas.getHeight() / 2
				- mTextLayoutTop.getHeight() / 2);

		// Drawing text on canvas
		mTextLayoutTop.draw(canvas);

		// restoring canvas to prepare canvas with new width and height
		canvas.restore();

		// Returning bitmap
		return bmp;
	}

	/**** Touch and Gesture **** **** Touch and Gesture **** **** Touch and Gesture **** **** Touch and Gesture ****/

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Let the ScaleGestureDetector inspect all events.
		this.mScaleDetector.onTouchEvent(event);
		this.mRotateDetector.onTouchEvent(event);
		this.mMoveDetector.onTouchEvent(event);

		if (fancyText != null) {

			// These are half the scaled bitmap's size and serve as the pivot for rotation and for
			// centering on the focus point.
			scaledStaticLayoutCenterX = fancyText.getWidth()
					* mScaleFactorCusText / 2;
			scaledStaticLayoutCenterY = fancyText.getHeight()
					* mScaleFactorCusText / 2;

			// The matrix is built again from scratch on each event, in the order scale, rotate
			// about the scaled center, then move that center onto the focus point. Changing the
			// order moves the pivot.
			mFText.reset();
			mFText.postScale(mScaleFactorCusText, mScaleFactorCusText);
			mFText.postRotate(mRotationDegreesCusText, scaledStaticLayoutCenterX,
					scaledStaticLayoutCenterY);
			mFText.postTranslate(mFocusXcusText - scaledStaticLayoutCenterX,
					mFocusYcusText - scaledStaticLayoutCenterY);

			// Redraw active imageView
			WinkComposeImageView v = (WinkComposeImageView) view;
			// Only fancyText != null lets this branch run; the cast assumes this listener is
			// attached only to a WinkComposeImageView.
			v.setImageMatrix(mFText);
		}

		return true;
	}

	/**** Gesture Listener classes ****/
	public class ScaleListener extends
			ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {

			mScaleFactorCusText *= detector.getScaleFactor();

			// Don't let the object get too small or too large.
			mScaleFactorCusText = Math.max(0.1f,
					Math.min(mScaleFactorCusText, 10.0f));

			invalidate();
			return true;
		}
	}

	/**
	 * RotateListener Class
	 * 
	 */
	public class RotateListener extends
			RotateGestureDetector.SimpleOnRotateGestureListener {

		@Override
		public boolean onRotate(RotateGestureDetector detector) {
			// The delta is subtracted, so the detector's rotation direction is reversed before it
			// reaches the matrix.
			mRotationDegreesCusText -= detector.getRotationDegreesDelta();
			invalidate();
			return true;
		}
	}

	/**
	 * 
	 * MoveListener Class
	 * 
	 */
	public class MoveListener extends
			MoveGestureDetector.SimpleOnMoveGestureListener {

		@Override
		public boolean onMove(MoveGestureDetector detector) {

			// The focus moves by the finger's delta since the last event, so the text follows the
			// drag whatever its scale or rotation.
			PointF focusDelta = detector.getFocusDelta();
			mFocusXcusText += focusDelta.x;
			mFocusYcusText += focusDelta.y;

			invalidate();
			return true;
		}
	}

}
