/*
 * A ViewPager whose swiping is turned on or off by a layout attribute. With swiping off it neither
 * intercepts nor handles touches, so drag gestures do not change pages.
 */
package com.norratia.android.ui.views;

import sdk.ui.support.util.ResourceHelper;
import android.support.v4.view.ViewPager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {
    /// Whether users can swipe in addition to in-app navigation.
    private boolean allowSwipe = false;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Check for the allowPageSwipe attribute in attrs
        int[] attr = ResourceHelper.getStyleable("CustomViewPager");
        // If the styleable lookup gives an empty array, no attribute is read and swiping stays
        // off. Swiping is also off with the one-argument constructor.
        if (attr.length > 0) {
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, attr, 0, 0);
            try {
                allowSwipe = typedArray.getBoolean(ResourceHelper.getStyleableIndex("CustomViewPager", "allowPageSwipe"), false);
            } finally {
                // Recycling in finally returns the TypedArray even when reading the index throws.
                typedArray.recycle();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false leaves touches to the child pages instead of claiming them for a page
        // drag.
        return this.allowSwipe ? super.onInterceptTouchEvent(event) : false;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        return this.allowSwipe ? super.onTouchEvent(event) : false;
    }
}
