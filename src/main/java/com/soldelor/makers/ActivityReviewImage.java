/*
 * Shows review images in a ViewPager on a dimmed window. It opens at the index that
 * ProductReviewFragment stored statically, and its page-change callbacks only log.
 */
package com.soldelor.makers;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;

public class ActivityReviewImage extends Activity {

    ViewPager pager;
    ReviewImageSliderAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtil.dimActivityWindow(this);
        setContentView(R.layout.activity_reveiw_image);

        pager = (ViewPager)findViewById(R.id.view);
        adapter = new ReviewImageSliderAdapter(this);
        pager.setAdapter(adapter);
        // The adapter is set first, so the pager has pages when it jumps to the selected index.
        pager.setCurrentItem(ProductReviewFragment.selectedImageIndex);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                Log.d("ITPANGPANG" , "onPageScrolled : "+i);
            }

            @Override
            public void onPageSelected(int i) {
                Log.d("ITPANGPANG" , "onPageSelected : "+i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                Log.d("ITPANGPANG" , "onPageScrollStateChanged : "+i);
            }
        });
    }
}
