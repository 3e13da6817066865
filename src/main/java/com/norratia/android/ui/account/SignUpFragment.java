/*
 * Collects a username, email and password, checks that none is empty and that the network is up,
 * then runs CreateProfileTask while a progress view covers the parent. On success it stores the
 * new session in the SDK preferences and pops back. On failure it hides the progress view and
 * shows an error dialog with the returned status. One create task is kept, and it is cancelled on
 * a new attempt or when the view goes.
 */
package com.norratia.android.ui.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.Gson;
import com.norratia.android.Norratia;
import com.norratia.android.server.model.sdk.StatusModel;
import com.norratia.android.server.model.sdk.UserModel;
import com.norratia.android.ui.dialog.ConnectionErrorDialog;
import com.norratia.android.ui.dialog.ErrorDialog;
import com.norratia.android.ui.helpers.TabBuilder;
import com.norratia.android.ui.tasks.CreateProfileTask;

import android.support.v4.app.Fragment;
import sdk.ui.support.util.ResourceHelper;

/**
 * Creates an account from a username, email and password, and signs it in as SignInFragment does.
 */
public final class SignUpFragment extends Fragment implements CreateProfileTask.CreateProfileListener {
  /**
   * Null until the first attempt passes validation and the network check.
   */
  private CreateProfileTask createTask;
  private View rootView;
  private EditText usernameField;
  private EditText emailField;
  private EditText passwordField;

  public SignUpFragment() {}

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(ResourceHelper.getIdentifier("layout", "z_norratia_fragment_sign_up"), container, false);
    TabBuilder.setHeaderTitle(rootView, ResourceHelper.getString("norratiaSignUp"));
    usernameField = (EditText) rootView.findViewById(ResourceHelper.getIdentifier("id", "username"));
    emailField = (EditText) rootView.findViewById(ResourceHelper.getIdentifier("id", "email"));
    passwordField = (EditText) rootView.findViewById(ResourceHelper.getIdentifier("id", "password"));
    rootView.findViewById(ResourceHelper.getIdentifier("id", "createProfile")).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        attemptSignUp(usernameField.getText().toString(), emailField.getText().toString(),
            passwordField.getText().toString());
      }
    });
    return rootView;
  }

  /**
   * Each empty field gets its own inline error; the request starts only when all are filled.
   */
  public final void attemptSignUp(String username, String email, String password) {
    // Reads the EditText fields set in onCreateView, so it must run after the view exists.
    boolean valid = true;
    if (username.length() == 0) {
      usernameField.setError(ResourceHelper.getString("norratiaUsernameEnter"));
      valid = false;
    }
    if (email.length() == 0) {
      emailField.setError(ResourceHelper.getString("norratiaEmailEnter"));
      valid = false;
    }
    if (password.length() == 0) {
      passwordField.setError(ResourceHelper.getString("norratiaPasswordEnter"));
      valid = false;
    }
    if (!valid) {
      return;
    }
    // The network is checked only after every field is filled, so empty fields never bring up the
    // connection dialog.
    if (!ResourceHelper.isNetworkAvailable()) {
      new ConnectionErrorDialog().show(getActivity().getFragmentManager(), null);
      return;
    }
    TabBuilder.showProgress((ViewGroup) rootView.getParent());
    if (createTask != null)
      createTask.cancel(true);
    createTask = new CreateProfileTask(this);
    // The task receives email, password and username, in that order.
    createTask.execute(email, password, username);
  }

  @Override
  public void onProfileCreated(UserModel user, String username, String authToken) {
    TabBuilder.hideProgress((ViewGroup) rootView.getParent());
    // These keys match SessionManager's username, token and user-model keys and are written in one
    // edit, so afterwards isSignedIn is true and CurrentUser.getUser returns this user.
    Norratia.getSharedPreferences().edit().putString("NorratiaUsername", username).putString("NorratiaAuthToken", authToken)
        .putString("NorratiaUserModel", new Gson().toJson(user)).apply();
    ResourceHelper.hideKeyboard(getActivity(), passwordField);
    getActivity().getSupportFragmentManager().popBackStack();
  }

  @Override
  public void onFailed(StatusModel status) {
    // The progress view shown for the request is hidden before the dialog appears.
    TabBuilder.hideProgress((ViewGroup) rootView.getParent());
    new ErrorDialog().setTitle(ResourceHelper.getString("norratiaSignUpError")).setStatusMessage(status)
        .show(getActivity().getSupportFragmentManager(), "");
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // A request still running when the view goes is cancelled.
    if (createTask != null)
      createTask.cancel(true);
  }
}
