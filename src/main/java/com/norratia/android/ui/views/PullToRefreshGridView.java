package com.norratia.android.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A one-column list with headers and footers. A pull down from the top of the list, further than
 * the maximum pull distance, asks the listener to refresh while the view is refreshable.
 */
public class PullToRefreshGridView extends ListView {
    public interface PullToRefreshListener {
        void onRefresh(PullToRefreshGridView origin);
    }

    private PullToRefreshListener listener;
    private boolean refreshable = false;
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

    private boolean atTop() {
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
                if (pulling && event.getY() - pullStartY > maxPullDistance) {
                    pulling = false;
                    if (refreshable && listener != null) {
                        listener.onRefresh(this);
                    }
                }
                break;
            default:
                pulling = false;
                break;
        }
        return super.onTouchEvent(event);
    }
}
