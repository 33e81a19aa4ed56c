/*
 * Declares the view and presenter pair for the product picking screen. The presenter loads
 * products by type and reacts to scroll-reset and image-selection events. The view receives new
 * items, the loading state, an alert and the bottom image layout changes. getSelectImageFileList
 * lets the presenter read the images already chosen on the view.
 */
package com.soldelor.makers.community.view.createFeed.createFeedShop.presenter;

import com.soldelor.makers.community.view.base.IBasePresenter;
import com.soldelor.makers.community.view.base.IBaseView;
import com.soldelor.makers.data.events.EventCreateFeedInitScrollPostion;
import com.soldelor.makers.data.events.EventRequestSelectImageFile;
import com.soldelor.makers.data.source.user.dto.ShopProduct;

import java.util.ArrayList;

/**
 * 이미지 선택 화면에서 상품 선택 화면으로 갈 때 사용하는 기능들 입니다.
 */

public interface CreateFeedShopContract {


    /** 상품 추천 피드(View)
     *
     */
    interface View extends IBaseView {

        void initScrollPosition();

        void addItem(ArrayList<ShopProduct> list);

        /**
         * 하단 멀티 이미지 레이아웃 처리
         */
        void showSelectLayout(String file);
        void hideSelectLayout();

        void setMoreLoading(boolean loading);

        void showAlert();

        ArrayList<String> getSelectImageFileList();
    }

    /** 상품 추천 피드(Presenter)
     *
     */
    interface Presenter extends IBasePresenter<View> {


        void getShopProduct(String type);

        void initScrollPosition(EventCreateFeedInitScrollPostion event);

        void clear();

        void sendImageFile(EventRequestSelectImageFile event);
    }
}
