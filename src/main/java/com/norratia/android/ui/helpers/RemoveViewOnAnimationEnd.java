package com.norratia.android.ui.helpers;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

/* Removes a view from its parent once the animation ends */
final class RemoveViewOnAnimationEnd extends AnimatorListenerAdapter 
{

    private ViewGroup parent;
    private View view;

    RemoveViewOnAnimationEnd(ViewGroup parent, View view) 
    {
        super();
        this.parent = parent;
        this.view = view;
    }

    /*
     * The view can be removed from the parent view hierarchy after the animation has ended.
     */
    @Override
    public void onAnimationEnd(Animator animation) 
    {
        // The parent is kept from construction, not read from the view.
        this.parent.removeView(this.view);
    }
}
