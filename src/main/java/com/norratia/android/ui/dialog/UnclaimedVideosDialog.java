package com.norratia.android.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import sdk.ui.support.util.ResourceHelper;

/**
 * Tells a user who just signed in that this device holds videos recorded while signed out.
 */
public class UnclaimedVideosDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Information only: OK has no listener, so tapping it just dismisses the dialog.
        return new AlertDialog.Builder(getActivity()).setTitle(ResourceHelper.getString("norratiaUnclaimedVideosTitle"))
                .setMessage(ResourceHelper.getString("norratiaUnclaimedVideos"))
                .setPositiveButton(android.R.string.ok, null).create();
    }
}
