/*
 * Shows saved outputs in five fixed tabs, one ConvertedAudioFragment per category, with a banner
 * ad underneath unless ad-free has been purchased. onCreate fills tabTitles, then setupViewPager
 * builds one fragment per title, and selectCatalogTab opens the tab whose title equals the
 * "catalog_id" intent extra. The pager adapter reads both the titles and the fragment list of the
 * outer activity, so the two lists must stay the same length. When autoScrollTask is set, the
 * handler reposts it five seconds after each resume and removes it on pause.
 */
package com.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ui.obLogger.ObLogger;
import com.video.editor.converter.R;

import java.util.ArrayList;

import unnamed.AdvertiseHandler;
import unnamed.AppConfig2;
import unnamed.ConvertedAudioFragment;
import unnamed.ImageLoader;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

public class ConvertedAudioActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Created in onCreate; it stays null if anything before it fails, which the ad-loading step
     * checks.
     */
    public AdvertiseHandler adManager;
    public AppCompatDialog progressDialog;
    /**
     * When true, onResume does not reschedule autoScrollTask.
     */
    public boolean autoScrollDisabled = false;
    public Runnable autoScrollTask;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public FrameLayout bannerContainer;
    public Toolbar toolbar;
    public TabPagerAdapter pagerAdapter;
    public ArrayList<String> tabTitles = new ArrayList<>();
    // these fragments are the tab fragments not the main fragment!
    public ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Overwritten in onCreate by the "catalog_id" extra, which makes it null when the extra is
     * missing.
     */
    public String catalogId = "Video To Gif";
    /**
     * Bound to the looper of the thread creating the activity, the main thread, so posted tasks
     * run on the UI thread.
     */
    public final Handler handler = new Handler();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {


            default:
                break;

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any failure during view setup is printed and the rest of the setup skipped, but the
        // banner step after the try still runs.
        try {
            new ImageLoader(ConvertedAudioActivity.this);
            adManager = new AdvertiseHandler(ConvertedAudioActivity.this);
            setContentView(R.layout.output_main);
            catalogId = getIntent().getStringExtra("catalog_id");


            viewPager = (ViewPager) findViewById(R.id.viewpager);
            tabLayout = (TabLayout) findViewById(R.id.tabs);
            // Linked before an adapter exists; the tabs take their titles from getPageTitle once
            // setupViewPager attaches the adapter.
            tabLayout.setupWithViewPager(viewPager);
            RelativeLayout layBtns = (RelativeLayout) findViewById(R.id.layBtns);
            bannerContainer = (FrameLayout) findViewById(R.id.bannerAdView);
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitle(R.string.action_audio_folder);

            toolbar.setNavigationIcon(R.drawable.ic_back);
            setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toolbar arrow goes through onBackPressed, so it behaves like the system
                    // back key.
                    onBackPressed();
                }
            });
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }
            tabTitles.clear();
            tabTitles.addAll(buildTabTitles());
            setupViewPager(viewPager);

            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    ObLogger.error("ConvertedVideoActivity", "TAB Change...");
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });

            selectCatalogTab();


            ObLogger.error("ConvertedVideoActivity", "*******************Check inventory to get purchase detail**************");
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        // The adaptive banner is loaded into bannerContainer only without the ad-free purchase;
        // onResume also hides the container once such a purchase exists.
        if (!AppConfig2.getInstance().isPurchasedAdFree()) {
            if (adManager != null) {
                ObLogger.info("ConvertedVideoActivity", "onViewCreated: advertiseHandler ");
                adManager.loadAdaptiveBanner(bannerContainer, ConvertedAudioActivity.this, getString(R.string.banner_ad1), true, true, null);
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            ObLogger.info("ConvertedVideoActivity", "onPause Call.");
            if (handler != null && autoScrollTask != null) {
                handler.removeCallbacks(autoScrollTask);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (AppConfig2.getInstance().isPurchasedAdFree()) {
                hideBanner();
            }
            ObLogger.info("ConvertedVideoActivity", "onResume Call.");

            // Removing before posting keeps a single pending copy, so repeated resumes don't stack
            // tasks; the first run comes 5000 ms after resume.
            if (!autoScrollDisabled) {
                if (handler != null && autoScrollTask != null) {
                    handler.removeCallbacks(autoScrollTask);
                    handler.postDelayed(autoScrollTask, 5000);
                }
            }

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * The adapter is attached before the fragment list is filled. notifyDataSetChanged then lets
     * the pager ask getItem for pages, so by that point fragments must hold one entry per title,
     * matching getCount.
     */
    public final void setupViewPager(final ViewPager viewPager) {
        try {
            pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            fragments.clear();
            for (int i = 0; i < tabTitles.size(); i++) {
                ObLogger.info("ConvertedVideoActivity", "[setupViewPager] " + i);
                fragments.add(ConvertedAudioFragment.newInstance(i));
            }
            pagerAdapter.notifyDataSetChanged();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }


    public final void hideBanner() {
        ObLogger.info("ConvertedVideoActivity", "[hideBanner] ");
        if (bannerContainer != null)
            bannerContainer.setVisibility(View.GONE);
    }

    /**
     * Order here fixes tab positions, such as 0 for "Mix Audio" and 3 for "Split Audio". The same
     * index is passed to ConvertedAudioFragment.newInstance.
     */
    public final ArrayList<String> buildTabTitles() {
        ArrayList<String> tabTitles = new ArrayList<>();
        tabTitles.clear();
        tabTitles.add("Mix Audio");
        tabTitles.add("Merge Audio");
        tabTitles.add("Audio Converter");
        tabTitles.add("Split Audio");
        tabTitles.add("Trim Audio");
        return tabTitles;
    }

    public final void selectCatalogTab() {
        for (int i = 0; i < tabTitles.size(); i++) {
            // Exact, case-sensitive match: catalogId "Split Audio" moves the indicator and page to
            // index 3, while null or an unknown name leaves the pager on tab 0.
            if (tabTitles.get(i).equals(catalogId)) {
                tabLayout.setScrollPosition(i, 0f, true);
                viewPager.setCurrentItem(i);
                ObLogger.info("ConvertedVideoActivity", "Match !!!");
                break;
            } else {
                ObLogger.info("ConvertedVideoActivity", "Not Match !!!");
            }
        }
    }


    /**
     * Pages come from the outer fragments list by position. The inner SparseArray holds only the
     * pages made in instantiateItem and drops them in destroyItem.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {

        public Fragment currentFragment;

        /**
         * Shadows the activity's fragments list, which is why getItem names
         * ConvertedAudioActivity.this.fragments explicitly.
         */
        public SparseArray<Fragment> fragments = new SparseArray<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // The base class reuses a fragment the FragmentManager already holds for this position
            // and calls getItem only when none exists.
            Fragment createdFragment = (Fragment) super.instantiateItem(container, position);
            // save the appropriate reference depending on position
            fragments.put(position, createdFragment);

            return createdFragment;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Remembers the page the pager currently shows, readable through getCurrentFragment.
            if (getCurrentFragment() != object) {
                currentFragment = ((Fragment) object);
            }

            super.setPrimaryItem(container, position, object);
        }

        @Override
        public Fragment getItem(int position) {
            return ConvertedAudioActivity.this.fragments.get(position);
        }

        public Fragment getCurrentFragment() {
            return currentFragment;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Drops the cached reference for a page leaving the pager; the base class detaches
            // rather than removes the fragment.
            fragments.remove(position);
            super.destroyItem(container, position, object);
        }


        @Override
        public int getCount() {
            // Page count follows the title list, so titles and the outer fragment list must match
            // in length.
            return tabTitles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }
    }
}
