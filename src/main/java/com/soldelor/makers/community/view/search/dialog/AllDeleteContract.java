/*
 * Pairs a confirm dialog that exposes its argument Bundle with a presenter that performs the
 * delete-all action and clears its subscriptions.
 */
package com.soldelor.makers.community.view.search.dialog;

import android.os.Bundle;

import com.soldelor.makers.community.view.base.IBasePresenter;
import com.soldelor.makers.community.view.base.IBaseView;

public interface AllDeleteContract {

    interface View extends IBaseView {

        Bundle getArgument();

    }

    interface Presenter extends IBasePresenter<View> {

        void clear();

        void allDelete();
    }
}
