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

/**
 * Hosts the tab bar and pager. It also keeps the notification badge in sync with the login state
 * and survives a state restore through "mode" and "tab_index".
 */
public final class MainTabFragment
  extends Fragment
  implements ViewPager.OnPageChangeListener, AuthListener, LoadBadgeCountTask.BadgeCountListener, TabListener
{
  private NorratiaTabBar tabBar;
  private CustomViewPager viewPager;
  private int setupStep;
  private int tabIndex;
  private KeyboardLayoutListener keyboardListener;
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
   * Called at creation and on every auth change. When logged in it shows the zero badge and starts
   * a count load. When logged out it collapses the container.
   */
  private void setupNotifications() {
    notifsText = ((TextView)rootView.findViewById(ResourceHelper.getIdentifier("id", "tabbar_notifs")));
    notifsText.getBackground().mutate().setColorFilter(ResourceHelper.getColor("norratiaButtonActive"), PorterDuff.Mode.MULTIPLY);
    notifsText.setTypeface(FontProvider.getTypeface(FontProvider.FontWeight.SEMIBOLD));
    notifsContainer = rootView.findViewById(ResourceHelper.getIdentifier("id", "tabbar_notifs_container"));
    if (SessionManager.getInstance().isSignedIn()) {
      setNotifsContainerVisible(true);
      // 8 is View.GONE and 0 is View.VISIBLE. The zero placeholder shows until the count arrives.
      notifsText.setVisibility(8);
      notifsContainer.findViewById(ResourceHelper.getIdentifier("id", "tabbar_zero_notifs")).setVisibility(0);
      notifsContainer.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public final void onClick(View v) {
          ProfileFragment localProfileFragment = new ProfileFragment();
          TabBuilder.showFragment(getActivity(), localProfileFragment);
        }
      });
      notifsContainer.setOnTouchListener(new HighlightTouchListener());
      LoadBadgeCountTask localLoadBadgeCountTask = new LoadBadgeCountTask(this);
      localLoadBadgeCountTask.execute(new Void[0]);
      return;
    }
    setNotifsContainerVisible(false);
  }

  private void updateFilterVisibility(NorratiaTab paramNorratiaTab) {
    ImageView filter = (ImageView)rootView.findViewById(ResourceHelper.getIdentifier("id", "tabbar_filter"));
    if (filter != null) {
      if (paramNorratiaTab.getType() == com.norratia.android.ui.views.NorratiaTab.TabType.WATCH)
        filter.setVisibility(0);
      else
        filter.setVisibility(4);
    }
  }

  /**
   * Visibility is done through width: -2 is WRAP_CONTENT and 0 collapses the view. Neighbours laid
   * out relative to it still resolve.
   */
  private void setNotifsContainerVisible(boolean paramBoolean) {
    RelativeLayout.LayoutParams localLayoutParams = (RelativeLayout.LayoutParams)notifsContainer.getLayoutParams();
    if (paramBoolean)
      localLayoutParams.width = -2;
    else {
      localLayoutParams.width = 0;
    }
    notifsContainer.setLayoutParams(localLayoutParams);
  }

  @Override
  public final View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    try
    {
      // setupStep counts finished setup stages, so the error log shows how far creation got.
      setupStep = 0;
      super.onCreate(paramBundle);
      if (paramBundle != null)
      {
        mode = paramBundle.getInt("mode", 0);
        tabIndex = paramBundle.getInt("tab_index", 0);
      }
      else
      {
        // With no saved state, the mode comes from the launching intent's extras. If those extras
        // are missing, this throws and lands in the catch below.
        mode = getActivity().getIntent().getExtras().getInt("mode", 0);
      }
      setupStep += 1;
      int layoutId = ResourceHelper.getIdentifier("layout", "z_norratia_fragment_tab");
      setupStep += 1;
      rootView = paramLayoutInflater.inflate(layoutId, paramViewGroup, false);
      setupStep += 1;
      tabBar = new NorratiaTabBar(this, rootView, mode, tabIndex);
      rootView.findViewById(ResourceHelper.getIdentifier("id", "tabbar_back")).setOnClickListener(new View.OnClickListener()
      {
        @Override
        public final void onClick(View v) {
          getActivity().finish();
        }
      });
      // This must run after rootView is inflated, because it looks up views inside it.
      setupNotifications();
      rootView.findViewById(ResourceHelper.getIdentifier("id", "tabbar_filter")).setOnClickListener(new View.OnClickListener()
      {
        @Override
        public final void onClick(View v) {
          FeedFilterFragment localFeedFilterFragment = new FeedFilterFragment();
          TabBuilder.showFragment(getActivity(), localFeedFilterFragment);
        }
      });
      setupStep += 1;
      pagerAdapter = new TabPagerAdapter(getFragmentManager(), tabBar, mode);
      setupStep += 1;
      viewPager = ((CustomViewPager)rootView.findViewById(ResourceHelper.getIdentifier("id", "pager")));
      setupStep += 1;
      // Two pages stay alive on each side, so all three tabs of mode 0 are kept without
      // rebuilding.
      viewPager.setOffscreenPageLimit(2);
      setupStep += 1;
      viewPager.setAdapter(pagerAdapter);
      tabBar.setTabBarListener(this);
      viewPager.setOnPageChangeListener(this);
      Norratia.getAuthCenter().addListener(this);
      viewPager.setCurrentItem(tabIndex);
      updateFilterVisibility(tabBar.get(tabIndex));
      // Each view gets its own keyboard listener; onDestroyView removes it with the view. It is
      // skipped on API levels below 11.
      if ((keyboardListener == null) && (Build.VERSION.SDK_INT >= 11))
      {
        keyboardListener = new KeyboardLayoutListener(rootView);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
      }
    }
    catch (Exception paramException)
    {
      Norratia.Logger.error("NorratiaActivity", "There was an error in onCreate, progress = " + setupStep);
      paramException.printStackTrace();
      // Any failure during setup closes the hosting activity instead of leaving a half-built
      // screen.
      getActivity().finish();
    }
    return rootView;
  }

  @Override
  public final void onTabReady(NorratiaTab paramNorratiaTab) {
    viewPager.setCurrentItem(paramNorratiaTab.getIndex());
  }

  @Override
  public final void onPageSelected(int paramInt) {
    updateFilterVisibility(tabBar.get(paramInt));
    tabBar.selectTab(paramInt);
  }

  @Override
  public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  @Override
  public final void onPageScrollStateChanged(int state) {
  }

  @Override
  public final void onUsernameUpdate(String paramString)
  {
  }

  @Override
  public final void onAuthChange(String paramString, boolean paramBoolean) {
    Activity localActivity = getActivity();
    // Auth changes can arrive off the main thread, so view work is posted to the UI thread. It is
    // skipped if the fragment is detached.
    if (localActivity != null)
      localActivity.runOnUiThread(new Runnable()
      {
        @Override
        public final void run() {
          setupNotifications();
        }
      });
  }

  @Override
  public final void onFailed()
  {
    // A failed count shows the same as zero notifications.
    onCountLoaded(0);
  }

  @Override
  public final void onCountLoaded(int paramInt) {
    setNotifsContainerVisible(true);
    if (paramInt > 0) {
      notifsText.setText(TextFormatter.formatCount(paramInt));
      notifsText.setVisibility(0);
      notifsContainer.findViewById(ResourceHelper.getIdentifier("id", "tabbar_zero_notifs")).setVisibility(8);
      return;
    }
    notifsText.setVisibility(8);
    notifsContainer.findViewById(ResourceHelper.getIdentifier("id", "tabbar_zero_notifs")).setVisibility(0);
  }

  @Override
  public final void onSaveInstanceState(Bundle paramBundle)
  {
    paramBundle.putInt("mode", mode);
    // The live pager position is saved, not the start index, so a restore returns to the tab the
    // user was on.
    paramBundle.putInt("tab_index", viewPager.getCurrentItem());
    super.onSaveInstanceState(paramBundle);
  }

  @Override
  public final void onDestroyView() {
    super.onDestroyView();
    // The listener registered in creation is removed here, so the auth center does not hold this
    // fragment after its view is gone.
    Norratia.getAuthCenter().removeListener(this);
    // A setup that failed before the pager was found has no tabs or pages to release.
    if (viewPager == null)
      return;
    rootView.getViewTreeObserver().removeGlobalOnLayoutListener(keyboardListener);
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
      Fragment page = getFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + i);
      if (page != null)
        detachPages.detach(page);
    }
    detachPages.commitAllowingStateLoss();
  }

  @Override
  public final void onResume() {
    super.onResume();
  }

  public static final class TabPagerAdapter extends FragmentPagerAdapter
  {
    private int mode = 0;
    private NorratiaTabBar tabBar;

    public TabPagerAdapter(FragmentManager fragmentManager, NorratiaTabBar paramNorratiaTabBar, int paramInt)
    {
      super(fragmentManager);
      tabBar = paramNorratiaTabBar;
      mode = paramInt;
    }

    /**
     * Page count per mode: mode 0 has 3 tabs, mode 1 has 2, and any other mode has none.
     */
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
    public final Fragment getItem(int paramInt) {
      Fragment fragment = null;
      switch (tabBar.get(paramInt).getType()) {
      case WATCH:
        fragment = new VideoFeedFragment();
        break;
      case PROFILE:
        fragment = new ProfileVideoListFragment(null);
        break;
      case SHARE:
        fragment = new ShareFragment();
        break;
      // Tab types not listed return null, so the tab bar must only hold these three types.
      default:
        break;
      }
      return fragment;
    }
  }
}
