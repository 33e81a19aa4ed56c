/*
 * Three-page swipe guide: a ViewPager shows three guide fragments through a FragmentPagerAdapter,
 * and a page-change listener toggles paired selected and unselected indicator views so the one for
 * the current page is highlighted. The fragment list built in onCreate fixes both the page order
 * and the page count.
 */
package com.soldelor.makers;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

import module.SplashActivity;

public class ActivityAppGuide extends android.support.v7.app.AppCompatActivity {

    private ViewPager pager;
    private android.support.v4.app.FragmentManager fragmentManager;
    private ArrayList<android.support.v4.app.Fragment> fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before setContentView, so it acts before the layout is inflated.
        SplashActivity.FitTo360(this);
        setContentView(R.layout.activity_app_guide);

        pager = findViewById(R.id.pager);
        fragmentManager = getSupportFragmentManager();
        // List order is page order: indices 0, 1 and 2 become pages 0, 1 and 2.
        fragments = new ArrayList<>();

        fragments.add(AppGuideFragment1.newInstance());
        fragments.add(AppGuideFragment2.newInstance());
        fragments.add(AppGuideFragment3.newInstance());

        // The listener is attached before the adapter so it is in place for the first swipe.
        pager.setOnPageChangeListener(pageListener);

        GuideAdapter pagerAdapter = new GuideAdapter(fragmentManager, fragments);
        pager.setAdapter(pagerAdapter);

    }

    /**
     * Serves the prebuilt fragments by position; getCount follows the list, so adding a fragment
     * adds a page.
     */
    public class GuideAdapter extends android.support.v4.app.FragmentPagerAdapter {

        private ArrayList<android.support.v4.app.Fragment> fragments;
        /**
         * Needs at least one entry per fragment, or getPageTitle throws
         * ArrayIndexOutOfBoundsException for the extra positions.
         */
        private String[] tabTitles = new String[]{"TAB1", "TAB2", "TAB3"};

        public GuideAdapter(android.support.v4.app.FragmentManager fm, ArrayList<android.support.v4.app.Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

    }

    /**
     * For page p, Select view p+1 is shown and UnSelect view p+1 hidden, with the other pairs the
     * reverse; for example position 1 shows Select2, UnSelect1 and UnSelect3 and hides the rest.
     */
    ViewPager.SimpleOnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            if (position == 0) {
                findViewById(R.id.buttonProgressSelect1).setVisibility(View.VISIBLE);
                findViewById(R.id.buttonProgressSelect2).setVisibility(View.INVISIBLE);
                findViewById(R.id.buttonProgressSelect3).setVisibility(View.INVISIBLE);
                findViewById(R.id.buttonProgressUnSelect1).setVisibility(View.INVISIBLE);
                findViewById(R.id.buttonProgressUnSelect2).setVisibility(View.VISIBLE);
            } else if (position == 1) {
                findViewById(R.id.buttonProgressSelect1).setVisibility(View.INVISIBLE);
                findViewById(R.id.buttonProgressSelect2).setVisibility(View.VISIBLE);
                findViewById(R.id.buttonProgressSelect3).setVisibility(View.INVISIBLE);
                findViewById(R.id.buttonProgressUnSelect1).setVisibility(View.VISIBLE);
                findViewById(R.id.buttonProgressUnSelect2).setVisibility(View.INVISIBLE);
            } else {
                // Any position from 2 up lands here; it sets UnSelect3 itself and returns,
                // skipping the shared line below.
                findViewById(R.id.buttonProgressSelect1).setVisibility(View.INVISIBLE);
                findViewById(R.id.buttonProgressSelect2).setVisibility(View.INVISIBLE);
                findViewById(R.id.buttonProgressSelect3).setVisibility(View.VISIBLE);
                findViewById(R.id.buttonProgressUnSelect1).setVisibility(View.VISIBLE);
                findViewById(R.id.buttonProgressUnSelect2).setVisibility(View.VISIBLE);
                findViewById(R.id.buttonProgressUnSelect3).setVisibility(View.INVISIBLE);
                return;
            }
            // Shared by positions 0 and 1, where page 3 is not current.
            findViewById(R.id.buttonProgressUnSelect3).setVisibility(View.VISIBLE);
        }
    };

}
