/*
 * Defines both sides of the following screen. The View takes list data, single-row changes and
 * removals, and empty-state toggles, and supplies its argument bundle. The Presenter starts
 * loading with checkUserInfo and cancels its work with clear.
 */
package com.soldelor.makers.community.view.follow.following.presenter;

import android.os.Bundle;

import com.soldelor.makers.community.view.base.IBasePresenter;
import com.soldelor.makers.community.view.base.IBaseView;
import com.soldelor.makers.data.source.user.dto.FollowData;

import java.util.ArrayList;

public interface FollowingContract {

    interface View extends IBaseView {

        void addItem(ArrayList<FollowData> list);

        Bundle getArgument();

        void showNoData();

        void hideNoData();

        void itemDataChange(int position, String data);

        void itemRemoveChange(int position);

    }

    interface Presenter extends IBasePresenter<View> {

        void checkUserInfo();

        void clear();

    }
}
