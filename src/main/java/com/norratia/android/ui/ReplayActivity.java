/*
 * Shows a ReplayFragment inside a vertical LinearLayout built in code. The fragment gets the
 * extras of the launching intent as its arguments, and the activity records whether back was
 * pressed.
 */
package com.norratia.android.ui;

import android.support.v4.app.FragmentActivity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norratia.android.ui.account.BasePlayerFragment;
import com.norratia.android.ui.account.ReplayFragment;

public class ReplayActivity extends FragmentActivity {
    private BasePlayerFragment fragment;

    /**
     * Set only after the superclass has handled back, and read through getBackPressed.
     */
    private boolean backPressed = false;


    public boolean getBackPressed() {
        return backPressed;
    }

    public void onBackPressed() {
        super.onBackPressed();
        backPressed = true;
    }


    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // The fragment manager adds the fragment by container id, so the layout needs this fixed
        // id.
        linearLayout.setId(1234321);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(  ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(linearLayout, params);

        // Only a fresh start adds the fragment; after recreation the fragment manager restores it
        // into the same container id.
        if (savedInstanceState == null) {
            Bundle dataBundle = getIntent().getExtras();
            //Create replay fragment and supply the arguments from the intent extras
            fragment = new ReplayFragment();
            fragment.setArguments(dataBundle);
            getSupportFragmentManager().beginTransaction().add(linearLayout.getId(), fragment).commit();
        }
    }


}
