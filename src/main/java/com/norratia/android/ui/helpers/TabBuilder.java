package com.norratia.android.ui.helpers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norratia.android.Norratia;
import com.norratia.android.font.FontProvider;
import com.norratia.android.ui.account.WebFragment;
import com.norratia.android.ui.adapter.WatchPageClient;
import com.norratia.android.ui.dialog.ConnectionErrorDialog;
import com.norratia.android.ui.views.CustomWebView;
import com.norratia.android.ui.views.NorratiaTab;

import java.util.Locale;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import sdk.ui.support.util.ResourceHelper;

/**
 * Builder class for tabs in the SDK (corresponding to {@link NorratiaTab}).
 */
public class TabBuilder {

	private int index = 0;

	private NorratiaTab.TabType tabType = NorratiaTab.TabType.SHARE;

	private String text = ResourceHelper.getString("norratiaShare").toUpperCase(Locale.ENGLISH);

	private boolean requiresInternet = false;

	Activity activity = null;

	private TabContentType displayMode = TabContentType.TEXT;

	private int minWidth = 0;
	private float padding = 0;

	/**
	 * Show (push onto view stack) a fragment
	 * 
	 * @param activity
	 *            Activity in which to push fragment
	 * @param frag
	 *            Fragment to push onto view stack
	 */
	public static void showFragment(final FragmentActivity activity, Fragment frag) {
		// A null activity makes this a no-op.
		if (activity != null) {
			activity.getSupportFragmentManager().beginTransaction()
					.replace(ResourceHelper.getIdentifier("id", "rootViewContainer"), frag)
					.addToBackStack(null).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
					.commit();
		}
	}

	/**
	 * Show embedded web page
	 * 
	 * @param activity
	 *            Activity in which to push fragment
	 * @param url
	 *            Page to show
	 */
	public static void showWebPage(final FragmentActivity activity, String url) {
		WebFragment webFrag = new WebPageFragment();

		Bundle args = new Bundle();
		args.putString("url", url);
		webFrag.setArguments(args);

		showFragment(activity, webFrag);
	}

	/**
	 * The embedded web page of showWebPage. It is a public static class, so that the Fragment
	 * Manager can recreate it.
	 */
	public static final class WebPageFragment extends WebFragment {
		@Override
		@SuppressLint("SetJavaScriptEnabled")
		public final View onCreateView(LayoutInflater inflater,
				ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(ResourceHelper.getIdentifier(
					"layout", "z_norratia_fragment_web"), container, false);

			webView = (CustomWebView) view.findViewById(ResourceHelper
					.getIdentifier("id", "webView"));
			webView.getSettings().setJavaScriptEnabled(true);
			webView.setWebViewClient(new WatchPageClient());
			webView.setBackgroundColor(ResourceHelper.getColor("norratiaLegalBackground"));

			Bundle bundle = this.getArguments();
			// Without a "url" argument the page stays blank.
			if (bundle != null && bundle.containsKey("url")) {
				// Offline shows a connection dialog instead of loading.
				if (!ResourceHelper.isNetworkAvailable()) {
					new ConnectionErrorDialog().show(this.getActivity()
							.getFragmentManager(), null);
				} else {
					TabBuilder.showProgress(webView.getWebView());
					webView.loadUrl(bundle.getString("url"));
				}
			}
			return view;
		}
	}

	/**
	 * Hide header from game view, given view
	 * 
	 * @param view
	 *            View containing header to hide (if available)
	 */
	public static void hideHeader(View view) {
		// Both the header and its drop shadow are hidden; either may be missing.
		View child = view.findViewById(ResourceHelper.getIdentifier("id",
				"header"));
		if (child != null) {
			child.setVisibility(View.GONE);
		}
		child = view.findViewById(ResourceHelper.getIdentifier("id",
				"headerDropShadow"));
		if (child != null)
			child.setVisibility(View.GONE);
	}

	/**
	 * Set header text from game view, given view
	 * 
	 * @param view
	 *            View containing header to show and title header text
	 * @param text
	 *            Text to set for header
	 */
	public static void setHeaderTitle(View view, String text) {
		View.OnClickListener headerListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Back only works when the view's context is a FragmentActivity.
				if (view.getContext() instanceof FragmentActivity) {
					((FragmentActivity) view.getContext())
							.getSupportFragmentManager().popBackStack();
				}
			}
		};

		View header = view.findViewById(ResourceHelper.getIdentifier("id",
				"header"));
		if (header != null) {
			((TextView) header.findViewById(ResourceHelper.getIdentifier("id",
					"header_text"))).setText(text);
			((ImageView) header.findViewById(ResourceHelper.getIdentifier("id",
					"header_back"))).setOnClickListener(headerListener);
		}
	}

	/** Constant used to find child element containing progress spinner */
	private static final int PROGRESS_VIEW_ID = 31415926;

	/**
	 * Provides spinner to indicate processing if viewgroup valid
	 * 
	 * @param parent
	 *            Direct parent of desired progress spinner
	 */
	public static void showProgress(ViewGroup parent) {

		/* Check that have valid parent viewgroup, and verify progress is not * already showing, and device is connected */
		View lastProgressView = (parent == null) ? null : parent.findViewById(PROGRESS_VIEW_ID);
		// Does nothing when there is no parent, a spinner is already shown, or the device is
		// offline, so repeated calls add at most one spinner.
		if (parent != null && lastProgressView == null && ResourceHelper.isNetworkAvailable()) {

			//Get context and create progress bar view
			Context con = parent.getContext();

			ProgressBar progress = new ProgressBar(con);
			progress.setLayoutParams(new FrameLayout.LayoutParams(
					ResourceHelper.dpToPx(48, con), ResourceHelper.dpToPx(48, con),
					Gravity.CENTER));

			//Set custom progress wheel indeterminate drawable
			progress.setIndeterminateDrawable(ResourceHelper.getDrawable("norratia_indeterminate_progress"));

			//Create full-size frame holding the progress wheel
			FrameLayout container = new FrameLayout(parent.getContext());
			container.setLayoutParams(new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));

			//Add children and block touches to the views below
			container.addView(progress);
			// This fixed id is how hideProgress and the duplicate check find the frame again.
			container.setId(PROGRESS_VIEW_ID);
			// The full-size frame swallows touches so views underneath cannot be used while
			// loading.
			container.setOnTouchListener(new ConsumeTouchListener());

			//Fade in the progress frame
			container.setAlpha(0);
			// Starts from alpha 0 set just above, fading in over 100 ms.
			container.animate().alpha(1).setDuration(100);

			//Add wheel to parent helper group
			parent.addView(container);
		}
	}

	/**
	 * 
	 * @param parent
	 *            A view containing a progress spinner to be dismissed
	 */
	public static void hideProgress(final ViewGroup parent) {

		/* Check that parent exists, and get handle to the progress frame */
		View view = parent == null ? null : parent
				.findViewById(PROGRESS_VIEW_ID);

		/* If there is a progress frame, fade it out and remove it from the view */
		if (view != null) {
			// The frame is removed only when the 200 ms fade ends, so a showProgress call during
			// the fade still sees it and adds nothing.
			view.animate()
					.alpha(0)
					.setDuration(200)
					.setListener(
							new RemoveViewOnAnimationEnd(parent, view));
		}
	}

	//Sets index of this tab in parent.
	public TabBuilder setIndex(int index) {
		this.index = index;
		return this;
	}

	/**
	 * Sets activity for this tab (to build resources).
	 * 
	 * @param activity
	 *            Hosting activity containing tab
	 * @return Tab builder
	 */
	public TabBuilder setActivity(Activity activity) {
		this.activity = activity;
		return this;
	}

	/**
	 * Set associated tab type
	 * 
	 * @param tabType
	 *            Tab type corresponding to this tab
	 * @return Tab builder
	 */
	public TabBuilder setTabType(NorratiaTab.TabType tabType) {
		this.tabType = tabType;
		return this;
	}

	/**
	 * Set tab text (overrides the default)
	 * 
	 * @param string
	 *            String to use for tab
	 * @return Tab builder
	 */
	public TabBuilder setText(String string) {
		this.text = string;
		return this;
	}

	/**
	 * Set whether tab requires internet connection for functioning
	 * 
	 * @param requiresInternet
	 *            Whether internet required
	 * @return Tab builder
	 */
	public TabBuilder setRequiresInternet(boolean requiresInternet) {
		this.requiresInternet = requiresInternet;
		return this;
	}

	/**
	 * Create tab from element helper
	 * 
	 * @return Tab for viewing created from element helper
	 */
	public NorratiaTab build() {
		NorratiaTab tab = new NorratiaTab();

		// Without an activity, build logs a warning and returns null, so callers must check the
		// result.
		if (this.activity == null) {
			Norratia.Logger.warn("You must provide a context to build a tab!");
			tab = null;
		} else {
			tab.setType(this.tabType);
			tab.setText(this.text);

			tab.setRequiresInternet(this.requiresInternet);

			tab.setIndex(this.index);

			boolean landscape = false;
			if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
					|| activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
				landscape = true;
			}

			boolean tablet = false;
			// 600dp smallest width is taken as the tablet threshold.
			if (activity.getResources().getConfiguration().smallestScreenWidthDp >= 600) {
				tablet = true;
			}

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.MATCH_PARENT, 1);

			if (displayMode == TabContentType.IMAGE) {
				ImageView v = new ImageView(activity);
				v.setImageResource(0);
				v.setBackgroundResource(ResourceHelper.getIdentifier("drawable", "norratia_tab_background_selector"));
				v.setLayoutParams(params);

				// Phones in landscape get side padding; everything else gets top and bottom
				// padding.
				if (landscape && !tablet) {
					v.setPadding((int) padding, 0, (int) padding, 0);
				} else {
					v.setPadding(0, (int) padding, 0, (int) padding);
				}

				tab.setDisplayView(v);
			} else if (displayMode == TabContentType.TEXT) {
				Typeface typeface = FontProvider
						.getTypeface(FontProvider.FontWeight.REGULAR);

				/* Text view that shrinks its text once so the label fits the tab width. */
				TextView v = new AutoSizeTextView(this, activity);

				// Labels are upper-cased with Locale.US regardless of the device locale.
				v.setText(tab.getText().toUpperCase(Locale.US));
				v.setGravity(Gravity.CENTER);

				//Text color and size
				v.setTextColor(ResourceHelper.getColor("norratiaTabbarTextColor"));
				v.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						ResourceHelper.getDimension("norratiaTabItemTextSize"));

				v.setTypeface(typeface);
				v.setBackgroundResource(ResourceHelper.getIdentifier("drawable", "norratia_tab_background_selector"));
				v.setLayoutParams(params);
				tab.setDisplayView(v);
			}
		}

		return tab;
	}

	/**
	 * Sets the image tab padding to 11dp; the argument is not used.
	 * 
	 * @param padding
	 *            Ignored
	 * @return Tab builder
	 */
	public TabBuilder setPadding(int padding) {
		// Needs setActivity called first, since activity resources are read here.
		this.padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				11, activity.getResources().getDisplayMetrics());
		return this;
	}
}
