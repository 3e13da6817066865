/*
 * Shows a picker of feed sort orders. For each entry in the static label map it builds a styled
 * TextView button, labelled from the string resource whose key the map holds. The button whose
 * order equals VideoFeedFragment.feedType is drawn green with white text, and the others grey.
 * Each button gets a FeedFilterClickListener, which stores the choice and closes the picker.
 * Buttons appear in HashMap iteration order, which need not match the order of the put calls.
 */
package com.norratia.android.ui.account;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norratia.android.server.params.feed.FeedSortOrder;
import com.norratia.android.ui.adapter.HighlightTouchListener;
import android.support.v4.app.Fragment;
import sdk.ui.support.util.ResourceHelper;

import java.util.HashMap;
import java.util.Map;

public final class FeedFilterFragment extends Fragment {
    /**
     * Maps each sort order to a string resource key, not to display text; double-brace
     * initialisation makes an anonymous HashMap subclass.
     */
    private static Map<FeedSortOrder, String> feedTypeLabels = new HashMap<FeedSortOrder, String>() {
    {
        put(FeedSortOrder.FEATURED, "norratiaFeatured");
        put(FeedSortOrder.RECENT, "norratiaRecent");
        put(FeedSortOrder.TRENDING, "norratiaTrending");
        put(FeedSortOrder.MOST_VIEWED, "norratiaMostViewed");
    }
    };

    public FeedFilterFragment() {}

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceHelper.getIdentifier("layout", "z_norratia_fragment_feed_filter"), container, false);

        LinearLayout feedFilterPicker = (LinearLayout) view.findViewById(ResourceHelper.getIdentifier("id", "feedFilterPicker"));
        // Clears whatever the layout already holds, so the picker contains only the buttons built
        // below.
        feedFilterPicker.removeAllViews();

        for(Map.Entry<FeedSortOrder, String> entry : feedTypeLabels.entrySet()) {
            FeedSortOrder feedType = entry.getKey();
            String labelKey = entry.getValue();

            TextView buttonView = new TextView(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = ResourceHelper.dpToPx(8, getActivity());
            buttonView.setLayoutParams(params);
            buttonView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            // With 8dp of padding, the sides get 16dp and the top and bottom 8dp, converted to
            // pixels for this device.
            int buttonPadding = ResourceHelper.dpToPx(8, getActivity());
            buttonView.setPadding(buttonPadding * 2, buttonPadding, buttonPadding * 2, buttonPadding);
            buttonView.setText(ResourceHelper.getString(labelKey));
            buttonView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            buttonView.setBackgroundResource(ResourceHelper.getIdentifier("drawable", "norratia_solid_button"));

            // Enum constants are singletons, so == is a valid equality test here.
            if (feedType == VideoFeedFragment.feedType) {
                buttonView.setTextColor(Color.WHITE);
                buttonView.setOnTouchListener(new HighlightTouchListener(0xff3f9c78, 0xff3d8569));
                // MULTIPLY tints the shared button drawable with the state colour; the touch
                // listener gets a normal and a pressed colour for the same state.
                buttonView.getBackground().setColorFilter(0xff3f9c78, PorterDuff.Mode.MULTIPLY);
            } else {
                buttonView.setTextColor(Color.parseColor("#37484c"));
                buttonView.setOnTouchListener(new HighlightTouchListener(0xffcccccc, 0xffaaaaaa));
                buttonView.getBackground().setColorFilter(0xffcccccc, PorterDuff.Mode.MULTIPLY);
            }

            buttonView.setOnClickListener(new FeedFilterClickListener(this, feedType));
            feedFilterPicker.addView(buttonView);
        }

        return view;
    }
}
