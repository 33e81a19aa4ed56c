/*
 * Declares the two sides of a user home screen. The view takes a profile, follower and following
 * counts as ready-made strings, batches of feed items and an empty-state toggle, and hands back
 * its argument bundle. The presenter takes a user id to start profile and feed work, can request
 * follow counts, and has a clear call for teardown.
 */
package com.soldelor.makers.community.view.myhome.presenter;

import android.os.Bundle;

import com.soldelor.makers.community.view.base.IBasePresenter;
import com.soldelor.makers.community.view.base.IBaseView;
import com.soldelor.makers.data.source.feed.dto.FeedItem;
import com.soldelor.makers.data.source.user.dto.UserProfile;

import java.util.List;

public interface MyHomeContract {

    public interface View extends IBaseView {
        void setView(UserProfile userProfile);
        void setFollowingCount(String count);
        void setFollowerCount(String count);

        /**
         * Receives a whole batch of feed items at once; the item type name is a list.
         */
        void addItem(List<FeedItem> item);
        void showNoData();
        void hideNoData();

        /**
         * Gives the presenter access to the arguments the view was created with.
         */
        Bundle getArgument();
    }

    public interface Presenter extends IBasePresenter<View> {
        void initUserData(String id);
        void initUserFeedList(String id);
        void getFollowCount();
        void clear();
    }
}
