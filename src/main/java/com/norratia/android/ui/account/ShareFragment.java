package com.norratia.android.ui.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.support.v4.app.Fragment;
import sdk.ui.support.util.ResourceHelper;

/**
 * The Share tab. Recording and uploading are not part of this SDK build, so it says there is no
 * recorded video to share.
 */
public final class ShareFragment extends Fragment {
  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // A fixed layout with no session, network or task logic.
    return inflater.inflate(ResourceHelper.getIdentifier("layout", "z_norratia_fragment_share"), container, false);
  }
}
