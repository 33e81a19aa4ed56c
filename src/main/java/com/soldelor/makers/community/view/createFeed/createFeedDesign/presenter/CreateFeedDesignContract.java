/*
 * Pairs the design screen's presenter and view interfaces. The presenter side takes an item ID for
 * loading designs, reports the last item ID and handles the scroll-reset and image-file request
 * events. The view side appends designs, exposes the selected image files, shows or hides the
 * selection layout and sets the more-loading flag.
 */
package com.soldelor.makers.community.view.createFeed.createFeedDesign.presenter;

import com.soldelor.makers.community.view.base.IBasePresenter;
import com.soldelor.makers.community.view.base.IBaseView;
import com.soldelor.makers.data.events.EventCreateFeedInitScrollPostion;
import com.soldelor.makers.data.events.EventRequestSelectImageFile;
import com.soldelor.makers.data.source.user.dto.ShopDesign;

import java.util.ArrayList;
import java.util.List;

public interface CreateFeedDesignContract {

    interface Presenter extends IBasePresenter<View> {

        void clear();

        String getLastItID();

        void getShopDesign(String itId);

        void initScrollPosition(EventCreateFeedInitScrollPostion initScrollPostion);

        void sendImageFile(EventRequestSelectImageFile requestSelectImageFile);
    }

    interface View extends IBaseView {

        void addItem(List<ShopDesign> shopDesignList);

        ArrayList<String> getSelectImageFileList();

        void hideSelectLayout();

        void initScrollPosition();

        void setMoreLoading(boolean moreLoading);

        void showSelectLayout(String selectedImage);

    }
}
