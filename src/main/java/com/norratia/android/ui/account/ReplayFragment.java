package com.norratia.android.ui.account;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Plays the replay whose URI is the "url" argument.
 */
public final class ReplayFragment extends BasePlayerFragment {
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);
    // A replay has no comments, so the list under the video stays hidden.
    gridView.setVisibility(View.GONE);
    Bundle args = getArguments();
    // Nothing plays when the arguments or the url are missing.
    if (args != null && args.getString("url") != null) {
      play(Uri.parse(args.getString("url")));
    }
    return view;
  }
}
