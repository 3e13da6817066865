/*
 * Click handler for one sort-order button: it stores its order in the static
 * VideoFeedFragment.feedType and pops the back stack to leave the picker.
 */
package com.norratia.android.ui.account;

import android.view.View;

import com.norratia.android.server.params.feed.FeedSortOrder;

final class FeedFilterClickListener implements View.OnClickListener {
    private FeedFilterFragment feedFragment;
    private FeedSortOrder feedType;

    FeedFilterClickListener(FeedFilterFragment fragment, FeedSortOrder type) {
        this.feedFragment = fragment;
        this.feedType = type;
    }

    @Override
    public void onClick(View v) {
        // The choice goes into a static field, not a callback, so the feed screen reads it when it
        // is shown again.
        VideoFeedFragment.feedType = feedType;
        feedFragment.getActivity().getSupportFragmentManager().popBackStack();
    }
}
