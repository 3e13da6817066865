/*
 * Fills the tab bar layout with one tab view per tab type for the mode. Each tab is built by
 * TabBuilder with its position as its index, and taps are forwarded to the TabListener set later.
 * Selection is only a visual state: selectTab marks the views, and a tap does not select anything
 * by itself. cleanUp drops the listener and every click listener, so the views no longer reach
 * this object.
 */
package com.norratia.android.ui.views;

import android.view.View;
import android.widget.LinearLayout;

import com.norratia.android.ui.NorratiaActivity;
import com.norratia.android.ui.helpers.TabBuilder;
import com.norratia.android.ui.helpers.TabListener;

import java.util.ArrayList;
import java.util.List;

import android.support.v4.app.Fragment;
import sdk.ui.support.util.ResourceHelper;

/**
 * The tabs of the main screen, built into the tab bar of z_norratia_fragment_tab: Share, Watch and
 * Profile, or Watch and Profile in watch-only mode.
 */
public class NorratiaTabBar {
    private final List<NorratiaTab> tabs = new ArrayList<NorratiaTab>();
    private TabListener listener;

    public NorratiaTabBar(Fragment fragment, View rootView, int mode, int tabIndex) {
        LinearLayout bar = (LinearLayout) rootView.findViewById(ResourceHelper.getIdentifier("id", "tabbar_tabs"));
        // In watch-only mode Share is left out, so Watch gets index 0 and Profile index 1.
        // Otherwise every TabType value is used, in the enum's declared order.
        NorratiaTab.TabType[] types = mode == NorratiaActivity.WATCH_ONLY_MODE
                ? new NorratiaTab.TabType[] { NorratiaTab.TabType.WATCH, NorratiaTab.TabType.PROFILE }
                : NorratiaTab.TabType.values();
        for (int i = 0; i < types.length; i++) {
            // Every tab except Share is marked as needing the network.
            final NorratiaTab tab = new TabBuilder().setActivity(fragment.getActivity()).setIndex(i)
                    .setTabType(types[i]).setText(ResourceHelper.getString(label(types[i])))
                    .setRequiresInternet(types[i] != NorratiaTab.TabType.SHARE).build();
            tab.getDisplayView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at tap time, so a listener set after construction, or
                    // one cleared by cleanUp, takes effect at once.
                    if (listener != null) {
                        listener.onTabReady(tab);
                    }
                }
            });
            bar.addView(tab.getDisplayView());
            tabs.add(tab);
        }
        selectTab(tabIndex);
    }

    private static String label(NorratiaTab.TabType type) {
        switch (type) {
            case WATCH:
                return "norratiaWatch";
            case PROFILE:
                return "norratiaProfile";
            // Any type other than Watch and Profile gets the Share label.
            default:
                return "norratiaShare";
        }
    }

    public NorratiaTab get(int index) {
        return tabs.get(index);
    }

    /**
     * Marks the tab at index selected and the others not.
     */
    public void selectTab(int index) {
        for (NorratiaTab tab : tabs) {
            // Compares each tab's stored index, which equals its position because the constructor
            // sets index i. An index with no tab deselects all of them.
            tab.getDisplayView().setSelected(tab.getIndex() == index);
        }
    }

    public void setTabBarListener(TabListener listener) {
        this.listener = listener;
    }

    public void cleanUp() {
        listener = null;
        for (NorratiaTab tab : tabs) {
            tab.getDisplayView().setOnClickListener(null);
        }
    }
}
