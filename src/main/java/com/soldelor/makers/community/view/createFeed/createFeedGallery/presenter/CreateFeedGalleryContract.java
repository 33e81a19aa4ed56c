/*
 * Defines the two sides of the gallery-picking screen. The View owns the recycler and pager, the
 * selected file paths, the limit popup and the camera call. The Presenter reads images from
 * storage, relays scroll and send events, and creates files for camera shots, reaching the view
 * only through the View methods.
 */
package com.soldelor.makers.community.view.createFeed.createFeedGallery.presenter;

import com.soldelor.makers.community.view.base.IBasePresenter;
import com.soldelor.makers.community.view.base.IBaseView;
import com.soldelor.makers.community.view.createFeed.createFeedGallery.adapter.GalleryItem;
import com.soldelor.makers.data.events.EventCreateFeedGalleryCallCamera;
import com.soldelor.makers.data.events.EventCreateFeedGalleryRefreshBind;
import com.soldelor.makers.data.events.EventCreateFeedInitScrollPostion;
import com.soldelor.makers.data.events.EventRequestSelectImageFile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public interface CreateFeedGalleryContract {
    interface View extends IBaseView{
        void initRecyclerView();
        void initViewPager();
        void initScrollPostion();

        void showLimitPopup();

        /**
         * The String is the image path taken from the selection event, though the parameter is
         * named event.
         */
        void addImageFile(String event);
        void removeImageFile(String event);

        /**
         * Read by the presenter when sending; an empty list means nothing is selected.
         */
        ArrayList<String> getSelectImageFileList();

        void refreshBindRecycler(EventCreateFeedGalleryRefreshBind event);
        void callCamera(EventCreateFeedGalleryCallCamera event);

    }

    interface Presenter extends IBasePresenter<View>{
        ArrayList<GalleryItem> getStorageImageList(String galleryUri);

        void initScrollPostion(EventCreateFeedInitScrollPostion event);

        void sendImageFile(EventRequestSelectImageFile event);

        File createImageFile() throws IOException;

    }

}
