/*
 * Watches layout passes. When the window's visible height changes, it moves the target view
 * vertically relative to the bottom of the norratia_main view.
 */
package com.norratia.android.ui.adapter;

import sdk.ui.support.util.ResourceHelper;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public final class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private View target;
    /**
     * Visible height at the last applied shift, first measured in the constructor.
     */
    private int visibleHeight;
    private Object layoutParams;

    public KeyboardLayoutListener(View target) {
        this.target = target;
        visibleHeight = getVisibleHeight();
    }

    private int getVisibleHeight() {
        Rect r = new Rect();
        target.getWindowVisibleDisplayFrame(r);
        return r.bottom - r.top;
    }

    public final void onGlobalLayout() {
        if (layoutParams == null) {
            layoutParams = target.getLayoutParams();
        }

        // Nothing happens until the target has layout params.
        if (layoutParams == null) {
            return;
        }

        int currentVisibleHeight = getVisibleHeight();

        if (currentVisibleHeight != visibleHeight) {
            int rootViewHeight = target.getRootView().getHeight();

            //Shift the target to follow the change in the visible window height.
            int heightDifference = rootViewHeight - currentVisibleHeight;

            View mainView = target.getRootView().findViewById(ResourceHelper.getIdentifier("id", "norratia_main"));
            if (mainView != null) {
                int mainViewBot = mainView.getBottom();

                if (heightDifference > 0) {
                    // For example, with root 1920, visible 1100 and main view bottom 1800, the
                    // difference is 820 and the translation is 1920 - 820 - 1800 = -700.
                    target.setTranslationY(rootViewHeight + -heightDifference - mainViewBot);
                } else {
                    target.setTranslationY(-heightDifference);
                }

                // Updated only once a shift is applied, so a pass without norratia_main is retried
                // on the next layout.
                visibleHeight = currentVisibleHeight;
            }
        }
    }
}
