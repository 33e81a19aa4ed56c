/*
 * Declares the view and presenter halves for composing a feed post: the view switches among
 * design, gallery and shop fragments and menus, and the presenter supplies gallery folder names, a
 * permission check, shop data requests and cleanup.
 */
package com.soldelor.makers.community.view.createFeed.presenter;

import com.soldelor.makers.community.view.base.IBasePresenter;
import com.soldelor.makers.community.view.base.IBaseView;

import java.util.ArrayList;

public interface CreateFeedContract {
    interface View extends IBaseView {
        void folderSpinnerMenu();
        void actionShopButton();
        void actionDesignButton();
        void showDesignFragment();
        void showGalleryFragment(String currentFolderName);
        void showShopFragment();
    }
    interface Presenter extends IBasePresenter<View> {
        ArrayList<String> getGalleryFolderName();
        void checkPermission();
        void getShopDesign();
        void getShopProduct();
        void clear();
    }
}
