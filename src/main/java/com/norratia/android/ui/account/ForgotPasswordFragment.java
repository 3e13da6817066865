/*
 * Screen for requesting a password reset by username or email. The Done key and the button run the
 * same checks: the input must be non-empty and a network must be available, and then an ActionTask
 * runs with the text. The task reports through onFailed, which shows an error dialog, or
 * onSucceeded, which shows a confirmation whose button leaves the screen. Only one request is
 * tracked: a new one or the view's destruction cancels the previous task.
 */
package com.norratia.android.ui.account;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norratia.android.Norratia;
import com.norratia.android.server.model.sdk.StatusModel;
import com.norratia.android.ui.dialog.ConnectionErrorDialog;
import com.norratia.android.ui.dialog.ErrorDialog;
import com.norratia.android.ui.tasks.ActionTask;
import com.norratia.android.ui.helpers.TabBuilder;
import com.norratia.android.ui.helpers.TextFormatter;
import android.support.v4.app.Fragment;
import sdk.ui.support.util.ResourceHelper;

public final class ForgotPasswordFragment extends Fragment implements ActionTask.ActionListener {
  /**
   * The request in progress, if any; it is replaced on each submit.
   */
  private ActionTask resetTask;
  private EditText usernameField;
  private View rootView;

  public ForgotPasswordFragment() {}

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    rootView = inflater.inflate(ResourceHelper.getIdentifier("layout", "z_norratia_fragment_forgot_password"),
            container, false);
    usernameField = (EditText) rootView.findViewById(ResourceHelper.getIdentifier("id", "usernameOrEmail"));
    TabBuilder.setHeaderTitle(rootView, ResourceHelper.getString("norratiaResetPassword"));

    final ForgotPasswordFragment fragment = this;
    usernameField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Done action submits, but true is returned for every action, so the editor
        // consumes them all.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
          String emailOrUsername = usernameField.getText().toString();

          // Empty input shows an inline error on the field and sends nothing.
          if (emailOrUsername.length() == 0) {
            usernameField.setError(ResourceHelper.getString("norratiaEnterUsernameOrEmail"));
          } else if (!ResourceHelper.isNetworkAvailable()) {
            // This dialog uses the framework fragment manager, while ErrorDialog below uses the
            // support manager.
            new ConnectionErrorDialog().show(getActivity().getFragmentManager(), null);
          } else {
            if (resetTask != null)
              resetTask.cancel(true);
            resetTask = new ActionTask(fragment);
            resetTask.execute(emailOrUsername);
          }
        }
        return true;
      }
    });

    Button ok = (Button) rootView.findViewById(ResourceHelper.getIdentifier("id", "resetPassword"));
    // Same checks as the Done handler; a change to either must be made in both.
    ok.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        String emailOrUsername = usernameField.getText().toString();

        if (emailOrUsername.length() == 0) {
          usernameField.setError(ResourceHelper.getString("norratiaEnterUsernameOrEmail"));
        } else if (!ResourceHelper.isNetworkAvailable()) {
          new ConnectionErrorDialog().show(getActivity().getFragmentManager(), null);
        } else {
          if (resetTask != null)
            resetTask.cancel(true);
          resetTask = new ActionTask(fragment);
          resetTask.execute(emailOrUsername);
        }
      }
    });

    return rootView;
  }

  @Override
  public void onFailed(StatusModel error) {
    Norratia.Logger.log("Something when wrong when resetting password.");
    if (error != null) {
      Norratia.Logger.log("    status_code: " + error.status_code);
      Norratia.Logger.log("    status_reason: " + error.status_reason);
    }

    // The message depends on the error: null gives the connection hint, an error that
    // TextFormatter formats gives that text, and one it cannot format gives the try-later text.
    String errorString = ResourceHelper.getString("norratiaCheckInternetConnection");
    if (error != null) {
      errorString = TextFormatter.errorMessage(error);
      if (errorString == null)
        errorString = ResourceHelper.getString("norratiaTryAgainLater");
    }
    new ErrorDialog().setTitle(ResourceHelper.getString("norratiaEmailNotSent")).setMessage(errorString)
        .show(getActivity().getSupportFragmentManager(), "");
  }

  @Override
  public void onSucceeded() {
    final ForgotPasswordFragment fragment = this;
    new ErrorDialog().setTitle(ResourceHelper.getString("norratiaEmailSent")).setMessage(ResourceHelper.getString("norratiaWeveEmailedYou"))
        .setButtonListener(new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // Confirming the dialog pops the back stack and leaves the reset screen.
            fragment.getActivity().getSupportFragmentManager().popBackStack();
          }
        }).show(getActivity().getSupportFragmentManager(), "");
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Cancels any running request when the view goes away.
    if (resetTask != null)
      resetTask.cancel(true);
  }
}
