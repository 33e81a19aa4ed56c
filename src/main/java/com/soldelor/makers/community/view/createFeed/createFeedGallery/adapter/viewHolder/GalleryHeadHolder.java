/*
 * Holds the head cell of the gallery grid, whose layout acts as the camera button; bind attaches
 * the shared listener that posts the camera event.
 */
package com.soldelor.makers.community.view.createFeed.createFeedGallery.adapter.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.soldelor.makers.community.R;

/**
 * 피드 생성 -> 사진 선택 -> 갤러리 헤드 홀더
 */
public final class GalleryHeadHolder extends RecyclerView.ViewHolder {

    private final RelativeLayout cameraButton;


    public GalleryHeadHolder(View itemView) {
        super(itemView);
        RelativeLayout layout = (RelativeLayout) itemView.findViewById(R.id.create_feed_gallery_layout);
        // Fails at construction if the inflated row lacks the layout, so cameraButton cannot be
        // null once the holder exists.
        if (layout == null) {
            throw new NullPointerException();
        }
        cameraButton = layout;
    }

    public final void bind() {
        if (cameraButton != null) {
            cameraButton.setOnClickListener(CameraButtonListener.INSTANCE);
        }
    }

}
