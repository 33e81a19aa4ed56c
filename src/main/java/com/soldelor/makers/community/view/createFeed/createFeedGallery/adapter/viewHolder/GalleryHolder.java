/*
 * Holds one photo cell of the gallery grid: the constructor looks up its views once, bind stores
 * the GalleryItem and loads its image with Glide, and the getters expose the views so outside code
 * can wire clicks and selection state. imageCountVisible shows or hides the count badge and the
 * background overlay as a pair.
 */
package com.soldelor.makers.community.view.createFeed.createFeedGallery.adapter.viewHolder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.soldelor.makers.community.R;
import com.soldelor.makers.community.view.createFeed.createFeedGallery.adapter.GalleryItem;

/**
 * 피드 생성 -> 사진 선택 -> 갤러리
 */
public final class GalleryHolder extends RecyclerView.ViewHolder {
    private final RelativeLayout photo;
    private final FrameLayout imageSelectCount;
    private final TextView textCount;
    private final ImageView galleryImg;
    private final View galleryBg;

    /**
     * Public and null until bind or setMGalleryItem runs; getMGalleryItem throws
     * IllegalStateException in that case, while direct field access returns null.
     */
    public GalleryItem mGalleryItem;


    public GalleryHolder(View itemView) {
        super(itemView);
        photo = (RelativeLayout) itemView.findViewById(R.id.photo);
        imageSelectCount = (FrameLayout) itemView.findViewById(R.id.create_feed_gallery_count_img);
        textCount = (TextView) itemView.findViewById(R.id.textCount);
        galleryImg = (ImageView) itemView.findViewById(R.id.create_feed_gallery_product_img);
        // Kept as a plain View, since only its visibility is changed.
        galleryBg = itemView.findViewById(R.id.create_feed_gallery_bg_img);
    }

    public final void bind(GalleryItem galleryItem, Context context) {
        mGalleryItem = galleryItem;
        // Only the image is set here; the count badge, count text and overlay keep whatever state
        // a recycled holder last had, so outside code must reset them.
        Glide.with(context).load(galleryItem.getGalleryImg()).into(galleryImg);
    }

    public final View getGalleryBg() {
        return galleryBg;
    }

    public final ImageView getGalleryImg() {
        return galleryImg;
    }

    public final FrameLayout getImageSelectCount() {
        return imageSelectCount;
    }

    public final GalleryItem getMGalleryItem() {
        GalleryItem mGalleryItem = this.mGalleryItem;
        if(mGalleryItem == null){
            throw new IllegalStateException("mGalleryItem has not been initialized");
        }
        return mGalleryItem;
    }

    public final RelativeLayout getPhoto() {
        return photo;
    }

    public final TextView getTextCount() {
        return textCount;
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE and applies it to both
     * badge and overlay, so they never show separately through this method.
     */
    public final void imageCountVisible(int visibility) {

        this.imageSelectCount.setVisibility(visibility);
        this.galleryBg.setVisibility(visibility);
    }

    public final void setMGalleryItem(GalleryItem mGalleryItem) {
        this.mGalleryItem = mGalleryItem;
    }

}
