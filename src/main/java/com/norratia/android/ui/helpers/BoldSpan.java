/*
 * A span that applies the typeface it was built with to the text it covers.
 */
package com.norratia.android.ui.helpers;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Draws and measures its range in the given typeface.
 */
public final class BoldSpan extends MetricAffectingSpan {
    private final Typeface typeface;

    public BoldSpan(Typeface typeface) {
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setTypeface(typeface);
    }

    /**
     * Setting the typeface here as well as in updateDrawState makes layout measure the range with
     * the same metrics it is drawn with, so widths and wrapping match.
     */
    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTypeface(typeface);
    }
}
