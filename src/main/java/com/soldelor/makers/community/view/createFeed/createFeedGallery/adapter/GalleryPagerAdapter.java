/*
 * ViewPager adapter that shows a list of image paths as pages. Each page is inflated from a layout
 * and filled by Glide with a center-cropped square sized from the home_banner_width dimension.
 * addView inserts paths and stops accepting them once the list holds more than five. removeView
 * detaches and reattaches the adapter around the removal so the pager rebuilds its pages.
 */
package com.soldelor.makers.community.view.createFeed.createFeedGallery.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.RequestBuilder;
import com.soldelor.makers.community.R;

import java.util.ArrayList;

public final class GalleryPagerAdapter extends PagerAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    private final ArrayList<String> imageList;
    /**
     * One RequestOptions instance is reused for every page; getUserHomeBannerImageOption sets its
     * size and crop again on each call.
     */
    private RequestOptions userHomeBannerImageOption;

    public GalleryPagerAdapter(Context context, LayoutInflater inflater) {
        super();
        this.context = context;
        this.inflater = inflater;
        this.imageList = new ArrayList();
        this.userHomeBannerImageOption = new RequestOptions();
    }

    private final RequestOptions getUserHomeBannerImageOption() {
        RequestOptions data = userHomeBannerImageOption;
        // Both width and height use home_banner_width, so every page image is sized as a square.
        data.override(this.context.getResources().getDimensionPixelSize(R.dimen.home_banner_width)
                , this.context.getResources().getDimensionPixelSize(R.dimen.home_banner_width));
        data.centerCrop();
        return data;
    }

    public final int addView(String path) {
        return addView(path, this.imageList.size());
    }

    public final int addView(String path, int position) {
        // The test is size > 5, so a sixth path is still accepted: at 5 entries it inserts, at 6
        // it returns without adding. Either way the caller gets back the position it asked for.
        if (this.imageList.size() > 5) {
            return position;
        } else {
            // ArrayList.add(int, E) throws IndexOutOfBoundsException when position is negative or
            // greater than the current size.
            this.imageList.add(position, path);
            return position;
        }

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public final Context getContext() {
        return this.context;
    }

    @Override
    public int getCount() {
        return this.imageList.size();
    }

    public final String getImage(int position) {
        Object item = this.imageList.get(position);
        return (String) item;
    }

    public final ArrayList<String> getImageList() {
        return this.imageList;
    }

    public final LayoutInflater getInflater() {
        return this.inflater;
    }

    @Override
    public int getItemPosition(Object object) {
        int index = imageList.indexOf(object);
        // -2 is POSITION_NONE: the page is no longer in the list
        return index < 0 ? -2 : index;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with no parent, so the page is attached only by the container.addView call
        // below.
        View view = this.inflater.inflate(R.layout.c_feed_gallery_add_view, (ViewGroup) null);
        RequestBuilder<Drawable> request = Glide.with(this.context).load(this.imageList.get(position)).apply(this.getUserHomeBannerImageOption());
        request.into((ImageView) view.findViewById(R.id.add_image));
        // The view itself is returned as the page key, which isViewFromObject matches by identity.
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public final int removeView(ViewPager pager, String path) {
        // Clearing the adapter makes the pager drop its current pages before the list changes;
        // setting it again rebuilds the pages from the updated list.
        pager.setAdapter((PagerAdapter) null);
        // indexOf returns -1 for a path not in the list, and remove(-1) throws
        // IndexOutOfBoundsException.
        this.imageList.remove(this.imageList.indexOf(path));
        pager.setAdapter((PagerAdapter) this);
        // Looks the path up after its removal, so this is -1 unless the same path was in the list
        // more than once.
        return this.imageList.indexOf(path);
    }
}
