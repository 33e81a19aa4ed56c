/*
 * Feeds a ViewPager with image pages built from a list of image URLs held by the adapter.
 * instantiateItem inflates a page, starts a Glide bitmap load into it and returns the page view
 * itself as the pager's key. isViewFromObject and destroyItem rely on that key. When the bitmap
 * arrives, the image view's height is scaled to the screen width and clamped to the feed height
 * limits. addView and removeView change the list, and removeView rebuilds the pages by detaching
 * and reattaching the adapter.
 */
package com.soldelor.makers.community.view.feedDetail.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import kotlin.collections.CollectionsKt;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.soldelor.makers.community.R;

import java.util.ArrayList;
import java.util.List;

public final class FeedDeatailPageAdapter extends PagerAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    private final ArrayList<String> imageList;
    private final int maxFeedHeight;
    private final int minFeedHeight;
    private int mCurrentPosition;

    @Override
    public int getItemPosition(Object object) {
        // -2: the item is no longer in the list
        int index = -2;
        // Looks the pager's key up in the URL list; any object not found there yields
        // POSITION_NONE, which makes the pager recreate that page on notifyDataSetChanged.
        int found = CollectionsKt.indexOf((List)this.imageList, object);
        index = found < 0 ? index : found;
        return index;
    }

    @Override
    public int getCount() {
        return this.imageList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final View v = this.inflater.inflate(R.layout.c_feed_detail_add_view, container, false);
        com.bumptech.glide.RequestManager imageLoader = Glide.with(this.context);
        RequestOptions options = new RequestOptions();
        options.centerCrop();
        imageLoader.applyDefaultRequestOptions(options)
                .asBitmap()
                .load(this.imageList.get(position))
                .into((com.bumptech.glide.request.target.Target)(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                        if(resource != null) {
                            ((ImageView)v.findViewById(R.id.add_image)).setImageBitmap(resource);
                            Resources resources = FeedDeatailPageAdapter.this.getContext().getResources();
                            // scale the height to the screen width, kept between the min and max feed height
                            float scaledHeight = (float)resources.getDisplayMetrics().widthPixels * (float)resource.getHeight() / (float)resource.getWidth();
                            // Example: a 1080-pixel-wide screen and an 800x600 bitmap give
                            // 1080*600/800 = 810, kept if it lies between the min and max heights,
                            // otherwise raised to the min or cut to the max.
                            int height = (int)scaledHeight;
                            ImageView imageView = (ImageView)v.findViewById(R.id.add_image);
                            ImageView paramsSource = (ImageView)v.findViewById(R.id.add_image);
                            ViewGroup.LayoutParams layoutParams = paramsSource.getLayoutParams();
                            layoutParams.height = Math.max(Math.min(height, FeedDeatailPageAdapter.this.maxFeedHeight), FeedDeatailPageAdapter.this.minFeedHeight);
                            imageView.setLayoutParams(layoutParams);
                        }

                    }
                }));
        container.addView(v);
        return v;
    }

    public final int addView(List<String> images) {
        return this.addView(images, this.imageList.size());
    }

    public final int addView(List<String> images, int index) {
        // Inserts only while the list holds five or fewer entries. A list of five still grows to
        // eight from three new images, but a list of six ignores the call. index must lie between
        // zero and the current size.
        if(this.imageList.size() <= 5) {
            this.imageList.addAll(index, images);
        }

        // Returns the requested index whether or not anything was inserted.
        return index;
    }

    public final int removeView(ViewPager pager, String path) {
        // Detaching first makes the pager drop its pages, and reattaching makes it build them
        // again from the shortened list.
        pager.setAdapter((PagerAdapter)null);
        ArrayList<String> images = this.imageList;
        // path must be present, because a missing path gives index -1 and remove throws
        // IndexOutOfBoundsException.
        images.remove(this.imageList.indexOf(path));
        pager.setAdapter((PagerAdapter)this);
        // Looks path up again after removal, giving -1 unless the list held a duplicate.
        return this.imageList.indexOf(path);
    }

    public final Context getContext() {
        return this.context;
    }

    public final LayoutInflater getInflater() {
        return this.inflater;
    }

    public final ArrayList<String> getImageList() {
        return this.imageList;
    }

    public final int getMCurrentPosition() {
        return this.mCurrentPosition;
    }

    public final void setMCurrentPosition(int mCurrentPosition) {
        this.mCurrentPosition = mCurrentPosition;
    }

    public final String getImage(int position) {
        return this.imageList.get(position);
    }

    public FeedDeatailPageAdapter(Context context, LayoutInflater inflater) {
        this.context = context;
        this.inflater = inflater;
        this.imageList = new ArrayList<>();
        this.minFeedHeight = this.context.getResources().getDimensionPixelOffset(R.dimen.min_feed_height);
        this.maxFeedHeight = this.context.getResources().getDimensionPixelOffset(R.dimen.max_feed_height);
    }
}
