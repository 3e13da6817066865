/*
 * Sign-in screen. It checks that both fields are filled and that a network is available, then runs
 * an AuthTokenTask under a progress indicator placed over the parent view. On success it stores
 * the username, auth token and user JSON in shared preferences, pops the back stack, and offers a
 * dialog when unclaimed videos exist. On failure it shows an error dialog. The Done key on the
 * password field and the sign-in button both go through attemptLogin.
 */
package com.norratia.android.ui.account;

import android.support.v4.app.Fragment;
import sdk.ui.support.util.ResourceHelper;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norratia.android.Norratia;
import com.norratia.android.font.FontProvider;
import com.norratia.android.server.model.sdk.AuthTokenModel;
import com.norratia.android.server.model.sdk.StatusModel;
import com.norratia.android.ui.dialog.ConnectionErrorDialog;
import com.norratia.android.ui.dialog.ErrorDialog;
import com.norratia.android.ui.dialog.UnclaimedVideosDialog;
import com.norratia.android.ui.helpers.TabBuilder;
import com.norratia.android.ui.tasks.AuthTokenTask;

public final class SignInFragment
  extends Fragment
  implements AuthTokenTask.AuthTokenListener
{
  private AuthTokenTask loginTask;
  private View rootView;
  private Button signInButton;
  private EditText passwordField;
  private EditText usernameField;
  
  public SignInFragment() {}
  
  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(ResourceHelper.getIdentifier("layout", "z_norratia_fragment_sign_in"), container, false);
    TextView forgotPassword = (TextView)view.findViewById(ResourceHelper.getIdentifier("id", "forgotPassword"));
    // underline the link text
    forgotPassword.setPaintFlags(forgotPassword.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    forgotPassword.setTypeface(FontProvider.getTypeface(FontProvider.FontWeight.REGULAR));
    forgotPassword.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View v) {
        TabBuilder.showFragment(getActivity(), new ForgotPasswordFragment());
      }
    });
    rootView = view;
    TabBuilder.setHeaderTitle(rootView, ResourceHelper.getString("norratiaSignIn"));
    usernameField = ((EditText)rootView.findViewById(ResourceHelper.getIdentifier("id", "username")));
    passwordField = ((EditText)rootView.findViewById(ResourceHelper.getIdentifier("id", "password")));
    passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Done submits the same way the button does. Returning true consumes every editor action,
        // whether it is Done or not.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
          String username = SignInFragment.this.usernameField.getText().toString();
          String password = SignInFragment.this.passwordField.getText().toString();
          attemptLogin(username, password);
        }
        return true;
      }
    });
    signInButton = ((Button)rootView.findViewById(ResourceHelper.getIdentifier("id", "signIn")));
    signInButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View v) {
        String username = SignInFragment.this.usernameField.getText().toString();
        String password = SignInFragment.this.passwordField.getText().toString();
        attemptLogin(username, password);
      }
    });
    return rootView;
  }
  
  @Override
  public final void onAuthenticated(AuthTokenModel auth) {
    TabBuilder.hideProgress((ViewGroup)rootView.getParent());
    String username = auth.user.username;
    String authToken = auth.auth_token;
    boolean hasUnclaimedVideos = auth.has_unclaimed_videos;
    // All three values are written in one edit and applied asynchronously, under the keys
    // NorratiaUsername, NorratiaAuthToken and NorratiaUserModel.
    Norratia.getSharedPreferences().edit().putString("NorratiaUsername", username).putString("NorratiaAuthToken", authToken).putString("NorratiaUserModel", new Gson().toJson(auth.user)).apply();
    ResourceHelper.hideKeyboard(getActivity(), passwordField);
    // Pops the top back-stack entry to leave the sign-in screen once authenticated.
    getActivity().getSupportFragmentManager().popBackStack();
    if (hasUnclaimedVideos)
    {
      UnclaimedVideosDialog dialog = new UnclaimedVideosDialog();
      dialog.show(getActivity().getFragmentManager(), null);
    }
  }
  
  @Override
  public final void onFailed(StatusModel status) {
    TabBuilder.hideProgress((ViewGroup)rootView.getParent());
    ResourceHelper.hideKeyboard(getActivity(), passwordField);
    // The dialog needs an attached activity; without one, no dialog is shown.
    if (getActivity() != null) {
      ErrorDialog dialog = new ErrorDialog().setTitle(ResourceHelper.getString("norratiaSignInError")).setMessage(ResourceHelper.getString("norratiaCheckInternetConnection"));
      // A null status keeps the connection message. A non-null status clears it, and only an
      // invalid-credentials match puts a message back.
      if (status != null) {
        dialog.setMessage(null);
        if (StatusModel.ERROR_CODE_INVALID_CREDENTIALS.equals(status)) {
          dialog.setMessage(ResourceHelper.getString("norratiaInvalidUsernameOrPassword"));
        }
      }
      dialog.show(getActivity().getSupportFragmentManager(), "");
    }
  }
  
  public final void attemptLogin(String username, String password) {
    // Both fields are checked before anything returns, so an empty username and an empty password
    // show their errors at the same time.
    boolean valid = true;
    if (username.length() == 0) {
      usernameField.setError(ResourceHelper.getString("norratiaUsernameEnter"));
      valid = false;
    }
    if (password.length() == 0) {
      passwordField.setError(ResourceHelper.getString("norratiaPasswordEnter"));
      valid = false;
    }
    if (valid)
    {
      // With no network, the dialog shows and no task starts, so no progress indicator is left on
      // screen.
      if (!ResourceHelper.isNetworkAvailable()) {
        ConnectionErrorDialog dialog = new ConnectionErrorDialog();
        dialog.show(getActivity().getFragmentManager(), null);
        return;
      }
      TabBuilder.showProgress((ViewGroup)rootView.getParent());
      // Any earlier login task is cancelled before the new one starts.
      if (loginTask != null)
        loginTask.cancel(true);
      loginTask = new AuthTokenTask(this);
      loginTask.execute(username, password);
    }
  }
  
  @Override
  public final void onDestroyView() {
    super.onDestroyView();
    // A pending login is cancelled along with the view.
    if (loginTask != null)
      loginTask.cancel(true);
  }
}
