/*
 * Supplies the three search-result pages (products, feed and people) to a ViewPager. Each page
 * fragment is created with the keyword given to the constructor. Through
 * FragmentStatePagerAdapter, pages that are off screen can be destroyed with their state saved and
 * rebuilt from getItem later. clear() empties the fragment list that the FragmentManager returns.
 */
package com.soldelor.makers.community.view.search.search.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import kotlin.jvm.internal.Intrinsics;

import com.soldelor.makers.community.view.search.result.feed.SearchFeedFrag;
import com.soldelor.makers.community.view.search.result.people.SearchPeopleFrag;
import com.soldelor.makers.community.view.search.result.product.SearchProductFrag;

import java.util.List;

public final class SearchPagerAdapter extends FragmentStatePagerAdapter {
    private final FragmentManager fm;
    private final String keyword;

    /** 검색 결과 페이지 수 */
    public int getCount() {
        // Fixed at three pages; the switch in getItem must stay in step with this count.
        return 3;
    }

    /** 각 페이지별 프래그먼트 초기화 */
    public Fragment getItem(int position) {
        // Builds a new Bundle and a new fragment on each call; FragmentStatePagerAdapter calls
        // getItem only when it has to create a page.
        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyword);
        switch (position) {
            case 0: {
                SearchProductFrag fragment = SearchProductFrag.Companion.newInstance(bundle);
                return fragment;
            }
            case 1: {
                SearchFeedFrag fragment = SearchFeedFrag.Companion.newInstance(bundle);
                return fragment;
            }
            // Any position other than 0 or 1 falls through to the people page.
            case 2:
            default: {
                SearchPeopleFrag fragment = SearchPeopleFrag.Companion.newInstance(bundle);
                return fragment;
            }
        }
    }


    public final FragmentManager getFm() {
        return fm;
    }

    public final String getKeyword() {
        return keyword;
    }

    /**
     * Empties the list that getFragments returns and skips a null result.
     */
    public final void clear() {
        List fragments = this.fm.getFragments();
        if (fragments != null) {

            fragments.clear();
        }
    }

    public SearchPagerAdapter(FragmentManager fm, String keyword) {
        // Java requires super first, so these null checks run after the base class already holds
        // fm; a null keyword still throws before any field here is set.
        super(fm);

        Intrinsics.checkParameterIsNotNull(fm, "fm");
        Intrinsics.checkParameterIsNotNull(keyword, "keyword");

        this.fm = fm;
        this.keyword = keyword;
    }
}
