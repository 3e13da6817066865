/*
 * Shows one text box for the given profile field, with a title and input type chosen by that
 * field, and on Save sends the text through ProfileUpdateTask. The task reports back through
 * onProfileUpdated, which hides the keyboard and pops this screen, or through onFailed, which
 * shows an error dialog with the returned status. Only one update task is kept, and it is
 * cancelled on a new save or when the view is destroyed.
 */
package com.norratia.android.ui.account;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.norratia.android.server.model.sdk.StatusModel;
import com.norratia.android.ui.dialog.ConnectionErrorDialog;
import com.norratia.android.ui.dialog.ErrorDialog;
import com.norratia.android.ui.helpers.TabBuilder;
import com.norratia.android.ui.task.ProfileUpdateTask;
import com.norratia.android.ui.task.ProfileUpdateTask.EditProfileField;

import java.util.Locale;

import android.support.v4.app.Fragment;
import sdk.ui.support.util.ResourceHelper;

/**
 * Edits one profile field and saves it through ProfileUpdateTask, going back once it is saved.
 */
public final class EditFieldFragment extends Fragment implements ProfileUpdateTask.ProfileUpdateListener {
  /**
   * Set only by the one-argument constructor and read in onCreateView, so a fragment made with the
   * empty constructor has no field to edit.
   */
  private EditProfileField field;
  private EditText valueField;
  private ProfileUpdateTask updateTask;

  public EditFieldFragment() {}

  public EditFieldFragment(EditProfileField field) {
    this.field = field;
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(ResourceHelper.getIdentifier("layout", "z_norratia_fragment_edit_field"), container, false);
    // The title string is named after the field, for example norratiaEditEmail.
    String name = field.name().charAt(0) + field.name().substring(1).toLowerCase(Locale.ENGLISH);
    TabBuilder.setHeaderTitle(rootView, ResourceHelper.getString("norratiaEdit" + name));
    valueField = (EditText) rootView.findViewById(ResourceHelper.getIdentifier("id", "fieldValue"));
    // Password text is masked and email gets the email keyboard; other fields keep the layout's
    // input type.
    if (field == EditProfileField.PASSWORD) {
      valueField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    } else if (field == EditProfileField.EMAIL) {
      valueField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    }
    rootView.findViewById(ResourceHelper.getIdentifier("id", "save")).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        save(valueField.getText().toString());
      }
    });
    return rootView;
  }

  private void save(String value) {
    // Only an empty string is rejected; text of only spaces passes as is, since the value is not
    // trimmed.
    if (value.length() == 0) {
      valueField.setError(ResourceHelper.getString("norratiaFieldEnter"));
    } else if (!ResourceHelper.isNetworkAvailable()) {
      new ConnectionErrorDialog().show(getActivity().getFragmentManager(), null);
    } else {
      // A second save cancels the earlier task before a new one starts for the same field.
      if (updateTask != null)
        updateTask.cancel(true);
      updateTask = new ProfileUpdateTask(this, field);
      updateTask.execute(value);
    }
  }

  @Override
  public void onProfileUpdated(EditProfileField field) {
    ResourceHelper.hideKeyboard(getActivity(), valueField);
    getActivity().getSupportFragmentManager().popBackStack();
  }

  @Override
  public void onFailed(StatusModel status) {
    new ErrorDialog().setTitle(ResourceHelper.getString("norratiaUpdateError")).setStatusMessage(status)
        .show(getActivity().getSupportFragmentManager(), "");
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    if (updateTask != null)
      updateTask.cancel(true);
  }
}
