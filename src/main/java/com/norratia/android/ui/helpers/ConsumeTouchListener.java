package com.norratia.android.ui.helpers;

import android.view.MotionEvent;
import android.view.View;

/* Consumes every touch so the views below do not receive it. */
final class ConsumeTouchListener implements View.OnTouchListener 
{

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Returning true marks the event as handled.
        return true;
    }
    
}
