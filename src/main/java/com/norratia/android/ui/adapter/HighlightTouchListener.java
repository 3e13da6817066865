/*
 * Tints a view's background while it is pressed. The normal tint comes back once the touch ends,
 * is cancelled or leaves the view.
 */
package com.norratia.android.ui.adapter;

import android.annotation.SuppressLint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

public final class HighlightTouchListener implements View.OnTouchListener {
    /**
     * 0 means there is no normal tint, so the filter is cleared instead.
     */
    private int filterColor = 0;
    private int pressedColor = 0xffdddddd;

    public HighlightTouchListener() {}

    public HighlightTouchListener(int normalColor, int pressedColor) {
        filterColor = normalColor;
        this.pressedColor = pressedColor;
    }

    private void applyColorFilter(Drawable d) {
        if (filterColor == 0) {
            d.clearColorFilter();
        } else {
            d.setColorFilter(filterColor, PorterDuff.Mode.MULTIPLY);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        Drawable background = v.getBackground();

        if (background != null) {
            float x = event.getX();
            float y = event.getY();
            // Touch coordinates are relative to the view, so any point outside 0..width by
            // 0..height ends the highlight even while the finger is still down.
            if (x < 0 || x > v.getWidth() || y < 0 || y > v.getHeight()) {
                applyColorFilter(background);
            } else {
                switch(event.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        applyColorFilter(background);
                        break;
                    // Down, move and any other action inside the bounds apply the pressed tint.
                    default:
                        background.setColorFilter(pressedColor,  PorterDuff.Mode.MULTIPLY);
                        break;
                }
            }
        }
        // Returning false leaves the event to the view, so its click handling still runs.
        return false;
    }
}
