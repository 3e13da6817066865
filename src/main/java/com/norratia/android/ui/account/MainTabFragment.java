/*
 * Hosts the main tabbed screen: a tab bar and a view pager kept in step, a notifications badge in
 * the header, and a filter button shown only on the watch tab. onCreateView reads the mode and the
 * last tab, builds the tab bar, and builds a pager adapter whose page count depends on the mode.
 * It also registers for auth changes so the badge follows sign-in. The badge count arrives through
 * the LoadBadgeCountTask callbacks. onDestroyView unregisters, keeps the current tab, and detaches
 * the pages when the fragment is being removed, so a later view can attach them again.
 */
package com.norratia.android.ui.account;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import sdk.ui.support.util.ResourceHelper;
import android.app.Activity;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norratia.android.AuthListener;
import com.norratia.android.Norratia;
import com.norratia.android.font.FontProvider;
import com.norratia.android.session.SessionManager;
import com.norratia.android.ui.adapter.HighlightTouchListener;
import com.norratia.android.ui.adapter.KeyboardLayoutListener;
import com.norratia.android.ui.helpers.TabBuilder;
import com.norratia.android.ui.helpers.TabListener;
import com.norratia.android.ui.helpers.TextFormatter;
import com.norratia.android.ui.tasks.LoadBadgeCountTask;
import com.norratia.android.ui.views.CustomViewPager;
import com.norratia.android.ui.views.NorratiaTab;
import com.norratia.android.ui.views.NorratiaTabBar;

public final class MainTabFragment
  extends Fragment
  implements ViewPager.OnPageChangeListener, AuthListener, LoadBadgeCountTask.BadgeCountListener, TabListener
{
  private NorratiaTabBar tabBar;
  private CustomViewPager viewPager;
  /**
   * Counts the setup stages onCreateView has completed. The error log prints it to show how far
   * setup got.
   */
  private int setupStep;
  /**
   * Tab shown when the view is built. It comes from saved state, or is kept from the last
   * onDestroyView.
   */
  private int tabIndex;
  private KeyboardLayoutListener keyboardListener;
  /**
   * Selects the tab set: 0 gives three pages, 1 gives two, and any other value gives none (see
   * TabPagerAdapter.getCount).
   */
  private int mode;
  private TabPagerAdapter pagerAdapter;
  private View rootView;
  private TextView notifsText;
  private View notifsContainer;
  
  public MainTabFragment()
  {
    tabIndex = 0;
  }
  
  /**
   * Runs on creation and on every auth change. When signed in, it shows the badge container and
   * starts a count load. When signed out, it collapses the container.
   */
  private void setupNotifications() {
    notifsText = ((TextView)rootView.findViewById(ResourceHelper.getIdentifier("id", "tabbar_notifs")));
    // mutate gives this view its own background drawable, so the tint does not spread to other
    // views sharing the same drawable.
    notifsText.getBackground().mutate().setColorFilter(ResourceHelper.getColor("norratiaButtonActive"), PorterDuff.Mode.MULTIPLY);
    notifsText.setTypeface(FontProvider.getTypeface(FontProvider.FontWeight.SEMIBOLD));
    notifsContainer = rootView.findViewById(ResourceHelper.getIdentifier("id", "tabbar_notifs_container"));
    if (SessionManager.getInstance().isSignedIn()) {
      setNotifsContainerVisible(true);
      // The zero placeholder shows until the count arrives.
      notifsText.setVisibility(View.GONE);
      notifsContainer.findViewById(ResourceHelper.getIdentifier("id", "tabbar_zero_notifs")).setVisibility(View.VISIBLE);
      notifsContainer.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public final void onClick(View v) {
          TabBuilder.showFragment(getActivity(), new ProfileFragment());
        }
      });
      notifsContainer.setOnTouchListener(new HighlightTouchListener());
      // The task reports back through onCountLoaded or onFailed.
      new LoadBadgeCountTask(this).execute();
      return;
    }
    setNotifsContainerVisible(false);
  }

  private void updateFilterVisibility(NorratiaTab tab) {
    ImageView filter = (ImageView)rootView.findViewById(ResourceHelper.getIdentifier("id", "tabbar_filter"));
    if (filter != null) {
      // INVISIBLE, unlike GONE, keeps the filter's space in the tab bar layout on the other tabs.
      if (tab.getType() == NorratiaTab.TabType.WATCH)
        filter.setVisibility(View.VISIBLE);
      else
        filter.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * Visibility is done through width: WRAP_CONTENT shows the view and 0 collapses it. Neighbours laid
   * out relative to it still resolve.
   */
  private void setNotifsContainerVisible(boolean visible) {
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)notifsContainer.getLayoutParams();
    if (visible)
      params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
    else {
      params.width = 0;
    }
    notifsContainer.setLayoutParams(params);
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    try
    {
      setupStep = 0;
      super.onCreate(savedInstanceState);
      if (savedInstanceState != null)
      {
        mode = savedInstanceState.getInt("mode", 0);
        tabIndex = savedInstanceState.getInt("tab_index", 0);
      }
      else
      {
        // A fresh start takes the mode from the activity's intent extras, defaulting to 0;
        // tabIndex keeps its current value.
        mode = getActivity().getIntent().getExtras().getInt("mode", 0);
      }
      setupStep += 1;
      int layoutId = ResourceHelper.getIdentifier("layout", "z_norratia_fragment_tab");
      setupStep += 1;
      rootView = inflater.inflate(layoutId, container, false);
      setupStep += 1;
      tabBar = new NorratiaTabBar(this, rootView, mode, tabIndex);
      rootView.findViewById(ResourceHelper.getIdentifier("id", "tabbar_back")).setOnClickListener(new View.OnClickListener()
      {
        @Override
        public final void onClick(View v) {
          getActivity().finish();
        }
      });
      setupNotifications();
      rootView.findViewById(ResourceHelper.getIdentifier("id", "tabbar_filter")).setOnClickListener(new View.OnClickListener()
      {
        @Override
        public final void onClick(View v) {
          TabBuilder.showFragment(getActivity(), new FeedFilterFragment());
        }
      });
      setupStep += 1;
      pagerAdapter = new TabPagerAdapter(getFragmentManager(), tabBar, mode);
      setupStep += 1;
      viewPager = ((CustomViewPager)rootView.findViewById(ResourceHelper.getIdentifier("id", "pager")));
      setupStep += 1;
      // A limit of 2 keeps up to two pages on each side of the current one alive, which covers all
      // three pages in mode 0.
      viewPager.setOffscreenPageLimit(2);
      setupStep += 1;
      viewPager.setAdapter(pagerAdapter);
      tabBar.setTabBarListener(this);
      viewPager.setOnPageChangeListener(this);
      Norratia.getAuthCenter().addListener(this);
      // Pager and filter are set to the same index as the tab bar here. After this, onPageSelected
      // and onTabReady keep them in step.
      viewPager.setCurrentItem(tabIndex);
      updateFilterVisibility(tabBar.get(tabIndex));
      // Each view gets its own keyboard listener; onDestroyView removes it with the view. It is
      // skipped on API levels below 11.
      if ((keyboardListener == null) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB))
      {
        keyboardListener = new KeyboardLayoutListener(rootView);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
      }
    }
    catch (Exception e)
    {
      // Example: an exception thrown by inflate leaves setupStep at 2, so the log reads progress =
      // 2. Any failure in setup ends the activity.
      Norratia.Logger.error("NorratiaActivity", "There was an error in onCreate, progress = " + setupStep);
      e.printStackTrace();
      getActivity().finish();
    }
    return rootView;
  }

  @Override
  public final void onTabReady(NorratiaTab tab) {
    // A selection in the tab bar moves the pager to that tab's page.
    viewPager.setCurrentItem(tab.getIndex());
  }

  @Override
  public final void onPageSelected(int position) {
    // A swipe to a page updates both the filter button and the tab bar highlight.
    updateFilterVisibility(tabBar.get(position));
    tabBar.selectTab(position);
  }

  @Override
  public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  @Override
  public final void onPageScrollStateChanged(int state) {
  }

  @Override
  public final void onUsernameUpdate(String username)
  {
  }

  @Override
  public final void onAuthChange(String username, boolean signedIn) {
    Activity activity = getActivity();
    if (activity != null)
      activity.runOnUiThread(new Runnable()
      {
        @Override
        public final void run() {
          // setupNotifications touches views, so it runs on the UI thread whatever thread the auth
          // center calls from. With no activity attached, the update is skipped.
          setupNotifications();
        }
      });
  }

  @Override
  public final void onFailed()
  {
    // A failed count load shows the same zero placeholder as an empty count.
    onCountLoaded(0);
  }

  @Override
  public final void onCountLoaded(int count) {
    setNotifsContainerVisible(true);
    // Example: a count of 5 shows the formatted 5 and hides the zero placeholder. A count of 0 or
    // below shows the placeholder instead.
    if (count > 0) {
      notifsText.setText(TextFormatter.formatCount(count));
      notifsText.setVisibility(View.VISIBLE);
      notifsContainer.findViewById(ResourceHelper.getIdentifier("id", "tabbar_zero_notifs")).setVisibility(View.GONE);
      return;
    }
    notifsText.setVisibility(View.GONE);
    notifsContainer.findViewById(ResourceHelper.getIdentifier("id", "tabbar_zero_notifs")).setVisibility(View.VISIBLE);
  }

  @Override
  public final void onSaveInstanceState(Bundle outState)
  {
    outState.putInt("mode", mode);
    // Saves the page on screen rather than the tabIndex field, which only updates in
    // onDestroyView.
    outState.putInt("tab_index", viewPager.getCurrentItem());
    super.onSaveInstanceState(outState);
  }

  @Override
  public final void onDestroyView() {
    super.onDestroyView();
    // Unregistered here because each onCreateView registers again for its new view.
    Norratia.getAuthCenter().removeListener(this);
    // A setup that failed before the pager was found has no tabs or pages to release.
    if (viewPager == null)
      return;
    rootView.getViewTreeObserver().removeGlobalOnLayoutListener(keyboardListener);
    // Cleared so the next onCreateView attaches a fresh listener to its new root.
    keyboardListener = null;
    tabBar.cleanUp();
    // The pages live in the activity's fragment manager, not in this fragment: they are detached
    // with the pager, so that the pager of the next onCreateView attaches them again, on the tab
    // the user was on.
    tabIndex = viewPager.getCurrentItem();
    // Only a screen that replaces this one leaves it for a next onCreateView. When the activity
    // itself goes, its fragment manager ends the pages, and a detach would run after it is gone.
    if (!isRemoving())
      return;
    FragmentTransaction detachPages = getFragmentManager().beginTransaction();
    for (int i = 0; i < pagerAdapter.getCount(); i++) {
      // FragmentPagerAdapter tags each page "android:switcher:" plus the pager id, a colon, and
      // the item id. The item id defaults to the position, so this finds page i.
      Fragment page = getFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + i);
      if (page != null)
        detachPages.detach(page);
    }
    // commitAllowingStateLoss lets the detach go through even after the fragment state has been
    // saved.
    detachPages.commitAllowingStateLoss();
  }

  @Override
  public final void onResume() {
    super.onResume();
  }

  /**
   * Builds pages from the tab bar: page i gets a fragment that matches the type of tab i. The page
   * count comes from the mode alone.
   */
  public static final class TabPagerAdapter extends FragmentPagerAdapter
  {
    private int mode = 0;
    private NorratiaTabBar tabBar;

    public TabPagerAdapter(FragmentManager fragmentManager, NorratiaTabBar tabBar, int mode)
    {
      super(fragmentManager);
      this.tabBar = tabBar;
      this.mode = mode;
    }

    @Override
    public final int getCount() {
      int i;
      if (mode == 0)
        i = 3;
      else if (mode == 1)
        i = 2;
      else {
        i = 0;
      }
      return i;
    }

    @Override
    public final Fragment getItem(int position) {
      Fragment fragment = null;
      switch (tabBar.get(position).getType()) {
      case WATCH:
        fragment = new VideoFeedFragment();
        break;
      case PROFILE:
        fragment = new ProfileVideoListFragment(null);
        break;
      case SHARE:
        fragment = new ShareFragment();
        break;
      default:
        break;
      }
      // A tab type other than WATCH, PROFILE or SHARE yields null.
      return fragment;
    }
  }
}
