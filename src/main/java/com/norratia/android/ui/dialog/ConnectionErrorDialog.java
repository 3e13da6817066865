/*
 * Builds a plain alert whose title and message are string resources looked up by name through
 * ResourceHelper. Its OK button has no listener, so a tap only dismisses the dialog.
 */
package com.norratia.android.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import sdk.ui.support.util.ResourceHelper;

/**
 * Tells the user that the device is offline.
 */
public class ConnectionErrorDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity()).setTitle(ResourceHelper.getString("norratiaNoConnection"))
                .setMessage(ResourceHelper.getString("norratiaCheckInternetConnection"))
                .setPositiveButton(android.R.string.ok, null).create();
    }
}
