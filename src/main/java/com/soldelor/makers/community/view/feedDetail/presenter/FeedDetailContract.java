/*
 * Defines the contract between the feed detail screen and its presenter. The view takes feed item
 * lists, visibility values, follow labels and content for its gallery, common, design and shop
 * sections. It reports the current image position and its argument bundle. The presenter loads
 * data by id, opens related pages, sends like and follow calls and clears its work through
 * clear().
 */
package com.soldelor.makers.community.view.feedDetail.presenter;

import android.os.Bundle;

import com.soldelor.makers.community.view.base.IBasePresenter;
import com.soldelor.makers.community.view.base.IBaseView;
import com.soldelor.makers.data.source.feed.dto.FeedDetail;
import com.soldelor.makers.data.source.feed.dto.FeedItem;

import java.util.ArrayList;
import java.util.List;

public interface FeedDetailContract {
    interface View extends IBaseView {
        void addItem(ArrayList<FeedItem> list);
        /**
         * Takes an int visibility value, as does setFollowVisible, rather than a boolean.
         */
        void setVisibleMoreButton(int visibility);
        void setFollowVisible(int visibility);
        void setFollowText();
        void setFollowingText();
        void onBack();

        void setGalleryView(List<String> list);
        void setCommonView(FeedDetail feedDetail);
        void setDesignView(String s);
        void setShopView(String s);

        int getCurrentImagePosition();
        Bundle getArgument();
    }
    interface Presenter extends IBasePresenter<FeedDetailContract.View> {
        void initUserFeedList(String id);
        void initData(String id);
        void initView();
        void showUserHomePage();
        void showFeedMorePage();
        void showNextPage();
        void showCommentPage();
        void callLike();
        void callFollow();
        void clear();
    }
}
