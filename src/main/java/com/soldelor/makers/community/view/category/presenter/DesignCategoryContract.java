/*
 * Pairs the category screen's presenter and view: the view offers its argument bundle, a stream of
 * clicked names and a way to close; the presenter starts with init and releases with clear.
 */
package com.soldelor.makers.community.view.category.presenter;

import android.os.Bundle;

import io.reactivex.subjects.PublishSubject;

import com.soldelor.makers.community.view.base.IBasePresenter;
import com.soldelor.makers.community.view.base.IBaseView;

public interface DesignCategoryContract {
    public interface Presenter extends IBasePresenter<View> {
        void init();

        void clear();
    }

    public interface View extends IBaseView {
        Bundle getArgument();

        PublishSubject<String> getClickSubject();

        void onBack();
    }
}
