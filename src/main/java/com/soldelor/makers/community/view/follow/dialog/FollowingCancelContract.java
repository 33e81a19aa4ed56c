/*
 * Defines a confirm-unfollow dialog whose view can dismiss itself and expose its arguments, and
 * whose presenter sends the unfollow and clears its subscriptions.
 */
package com.soldelor.makers.community.view.follow.dialog;

import android.os.Bundle;

import com.soldelor.makers.community.view.base.IBasePresenter;
import com.soldelor.makers.community.view.base.IBaseView;

public interface FollowingCancelContract {
    interface View extends IBaseView {
        void callDismiss();
        Bundle getArgument();
    }
    interface Presenter extends IBasePresenter<View> {
        void callUnfollow();
        void clear();
    }
}
