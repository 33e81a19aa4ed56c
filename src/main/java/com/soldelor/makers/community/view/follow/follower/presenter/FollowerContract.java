/*
 * Declares the split between the follower screen and its presenter: the view offers list,
 * empty-state and argument hooks, and the presenter offers a load trigger and a teardown call.
 */
package com.soldelor.makers.community.view.follow.follower.presenter;

import android.os.Bundle;

import com.soldelor.makers.community.view.base.IBasePresenter;
import com.soldelor.makers.community.view.base.IBaseView;
import com.soldelor.makers.data.source.user.dto.FollowData;

import java.util.ArrayList;

/**
 * Follwer View and Presenter contract
 */
public interface FollowerContract {

    interface View extends IBaseView {


        void addItem(ArrayList<FollowData> items);

        /**
         * The follow state travels as a string flag; the presenter sends "Y" after following and
         * "N" on refresh.
         */
        void itemDataChange(int position, String isFollowing);

        void showNoData();

        void hideNoData();

        Bundle getArgument();
    }

    interface Presenter extends IBasePresenter<FollowerContract.View> {

        void checkUserInfo();

        void clear();

    }
}
