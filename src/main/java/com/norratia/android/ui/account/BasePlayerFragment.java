package com.norratia.android.ui.account;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norratia.android.ui.views.MediaControllerView;
import com.norratia.android.ui.views.PullToRefreshGridView;

/**
 * Base for player screens. It inflates the player layout and anchors a media controller to the
 * video container.
 */
public abstract class BasePlayerFragment extends a.a.a.a.KC_e
{
  protected View rootView;
  protected FrameLayout videoContainer;
  protected PullToRefreshGridView gridView;
  protected MediaControllerView mediaController;
  protected int viewMode = 0;

  protected final void toggleControls() {
    if (mediaController.isShowing())
      mediaController.hide();
    else
      mediaController.show(0);
  }

  @Override
  @SuppressLint({"SetJavaScriptEnabled"})
  public View a(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    rootView = paramLayoutInflater.inflate(a.a.a.c.KC_a.a("layout", "z_norratia_fragment_player"), paramViewGroup, false);
    videoContainer = (FrameLayout)rootView.findViewById(a.a.a.c.KC_a.a("id", "videoSurfaceContainer"));
    gridView = ((PullToRefreshGridView)rootView.findViewById(a.a.a.c.KC_a.a("id", "intermediateBottom")));
    // Every touch on the root is consumed. Only ACTION_DOWN toggles the controller, so one tap
    // flips it once, not on each move or up event.
    rootView.setOnTouchListener(new View.OnTouchListener()
    {
      @Override
      @SuppressLint({"ClickableViewAccessibility"})
      public final boolean onTouch(View paramView, MotionEvent paramMotionEvent)
      {
        // 0 is MotionEvent.ACTION_DOWN
        if (paramMotionEvent.getAction() == 0)
          toggleControls();
        return true;
      }
    });
    mediaController = new MediaControllerView(h());
    mediaController.setAnchorView(videoContainer);
    return rootView;
  }

  protected void setPlayerVisible(boolean paramBoolean)
  {
  }

  @Override
  public void e() {
    super.e();
  }
}
