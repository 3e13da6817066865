/*
 * Builds the profile-editing screen: it inflates the layout, sets the header title, and wires
 * three rows (email, password, tagline). Tapping a row opens an EditFieldFragment for that field
 * through TabBuilder.showFragment, and each row also gets a HighlightTouchListener. The inflated
 * root view is the only state the fragment keeps.
 */
package com.norratia.android.ui.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norratia.android.ui.adapter.HighlightTouchListener;
import com.norratia.android.ui.task.ProfileUpdateTask.EditProfileField;
import com.norratia.android.ui.helpers.TabBuilder;
import android.support.v4.app.Fragment;
import sdk.ui.support.util.ResourceHelper;

public final class EditProfileFragment extends Fragment {
  private View rootView;

  public EditProfileFragment() {}

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    rootView = inflater.inflate(ResourceHelper.getIdentifier("layout", "z_norratia_fragment_edit_profile"), container,
            false);
    TabBuilder.setHeaderTitle(rootView, ResourceHelper.getString("norratiaEditProfile"));
    LinearLayout emailLayout = (LinearLayout)rootView.findViewById(ResourceHelper.getIdentifier("id", "changeEmailLayout"));
    // Inside the anonymous listeners, this would mean the listener, so the fragment is captured
    // here to reach getActivity() on click.
    final EditProfileFragment fragment = this;
    emailLayout.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // Each row passes a different EditProfileField, so one EditFieldFragment class serves all
        // three edits.
        EditFieldFragment editField = new EditFieldFragment(EditProfileField.EMAIL);
        TabBuilder.showFragment(fragment.getActivity(), editField);
      }
    });
    emailLayout.setOnTouchListener(new HighlightTouchListener());

    LinearLayout passwordLayout = (LinearLayout)rootView
            .findViewById(ResourceHelper.getIdentifier("id", "changePasswordLayout"));
    passwordLayout.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        EditFieldFragment editField = new EditFieldFragment(EditProfileField.PASSWORD);
        TabBuilder.showFragment(fragment.getActivity(), editField);
      }
    });
    passwordLayout.setOnTouchListener(new HighlightTouchListener());

    LinearLayout taglineLayout = (LinearLayout)rootView
        .findViewById(ResourceHelper.getIdentifier("id", "changeTaglineLayout"));
    taglineLayout.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        EditFieldFragment editField = new EditFieldFragment(EditProfileField.TAGLINE);
        TabBuilder.showFragment(fragment.getActivity(), editField);
      }
    });
    taglineLayout.setOnTouchListener(new HighlightTouchListener());

    return rootView;
  }
}
