/*
 * Builds the settings screen from four rows. Edit profile and Sign out show only for a signed-in
 * user, while Terms of service and Privacy policy always show and open web pages whose URLs come
 * from string resources. The signed-in state is read once, when the view is made.
 */
package com.norratia.android.ui.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norratia.android.session.SessionManager;
import com.norratia.android.ui.adapter.HighlightTouchListener;
import com.norratia.android.ui.helpers.TabBuilder;

import android.support.v4.app.Fragment;
import sdk.ui.support.util.ResourceHelper;

/**
 * Edit profile and Sign out for a signed-in user, and the terms and privacy pages for everyone.
 */
public final class SettingsFragment extends Fragment {
  private View rootView;

  /**
   * Looks up a row by its id name, shows or hides it, and gives it the click action and a touch
   * highlight; a hidden row keeps its listeners.
   */
  private void bindRow(String id, boolean visible, View.OnClickListener listener) {
    View row = rootView.findViewById(ResourceHelper.getIdentifier("id", id));
    row.setVisibility(visible ? View.VISIBLE : View.GONE);
    row.setOnClickListener(listener);
    row.setOnTouchListener(new HighlightTouchListener());
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(ResourceHelper.getIdentifier("layout", "z_norratia_fragment_settings"), container, false);
    TabBuilder.setHeaderTitle(rootView, ResourceHelper.getString("norratiaSettings"));
    boolean signedIn = SessionManager.getInstance().isSignedIn();
    bindRow("editProfile", signedIn, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        TabBuilder.showFragment(getActivity(), new EditProfileFragment());
      }
    });
    bindRow("signOut", signedIn, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Sign-out clears the stored token, name and user, then leaves this screen.
        SessionManager.getInstance().signOut();
        getActivity().getSupportFragmentManager().popBackStack();
      }
    });
    bindRow("termsOfService", true, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        TabBuilder.showWebPage(getActivity(), ResourceHelper.getString("norratiaTermsUrl"));
      }
    });
    bindRow("privacyPolicy", true, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        TabBuilder.showWebPage(getActivity(), ResourceHelper.getString("norratiaPrivacyUrl"));
      }
    });
    return rootView;
  }
}
