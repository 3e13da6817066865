/*
 * A ListView that detects a downward drag starting at the top of the list. ACTION_DOWN arms a pull
 * only when the list is scrolled to its start. Each move compares the finger's travel with
 * maxPullDistance, and the first move past it disarms the pull and calls onRefresh, so there is at
 * most one refresh per gesture. Every touch still reaches the ListView, so scrolling works as
 * normal. getNumColumns and getHeaderViewCount give grid-style accessors over a single column.
 */
package com.norratia.android.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norratia.android.ui.helpers.TabBuilder;

import sdk.ui.support.util.ResourceHelper;

/**
 * A one-column list with headers and footers. A pull down from the top of the list, further than
 * the maximum pull distance, asks the listener to refresh while the view is refreshable.
 */
public class PullToRefreshGridView extends ListView {
    public interface PullToRefreshListener {
        void onRefresh(PullToRefreshGridView origin);
    }

    private PullToRefreshListener listener;
    /**
     * Off until setRefreshable(true); until then pulls are still detected but ignored.
     */
    private boolean refreshable = false;
    /**
     * Measured in the same pixels as MotionEvent y. At the default 0, any downward move from the
     * top triggers a refresh.
     */
    private int maxPullDistance = 0;
    private boolean pulling = false;
    private float pullStartY;

    public PullToRefreshGridView(Context context) {
        super(context);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getNumColumns() {
        return 1;
    }

    public int getHeaderViewCount() {
        return getHeaderViewsCount();
    }

    public void setRefreshable(boolean refreshable) {
        this.refreshable = refreshable;
    }

    public void setPullToRefreshListener(PullToRefreshListener listener) {
        this.listener = listener;
    }

    public void setMaxPullDistance(int distance) {
        this.maxPullDistance = distance;
    }

    /**
     * Adds a footer showing the progress spinner while a page loads.
     */
    public FrameLayout addProgressFooter() {
        FrameLayout footer = new FrameLayout(getContext());
        footer.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // The spinner footer gets vertical padding only, while the message footer below pads all
        // four sides.
        int padding = ResourceHelper.getDimension("norratiaWatchPadding");
        footer.setPadding(0, padding, 0, padding);
        TabBuilder.showProgress(footer);
        addFooterView(footer);
        return footer;
    }

    /**
     * Adds a footer with a message, such as a failed load's.
     */
    public TextView addMessageFooter(String message) {
        TextView footer = new TextView(getContext());
        footer.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        int padding = ResourceHelper.getDimension("norratiaWatchPadding");
        footer.setPadding(padding, padding, padding, padding);
        footer.setGravity(Gravity.CENTER);
        footer.setText(message);
        footer.setTextColor(Color.BLACK);
        addFooterView(footer);
        return footer;
    }

    private boolean atTop() {
        // The list counts as at the top when its first item is the first one shown and that item's
        // view starts no higher than the top padding. An empty list counts as at the top.
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pulling = atTop();
                pullStartY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // For example, with maxPullDistance 200, a down at y=100 triggers once the finger
                // passes y=300. Moving back up does not re-arm the pull.
                if (pulling && event.getY() - pullStartY > maxPullDistance) {
                    // Clearing pulling before the callback stops later moves in the same gesture
                    // from refreshing again.
                    pulling = false;
                    if (refreshable && listener != null) {
                        listener.onRefresh(this);
                    }
                }
                break;
            default:
                // UP, CANCEL and every other action, including a second pointer going down, end
                // the pull.
                pulling = false;
                break;
        }
        return super.onTouchEvent(event);
    }
}
