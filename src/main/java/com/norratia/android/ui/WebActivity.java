package com.norratia.android.ui;

import android.support.v4.app.FragmentActivity;
import sdk.ui.support.util.ResourceHelper;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.norratia.android.ui.account.LoginWebFragment;

public class WebActivity extends FragmentActivity {
    LoginWebFragment webFragment;

    @Override
    public void onBackPressed() {
        // Login is cancelled before the activity closes so the fragment can clean up.
        webFragment.cancelLogin();
        super.onBackPressed();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        // With NOT_TOUCH_MODAL, WATCH_OUTSIDE_TOUCH delivers ACTION_OUTSIDE to onTouchEvent.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);

        setContentView(ResourceHelper.getIdentifier("layout", "z_norratia_activity_login"));

        View mainView = findViewById(ResourceHelper.getIdentifier("id", "main"));
        //set the id to give the Fragment Manager somthing to add the fragment to, views must have an id
        mainView.setId(12321);

        final View rootView = findViewById(android.R.id.content);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
                // Runs once after the first layout, when the root view has real dimensions, then
                // unregisters itself.
                public final void onGlobalLayout() {
                    rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    webFragment.setWebViewSize(rootView.getWidth(), rootView.getHeight());
                }
            }
        );

        // A recreated activity gets its fragment back from the Fragment Manager.
        if (savedInstanceState == null) {
            // Create a new Fragment to be placed in the activity layout
            webFragment = new LoginWebFragment();

            // In case this activity was started with special instructions from an
            // Intent, pass the Intent's extras to the fragment as arguments
            webFragment.setArguments(getIntent().getExtras());

            // Add the fragment to the main view
            getSupportFragmentManager().beginTransaction().add(12321, webFragment).commit();
        } else {
            webFragment = (LoginWebFragment) getSupportFragmentManager().findFragmentById(12321);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch outside the window cancels login and closes the activity.
        if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
            webFragment.cancelLogin();
            finish();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
