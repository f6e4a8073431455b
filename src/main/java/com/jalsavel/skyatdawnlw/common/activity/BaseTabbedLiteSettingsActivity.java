/*
 * A lite settings activity with two swipeable pages, a pro description and the free settings, kept
 * in step with two action-bar tabs. The page adapter creates the fragments, and two listeners sync
 * page changes to the selected tab and tab clicks to the current page. The pro page shows HTML
 * from getDescriptionHtml in a WebView, and hides the Ultimate block when showGetUltimate is
 * false.
 */
package com.jalsavel.skyatdawnlw.common.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.jalsavel.common.R;
import com.jalsavel.skyatdawnlw.common.LabelProvider;
import com.jalsavel.skyatdawnlw.common.WallpaperApp;

public abstract class BaseTabbedLiteSettingsActivity extends BaseAppCompatActivity {

  /**
   * The length of tabTitles sets both the page count and the tabs created. Adding a title without
   * a matching case in getItem makes that page return null.
   */
  private class TabsAdapter extends FragmentPagerAdapter {
    private final int[] tabTitles = new int[]{
        R.string.tab_get_pro,
        R.string.tab_free_settings
    };

    public TabsAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public Fragment getItem(int position) {
      Fragment fragment = null;
      switch (position) {
        case 0:
          fragment = createProFragment();
          break;
        case 1:
          fragment = createSettingsFragment();
          break;
      }
      return fragment;
    }

    @Override
    public int getCount() {
      return tabTitles.length;
    }

    public int[] getTabTitles() {
      return tabTitles;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The layout must be set before findViewById, and it must contain R.id.pager.
    setContentView(getLayoutRes());

    ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
    // Used without a null check. This relies on the theme providing an action bar, which
    // super.onCreate has already put into tab mode.
    final ActionBar actionBar = getSupportActionBar();

    TabsAdapter adapter = new TabsAdapter(getSupportFragmentManager());
    viewPager.setAdapter(adapter);
    // A swipe selects the matching tab, and a tab click moves the pager, so tab index and page
    // position have to stay equal.
    viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {
        actionBar.setSelectedNavigationItem(position);
      }

      @Override
      public void onPageScrolled(int position, float offset, int offsetPixels) {
      }

      @Override
      public void onPageScrollStateChanged(int value) {
      }
    });

    ActionBar.TabListener tabListener = new ActionBar.TabListener() {
      @Override
      public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        viewPager.setCurrentItem(tab.getPosition());
      }

      @Override
      public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
      }

      @Override
      public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
      }
    };

    // Tabs are added in title order, which makes tab i correspond to page i.
    for (int tabTitle : adapter.getTabTitles()) {
      actionBar.addTab(actionBar.newTab().setText(tabTitle).setTabListener(tabListener));
    }

    trackProSettings();
  }

  protected int getLayoutRes() {
    return R.layout.two_tab_lite;
  }

  protected abstract Fragment createSettingsFragment();

  protected boolean showGetUltimate() {
    return true;
  }

  @SuppressLint("ValidFragment")
  public static class ProDescriptionFragment extends Fragment {

    protected int getLayoutRes() {
      return R.layout.two_tab_lite_get_pro;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // Casts the host without a check, so this fragment may only be attached to a
      // BaseTabbedLiteSettingsActivity.
      BaseTabbedLiteSettingsActivity activity = (BaseTabbedLiteSettingsActivity) getActivity();

      View view = inflater.inflate(getLayoutRes(), container, false);

      String fullDesc = activity.getDescriptionHtml();
      WebView descriptionView = (WebView) view.findViewById(R.id.full_desc_view);
      // With a null base URL, the HTML is loaded without any origin for resolving relative links.
      descriptionView.loadDataWithBaseURL(null, fullDesc, "text/html", "utf-8", null);

      if (!activity.showGetUltimate()) {
        View ultimateScreen = view.findViewById(R.id.get_ultimate);
        ultimateScreen.setVisibility(View.GONE);
      }

      return view;
    }
  }

  protected Fragment createProFragment() {
    return new ProDescriptionFragment();
  }

  /**
   * Records the same "pro_settings" screen name that BaseProSettingsActivity uses.
   */
  private void trackProSettings() {
    ((WallpaperApp) getApplication()).getAnalytics().trackScreen(this, "pro_settings");
  }

  @Override
  protected abstract LabelProvider getLabelProvider();

  protected abstract String getDescriptionHtml();
}
