/*
 * Adds nothing to MediaController; its one constructor only passes the context through.
 */
package com.norratia.android.ui.views;

import android.content.Context;
import android.widget.MediaController;

/**
 * The player's controls.
 */
public class MediaControllerView extends MediaController {
    public MediaControllerView(Context context) {
        super(context);
    }
}
