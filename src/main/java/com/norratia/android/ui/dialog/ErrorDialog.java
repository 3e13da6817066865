package com.norratia.android.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.norratia.android.server.model.sdk.StatusModel;
import com.norratia.android.ui.helpers.TextFormatter;

import sdk.ui.support.util.ResourceHelper;

/**
 * A title, a message and one OK button, whose listener runs when it is tapped.
 */
public class ErrorDialog extends DialogFragment {
    /**
     * Set these before the dialog is shown; onCreateDialog reads them once, when the dialog is
     * built.
     */
    private String title;
    private String message;
    private DialogInterface.OnClickListener buttonListener;

    public ErrorDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public ErrorDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * The message for a failed call: the connection message when no status came back, else the
     * status's own message, or "try again later" for a status without one.
     */
    public ErrorDialog setStatusMessage(StatusModel status) {
        // A null status means no response came back, so the connection message is kept.
        String message = ResourceHelper.getString("norratiaCheckInternetConnection");
        if (status != null) {
            message = TextFormatter.errorMessage(status);
            // A status that yields no message of its own gets the generic text instead.
            if (message == null) {
                message = ResourceHelper.getString("norratiaTryAgainLater");
            }
        }
        return setMessage(message);
    }

    public ErrorDialog setButtonListener(DialogInterface.OnClickListener listener) {
        this.buttonListener = listener;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With no listener set, OK only dismisses the dialog.
        return new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, buttonListener).create();
    }
}
