/*
 * Supplies the pages of a banner carousel from a padded copy of the banner list. The constructor
 * puts the last banner in front and the first banner at the end, so the pager sees n+2 pages. Each
 * page is inflated when the pager asks for it. Its image is loaded with Glide from a URL chosen by
 * banner type, and its tap handler opens CommunityAct with that banner's type and id. Pages are
 * removed again when the pager drops them.
 */
package com.soldelor.makers;

import android.content.Context;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.soldelor.makers.common.logs.OSLLogKt;
import com.soldelor.makers.community.view.main.CommunityAct;
import com.soldelor.makers.data.common.ConstsKt;
import com.soldelor.makers.data.source.event.dto.BannerData;

import java.util.ArrayList;
import java.util.List;

public class BannerSliderAdapter extends PagerAdapter {

    private BaseActivity2 host;
    private LayoutInflater inflater;
    /**
     * banners keeps the caller's list as given, while slides is the padded list that every
     * position indexes into; for banners [A,B,C], slides is [C,A,B,C,A] and getCount returns 5.
     */
    List<BannerData> banners, slides = new ArrayList<>();
    String currentUrl;

    public BannerSliderAdapter(BaseActivity2 activity, List<BannerData> arguments) {
        host = activity;
        // The caller must pass at least one banner: an empty list gives lastIndex -1 and
        // banners.get throws. With one banner A, slides is [A,A,A].
        int lastIndex = arguments.size() - 1;
        banners = arguments;
        // Pad both ends with the opposite banner for wrap-around paging
        slides.add(banners.get(lastIndex));
        slides.addAll(arguments);
        slides.add(banners.get(0));
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        container.invalidate();
    }

    @Override
    public int getCount() {
        return slides.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The object returned by instantiateItem is the inflated root view itself, so identity
        // comparison pairs each page with its key; the cast assumes the layout root is a
        // ConstraintLayout.
        return view == ((ConstraintLayout)object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View imageLayout = null;
        try {
            inflater = (LayoutInflater) host.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLayout = inflater.inflate(R.layout.inner_image_slider, container, false);
            ImageView iv = imageLayout.findViewById(R.id.iv_banner);
            OSLLogKt.i("bannerUri position: " + position);
            // Type "P" builds the URL with the plan image helper; every other type, "E" included,
            // goes through the event image helper with the same bn_img. A null type throws here
            // and is handled by the catch below.
            currentUrl = slides.get(position).getBn_type().equals("P") ? ConstsKt.getPlanImageURL(slides.get(position).getBn_img()) : ConstsKt.getEventImageURL(slides.get(position).getBn_type().equals("E") ? slides.get(position).getBn_img() : slides.get(position).getBn_img());
            OSLLogKt.i("bannerUri : " + currentUrl);
            com.bumptech.glide.Glide.with(host).load(currentUrl).into(iv);

            container.addView(imageLayout);
            // The listener looks up slides at the captured position on each tap, so a padded page
            // at either end opens the same target as the banner it duplicates.
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String bn_type = slides.get(position).getBn_type();
                    String bn_id = slides.get(position).getBn_id();

                    // Types other than "P" and "E" do nothing on tap.
                    if (bn_type.equals("P")) {
                        Intent intent = new Intent(host, CommunityAct.class);
                        intent.putExtra("start", "planning");
                        intent.putExtra("id", bn_id);
                        host.startActivity(intent);
                    } else if (bn_type.equals("E")) {
                        Intent intent = new Intent(host, CommunityAct.class);
                        intent.putExtra("start", "event");
                        intent.putExtra("id", bn_id);
                        host.startActivity(intent);
                    }

                }
            });
        } catch (Exception e) {
            Log.e("BannerSliderAdapter", "instantiateItem failed at position " + position, e);
            // The parent check keeps the view from being added twice when the failure happened
            // after addView had already run.
            if (imageLayout != null && imageLayout.getParent() == null) {
                container.addView(imageLayout);
            }
        }
        // If anything above throws after inflation, the inflated view is still added to the
        // container and returned. If inflation itself throws, this returns null.
        return imageLayout;
    }
}
