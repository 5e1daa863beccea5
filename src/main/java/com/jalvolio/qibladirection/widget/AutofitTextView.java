/*
 * fitText runs inside onMeasure, before super measures, so it fits the text to the width being
 * laid out. Each pass restarts from the size captured at construction, so shorter text grows back.
 */
package com.jalvolio.qibladirection.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView that shrinks its text size until the text fits on one line of its width.
 */
public class AutofitTextView extends TextView {

	private static final float MIN_TEXT_SIZE = 8f;

	private float mMaxTextSize;

	public AutofitTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMaxTextSize = getTextSize();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		fitText(MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight());
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private void fitText(int width) {
		// An unspecified width of 0 keeps the current size.
		if (width <= 0) {
			return;
		}
		float size = mMaxTextSize;
		getPaint().setTextSize(size);
		while (size > MIN_TEXT_SIZE && getPaint().measureText(getText().toString()) > width) {
			// Steps down one pixel at a time; MIN_TEXT_SIZE stops the loop even if the text still
			// overflows.
			size--;
			getPaint().setTextSize(size);
		}
		setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}
}
