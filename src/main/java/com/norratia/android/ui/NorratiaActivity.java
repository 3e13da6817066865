/*
 * Hosts the main full-screen screen. onCreate restores or reads settings, sets up the window, font
 * and layout, adds a MainTabFragment on a fresh start, then starts NorratiaInitializer in
 * WATCH_ONLY_MODE. onSaveInstanceState writes the orientation, dev key, dev secret and app name
 * that onCreate reads back on recreation, so both methods must use the same bundle keys. onDestroy
 * clears the Picasso cache and reports the view as gone.
 */
package com.norratia.android.ui;

import android.support.v4.app.FragmentActivity;
import sdk.ui.support.util.ResourceHelper;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoCache;
import com.norratia.android.NorratiaInitializer;
import com.norratia.android.Norratia;
import com.norratia.android.NorratiaConfig;
import com.norratia.android.font.FontProvider;
import com.norratia.android.ui.account.MainTabFragment;

public class NorratiaActivity extends FragmentActivity {
    public static final int DEFAULT_MODE = 0;
    public static final int WATCH_ONLY_MODE = 1;

    /**
     * Counts the setup steps finished in onCreate so the warning log shows where a failure
     * happened. For example, 0 means super.onCreate or the restore block threw, 4 means
     * setContentView or the fragment step threw, and 5 means NorratiaInitializer.start threw.
     */
    private int progress;
    private int orientation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            progress = 0;
            super.onCreate(savedInstanceState);

            // On recreation the settings come from the bundle, so configuration and credentials
            // are set up again before anything else reads them.
            if (savedInstanceState != null) {
                NorratiaConfig.init(this);
                Norratia.initKeyAndSecret(savedInstanceState.getString("dev_key"),
                        savedInstanceState.getString("dev_secret"),
                        savedInstanceState.getString("app_name"));
                // A bundle without this key yields orientation 0.
                orientation = savedInstanceState.getInt("orientation", 0);
            } else {
                orientation = Norratia.getActivityOrientation();
            }

            progress++;
            // Android requires this call before setContentView, which is why it comes first.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            progress++;
            setRequestedOrientation(orientation);
            FontProvider.setFont("SANS_SERIF", "proximanova_light.otf");
            progress++;
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            progress++;
            setContentView(ResourceHelper.getIdentifier("layout", "z_norratia_activity"));

            // A restored activity gets its screens back from the fragment manager.
            if (savedInstanceState == null) {
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(ResourceHelper.getIdentifier("id", "rootViewContainer"), new MainTabFragment())
                        .commit();
            }

            if (savedInstanceState != null) {
                Norratia.notifyViewDidAppear();
            }
            progress++;
            NorratiaInitializer.start(WATCH_ONLY_MODE);
        } catch (Exception e) {
            Norratia.Logger.warn("NorratiaActivity", "There was an error in onCreate, progress = " + progress);
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PicassoCache.clear(Picasso.with(getApplicationContext()));
        Norratia.notifyViewDidDisappear();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putInt("orientation", orientation);
        savedInstanceState.putString("dev_key", NorratiaConfig.getDevKey());
        savedInstanceState.putString("dev_secret", NorratiaConfig.getDevSecret());
        savedInstanceState.putString("app_name", NorratiaConfig.getAppName());
        super.onSaveInstanceState(savedInstanceState);
    }
}
