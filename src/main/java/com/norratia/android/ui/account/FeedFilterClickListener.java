package com.norratia.android.ui.account;

import android.view.View;

import com.norratia.android.server.api.feed.FeedType;

/**
 * Click handler for one feed button. It stores the choice globally and closes the picker.
 */
final class FeedFilterClickListener implements View.OnClickListener {
    private FeedFilterFragment feedFragment;
    private FeedType feedType;

    FeedFilterClickListener(FeedFilterFragment fragment, FeedType type) {
        this.feedFragment = fragment;
        this.feedType = type;
    }

    @Override
    public void onClick(View v) {
        // Static field: it must be set before popBackStack so the feed screen sees the new type
        // when it comes back.
        VideoFeedFragment.feedType = feedType;
        feedFragment.getHostActivity().getSupportFragmentManager().popBackStack();
    }
}
