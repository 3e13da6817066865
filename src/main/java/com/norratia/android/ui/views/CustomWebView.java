/*
 * Wraps a WebView inside a RelativeLayout, passing loading and settings calls on to it, and adds
 * two behaviours. A touch listener on the inner WebView draws a thin line at the top that widens
 * as the user drags down while the page is at its top. When the drag reaches a set fraction of the
 * view height, it notifies the registered listeners. After initKeyboardTranslator is called, a
 * layout listener shifts the view vertically whenever the window's visible height changes. destroy
 * releases the inner WebView, after which the forwarding methods cannot be used.
 */
package com.norratia.android.ui.views;

import sdk.ui.support.util.ResourceHelper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norratia.android.Norratia;

import java.util.HashSet;

// The ClickableViewAccessibility lint warning flags the custom view, overriding onTouch, and returning
// true in event handlers occasionally. This supresses the warning for the entire class since we use quite
// a few.
@SuppressLint("ClickableViewAccessibility")
public class CustomWebView extends RelativeLayout {
    public interface PullToRefreshListener {
        public void pulledToRefresh();
    }

    private WebView webView;
    /**
     * Holds the last visible display height seen by the keyboard translator, not a keyboard
     * height; it is -1 until initKeyboardTranslator runs.
     */
    private int lastKeyboardHeight = -1;
    /**
     * Captured on the first layout pass where layout params exist; until then the translator does
     * nothing.
     */
    private ViewGroup.LayoutParams originalLayoutParams = null;
    private boolean refreshable = false;
    /**
     * Set on touch down and cleared on touch up or cancel; only while it is true can a move event
     * grow the line.
     */
    private boolean isPulling = false;
    /**
     * Touch Y that the drag distance is measured from; it moves up if the finger rises above it.
     */
    private float dragStartY;
    /**
     * Share of the view height the user must drag to trigger a refresh; with 0.3 and a 1000 px
     * tall view that is 300 px.
     */
    private float refreshDistanceFraction = 0.3f;
    /**
     * A set, so adding the same listener twice registers it once; the order of notification is not
     * defined.
     */
    private HashSet<PullToRefreshListener> refreshListeners = new HashSet<PullToRefreshListener>();

    public CustomWebView(Context context) {
        super(context);

        webView = new WebView(context);
        initWebView();
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The same attribute set is passed to the inner WebView as well as to the layout.
        webView = new WebView(context, attrs);
        initWebView();
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        webView = new WebView(context, attrs, defStyle);
        initWebView();
    }

    private void initWebView() {
        // Match-parent params make the WebView fill this layout; the transparent background lets
        // the layout's own background show where the page draws nothing.
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.setBackgroundColor(Color.TRANSPARENT);
        addView(webView);

        // Intercept touch events
        webView.setOnTouchListener(new OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent ev) {
                boolean consumed = false;

                // A disabled WebView has the event marked consumed, which keeps it from the
                // WebView and also skips pull-to-refresh.
                if (!v.isEnabled()) {
                    consumed = true;
                } else {
                    // Scroll down by one pixel and back again on touch down.
                    switch (ev.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            int oldScrollY = webView.getScrollY();
                            webView.scrollTo(webView.getScrollX(), webView.getScrollY() + 1);
                            webView.scrollTo(webView.getScrollX(), oldScrollY);
                            break;
                    }
                }

                // Handle pull-to-refresh.
                if (!consumed && refreshable) {
                    switch (ev.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            isPulling = true;
                            dragStartY = ev.getY();

                            // The line is added only if none exists, so repeated touch downs do
                            // not stack lines, and only when this layout itself is not scrolled.
                            // Id 100 is how later events find it.
                            if (findViewById(100) == null && getScrollY() == 0) {
                                // Density is horizontal dpi over 160; at 320 xdpi this gives 2, so
                                // the line is 8 px tall. It starts 0 px wide.
                                float dip = getContext().getResources().getDisplayMetrics().xdpi / 160;
                                int lineHeight = Math.round(dip * 4);

                                // Put a pull-to-refresh line at the top of view to indicate pull-to-refresh.
                                LayoutParams params = new LayoutParams(0, lineHeight);
                                params.addRule(ALIGN_PARENT_TOP);
                                params.addRule(CENTER_HORIZONTAL);
                                LinearLayout pullToRefreshLine = new LinearLayout(getContext());
                                pullToRefreshLine.setLayoutParams(params);
                                pullToRefreshLine.setId(100);
                                pullToRefreshLine.setBackgroundResource(ResourceHelper.getIdentifier("color", "norratiaButtonActive"));
                                addView(pullToRefreshLine);
                            }
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP: {
                            isPulling = false;
                            // Ending the gesture removes the line whether or not a refresh fired.
                            View pullToRefreshLine = findViewById(100);
                            if (pullToRefreshLine != null) {
                                removeView(pullToRefreshLine);
                            }
                            break;
                        }
                        case MotionEvent.ACTION_MOVE:
                            // The line only grows while the page cannot scroll further up, so
                            // ordinary scrolling inside the page does not start a refresh.
                            if (isPulling && !webView.canScrollVertically(-1)) {
                                LinearLayout pullToRefreshLine = (LinearLayout)findViewById(100);

                                // The line is absent if touch down did not add it or a refresh
                                // already removed it, so listeners fire at most once between touch
                                // downs.
                                if (pullToRefreshLine != null) {

                                    float dragDistance = ev.getY() - dragStartY;

                                    // Dragging above the start point moves the start up to the
                                    // finger, so the distance counts only from the highest point
                                    // reached.
                                    if (dragDistance < 0) {
                                        dragStartY += dragDistance;
                                        dragDistance = 0;
                                    }

                                    // Provides an "overshoot" effect while dragging down
                                    float fractionBarWidth = Math.min(Math.max(dragDistance / (getHeight() * refreshDistanceFraction), 0), 1);

                                    if (fractionBarWidth == 1.0f) {
                                        Norratia.Logger.log("CustomWebView", "Reloading page.");
                                        removeView(pullToRefreshLine);
                                        for (PullToRefreshListener listener : refreshListeners) {
                                            listener.pulledToRefresh();
                                        }
                                    }

                                    LayoutParams params = (LayoutParams) pullToRefreshLine.getLayoutParams();
                                    // The square root makes the line widen quickly at first: a
                                    // fraction of 0.25 already spans half the view width.
                                    params.width = (int) (Math.pow(fractionBarWidth, 0.5) * getWidth());
                                    pullToRefreshLine.setLayoutParams(params);
                                }
                            }
                            break;
                    }
                }

                return consumed;
            }
        });
    }

    /**
     * Height of the part of the window left visible by system windows such as the soft keyboard,
     * taken from the visible display frame.
     */
    private int getVisibleDisplayHeight() {
        Rect r = new Rect();
        getWindowVisibleDisplayFrame(r);
        return r.bottom - r.top;
    }

    public void addPullToRefreshListener(PullToRefreshListener listener) {
        refreshListeners.add(listener);
    }

    /**
     * Removes the WebView from this layout before destroying it. Afterwards webView is null, so
     * getSettings, loadUrl and the other forwarding methods throw NullPointerException; a second
     * destroy call does nothing.
     */
    public void destroy() {
        if (webView != null) {
            removeView(webView);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    public WebSettings getSettings() {
        return webView.getSettings();
    }

    public WebView getWebView() {
        return webView;
    }

    public void initKeyboardTranslator() {
        // Translate the view whenever the visible display height changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

            lastKeyboardHeight = getVisibleDisplayHeight();

            final CustomWebView self = this;
            self.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (originalLayoutParams == null) {
                        originalLayoutParams = self.getLayoutParams();
                    }

                    if (originalLayoutParams != null) {
                        int currentKeyboardHeight = getVisibleDisplayHeight();

                        // Acts only when the visible height differs from the one recorded on the
                        // last pass that found the main view.
                        if (currentKeyboardHeight != lastKeyboardHeight) {
                            int rootHeight = self.getRootView().getHeight();
                            // Nothing is translated unless a view with id norratia_main is in the
                            // root view.
                            View mainView = self.getRootView().findViewById(ResourceHelper.getIdentifier("id", "norratia_main"));
                            if (mainView != null) {
                                int lowerEnd = mainView.getBottom();

                                // Height the visible area has lost compared with the root view;
                                // for example, a root of 1920 and a visible height of 1200 give
                                // 720.
                                int translationOffset = rootHeight - currentKeyboardHeight;

                                if (translationOffset > 0) {
                                    // This reduces to visible height minus the main view's bottom:
                                    // with a bottom of 1800 it is 1200 - 1800 = -600, moving the
                                    // view up 600 px.
                                    self.setTranslationY(rootHeight + -1 * translationOffset - lowerEnd);
                                } else {
                                    // Here the visible height is at least the root height, so the
                                    // result is 0 when they match, which puts the view back in
                                    // place, or positive, which moves it down.
                                    self.setTranslationY(-1 * (rootHeight - currentKeyboardHeight));
                                }

                                Norratia.Logger.log("CustomWebView", "translating by " + translationOffset);

                                // Updated only here, so when no main view is found the next layout
                                // pass tries again.
                                lastKeyboardHeight = currentKeyboardHeight;
                            }
                        }
                    }
                }
            });

        }
    }


    public void loadData(String data, String mimeType, String encoding) {
        webView.loadData(data, mimeType, encoding);
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void postUrl(String url, byte[] postData) {
        webView.postUrl(url, postData);
    }

    public void removePullToRefreshListener(PullToRefreshListener listener) {
        refreshListeners.remove(listener);
    }

    /**
     * Checked on every touch event, so the change takes effect from the next event.
     */
    public void setIsRefreshable(boolean refreshable) {
        this.refreshable = refreshable;
    }

    /**
     * Share of the view height that counts as a full pull; smaller values trigger a refresh with a
     * shorter drag.
     */
    public void setRefreshDistanceHeightFraction(float fraction) {
        this.refreshDistanceFraction = fraction;
    }

    public void setWebViewClient(WebViewClient client) {
        webView.setWebViewClient(client);
    }



}
