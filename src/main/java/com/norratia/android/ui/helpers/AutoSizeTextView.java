package com.norratia.android.ui.helpers;

import android.content.Context;
import android.text.TextPaint;
import android.view.View;
import android.widget.TextView;

import sdk.ui.support.util.ResourceHelper;

/**
 * Tab label that sizes its text once so that it fits the available width.
 * 
 */
final class AutoSizeTextView extends TextView {
	
	private boolean resized = false;
	private TabBuilder builder;

	/**
	 * Creates text view
	 * 
	 * @param builder
	 *            Builder whose activity is used for unit conversion
	 * @param context
	 *            Context of the view
	 */
	AutoSizeTextView(TabBuilder builder, Context context) {
		super(context);

		this.builder = builder;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int parentWidth = View.MeasureSpec.getSize(widthMeasureSpec);

		/* On initial auto-resize via onMeasure method */
		if (!resized && parentWidth > 0) {

			/* Width without padding */
			int usableWidth = parentWidth
					- (getPaddingLeft() + getPaddingRight());

			/* Margin of 2dp subtracted from the computed size */
			int spacing = ResourceHelper.dpToPx(2, this.builder.activity);

			/* Get desired text size */
			int targetSize = ResourceHelper.getDimension("norratiaTabItemTextSize");

			/* Measure at the desired text size */
			TextPaint paint = getPaint();
			paint.setTextSize(targetSize);

			/* Text width per pixel of text size */
			float initialWidth = paint.measureText(getText().toString()) / targetSize;

			/* Limit maximum text size */
			int targetWidth = (int) Math.min(usableWidth / initialWidth - spacing,
					targetSize);

			/* Apply the new text size (converted to sp) */
			this.setTextSize(ResourceHelper.pxToSp(targetWidth, this.builder.activity));

			/* Resize only once */
			resized = true;
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
