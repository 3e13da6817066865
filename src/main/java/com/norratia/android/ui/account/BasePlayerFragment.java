/*
 * Base for player screens. onCreateView inflates a layout that holds a video container and a
 * pull-to-refresh grid. It also builds a media controller anchored to that container. A touch
 * anywhere on the root shows or hides the controller. play then creates a VideoView inside the
 * container, links it with the controller and starts the given URI, so onCreateView must have run
 * first.
 */
package com.norratia.android.ui.account;

import android.support.v4.app.Fragment;
import sdk.ui.support.util.ResourceHelper;
import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.norratia.android.ui.views.MediaControllerView;
import com.norratia.android.ui.views.PullToRefreshGridView;

public abstract class BasePlayerFragment extends Fragment
{
  protected View rootView;
  protected FrameLayout videoContainer;
  protected PullToRefreshGridView gridView;
  protected MediaControllerView mediaController;
  protected int viewMode = 0;

  /**
   * Flips the controller between shown and hidden. It needs mediaController, which exists only
   * after onCreateView.
   */
  protected final void toggleControls() {
    if (mediaController.isShowing())
      mediaController.hide();
    else
      mediaController.show(0);
  }

  @Override
  @SuppressLint({"SetJavaScriptEnabled"})
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    rootView = inflater.inflate(ResourceHelper.getIdentifier("layout", "z_norratia_fragment_player"), container, false);
    videoContainer = (FrameLayout)rootView.findViewById(ResourceHelper.getIdentifier("id", "videoSurfaceContainer"));
    gridView = ((PullToRefreshGridView)rootView.findViewById(ResourceHelper.getIdentifier("id", "intermediateBottom")));
    rootView.setOnTouchListener(new View.OnTouchListener()
    {
      @Override
      @SuppressLint({"ClickableViewAccessibility"})
      public final boolean onTouch(View v, MotionEvent event)
      {
        // Only ACTION_DOWN toggles, so one touch gives one toggle. Returning true consumes every
        // touch event on the root, including the ones that do not toggle.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
          toggleControls();
        return true;
      }
    });
    mediaController = new MediaControllerView(getActivity());
    mediaController.setAnchorView(videoContainer);
    return rootView;
  }

  /**
   * Plays uri in a VideoView filling the video container, with the media controller.
   */
  protected VideoView play(Uri uri)
  {
    VideoView videoView = new VideoView(getActivity());
    videoContainer.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.MATCH_PARENT));
    // The link goes both ways: the view shows this controller, and the controller drives playback
    // through the view.
    videoView.setMediaController(mediaController);
    mediaController.setMediaPlayer(videoView);
    videoView.setVideoURI(uri);
    videoView.start();
    return videoView;
  }

  protected void setPlayerVisible(boolean visible)
  {
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }
}
