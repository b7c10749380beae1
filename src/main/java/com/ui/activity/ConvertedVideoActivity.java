/*
 * Shows converted outputs as a tabbed pager, with one ConvertedVideoFragment per catalog title,
 * and opens on the tab whose title equals the "catalog_id" extra. onCreate builds the toolbar and
 * tabs and fills tabTitles. setupViewPager then creates the fragments and the adapter, and
 * selectCatalogTab jumps to the requested page. That order matters because the adapter and the tab
 * lookup both read tabTitles and fragments. Position i indexes tabTitles, fragments and the pager
 * pages alike. A banner ad loads unless the session is ad-free, and onResume hides it once the
 * session is ad-free.
 */
package com.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ui.obLogger.ObLogger;
import com.video.editor.converter.R;

import java.util.ArrayList;

import androidx.appcompat.app.AlertDialog;
import unnamed.AdvertiseHandler;
import unnamed.BaseActivity2;
import unnamed.ConfigManager;
import unnamed.ConvertedVideoFragment;
import androidx.fragment.app.FragmentManager;
import unnamed.SessionManager;
import androidx.fragment.app.FragmentPagerAdapter;

@SuppressWarnings("ConstantConditions")
public class ConvertedVideoActivity extends BaseActivity2 implements View.OnClickListener {
    private static final String TAG = "ConvertedVideoActivity";
    public final Handler handler = new Handler();
    public TabLayout tabLayout;
    public Toolbar toolbar;
    public ViewPager viewPager;
    /**
     * Page titles in pager order. getCount and getPageTitle read this list, so it must be filled
     * before the adapter is asked for pages.
     */
    public ArrayList<String> tabTitles = new ArrayList<>();
    /**
     * Fragment for each page, index-aligned with tabTitles because both come from the same loop in
     * setupViewPager.
     */
    public ArrayList<Fragment> fragments = new ArrayList<>();
    public CatalogPagerAdapter adapter;
    /**
     * Title of the tab to open. onCreate overwrites this with the "catalog_id" extra, which may be
     * null.
     */
    public String catalogId = "Video To Gif";
    public FrameLayout bannerLayout;
    public AdvertiseHandler adHandler;
    public Runnable delayedRunnable;
    public AlertDialog dialog;
    public boolean resumeGuard = false;

    /**
     * Returns nine fixed titles. The index of each title becomes the argument to
     * ConvertedVideoFragment.newInstance, so reordering the list changes which fragment sits under
     * which title.
     */
    public final ArrayList<String> getCatalogTitles() {
        ArrayList<String> catListItems = new ArrayList<>();
        catListItems.clear();
        catListItems.add("Video To Gif");
        catListItems.add("Video Compress");
        catListItems.add("Video To Merge");
        catListItems.add("Video Trim");
        catListItems.add("Video Speed");
        catListItems.add("Video Reverse");
        catListItems.add("Video To Mp3");
        catListItems.add("Video Changed Music");
        catListItems.add("Video Filter");
        return catListItems;
    }

    public final void hideBanner() {
        ObLogger.info(TAG, "[hideBanner] ");
        if (bannerLayout != null)
            bannerLayout.setVisibility(View.GONE);
    }

    public final void loadBanner() {
        ObLogger.info(TAG, "[loadBanner] ");
        // The ad-free check is repeated here so callers need no guard of their own. Without an
        // AdvertiseHandler, nothing loads.
        if (!SessionManager.getInstance().isPurchasedAdFree()) {
            if (adHandler != null) {
                ObLogger.info(TAG, "onViewCreated: advertiseHandler ");
                adHandler.loadAdaptiveBanner(bannerLayout, this, getString(R.string.banner_ad1),
                        true, true, null);
            }
        }
    }

    /**
     * Scans for the first title equal to catalogId. For example, "Video Trim" matches at index 3,
     * so the tab strip and the pager both move to page 3. A null or unknown id matches nothing, so
     * the pager keeps its current page, which at creation is the first.
     */
    public final void selectCatalogTab() {
        for (int i = 0; i < tabTitles.size(); i++) {
            if (tabTitles.get(i).equals(catalogId)) {
                tabLayout.setScrollPosition(i, 0f, true);
                viewPager.setCurrentItem(i);
                ObLogger.info(TAG, "Match !!!");
                break;
            } else {
                ObLogger.info(TAG, "Not Match !!!");
            }
        }
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any failure while building the screen is printed and swallowed, so the activity stays
        // open. The banner load after the try block runs either way.
        try {
            new ConfigManager(this);
            adHandler = new AdvertiseHandler(this);
            setContentView(R.layout.output_main);

            catalogId = getIntent().getStringExtra("catalog_id");
            viewPager = findViewById(R.id.viewpager);
            tabLayout = findViewById(R.id.tabs);
            // Linking before an adapter exists is allowed, because the tab layout rebuilds its
            // tabs from the page titles when an adapter is set later.
            tabLayout.setupWithViewPager(viewPager);
            RelativeLayout laybtns = findViewById(R.id.layBtns);
            bannerLayout = findViewById(R.id.bannerAdView);
            toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle(R.string.action_video_folder);
            toolbar.setNavigationIcon(R.drawable.ic_back);
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
            }

            toolbar.setNavigationOnClickListener(v -> onBackPressed());

            boolean adFreeInstalled = SessionManager.getInstance().isPurchasedAdFree();
            // Titles must be in place before setupViewPager, since both the fragment list and the
            // adapter's count are sized from them.
            tabTitles.clear();
            tabTitles.addAll(getCatalogTitles());
            setupViewPager(viewPager);
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    ObLogger.error(TAG, "TAB Change...");
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });

            // Runs last so that the tabs and pages it selects already exist.
            selectCatalogTab();
            ObLogger.error(TAG, "*******************Check inventory to get purchase detail**************");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (!SessionManager.getInstance().isPurchasedAdFree())
            loadBanner();
    }

    @Override
    public void onDestroy() {
        if (dialog != null)
            dialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            ObLogger.info(TAG, "onPause Call.");
            if (handler != null && delayedRunnable != null) {
                handler.removeCallbacks(delayedRunnable);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Hides an already loaded banner once the session reports ad-free.
            if (SessionManager.getInstance().isPurchasedAdFree())
                hideBanner();
            ObLogger.info(TAG, "onResume Call.");
            if (!resumeGuard) {
                if (handler != null && delayedRunnable != null) {
                    // Removing before posting keeps at most one pending copy. The runnable then
                    // fires 5000 ms after resume unless onPause cancels it first.
                    handler.removeCallbacks(delayedRunnable);
                    handler.postDelayed(delayedRunnable, 5000);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Attaches a new adapter, builds one fragment per title with its index, then notifies the
     * adapter so the pager and tabs pick up all nine pages. getItem reads fragments by position,
     * so the list must be complete before pages are requested.
     */
    public final void setupViewPager(ViewPager viewPager) {
        try {
            adapter = new CatalogPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(adapter);
            fragments.clear();
            for (int i = 0; i < tabTitles.size(); i++) {
                ObLogger.info(TAG, "[setupViewPager] " + i);
                Fragment fragment = ConvertedVideoFragment.newInstance(i);
                fragments.add(fragment);
            }
            adapter.notifyDataSetChanged();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("deprecation")
    public class CatalogPagerAdapter extends FragmentPagerAdapter {
        public Fragment currentFragment;
        public SparseArray<Fragment> fragmentCache = new SparseArray<>();

        public CatalogPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Records whatever fragment super returns, reused or new, so fragmentCache holds the
            // fragment actually shown at each position.
            Fragment catalogFragment = (Fragment) super.instantiateItem(container, position);
            fragmentCache.put(position, catalogFragment);
            return catalogFragment;
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Reassigns only when the primary page changes, since the pager calls this on every
            // update.
            if (getCurrentFragment() != object) {
                currentFragment = (Fragment) object;
            }
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public Fragment getItem(int position) {
            // Called by super.instantiateItem only when the FragmentManager holds no fragment for
            // this position.
            return fragments.get(position);
        }

        public Fragment getCurrentFragment() {
            return currentFragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
            // Remove the fragment from fragmentCache
            fragmentCache.remove(position);
            // FragmentPagerAdapter only detaches the fragment, so instantiateItem can get it back
            // from the FragmentManager later.
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            // Page count follows tabTitles rather than fragments. The two lists are the same size
            // after setupViewPager.
            return tabTitles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }
    }
}
