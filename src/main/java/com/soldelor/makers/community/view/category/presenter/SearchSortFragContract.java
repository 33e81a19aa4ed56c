/*
 * Pairs the sort screen's presenter and view: the view supplies a stream of clicked options and a
 * way to close; the presenter starts with init and stops with clear.
 */
package com.soldelor.makers.community.view.category.presenter;

import io.reactivex.subjects.PublishSubject;

import com.soldelor.makers.community.view.base.IBasePresenter;
import com.soldelor.makers.community.view.base.IBaseView;

public interface SearchSortFragContract {
    public interface Presenter extends IBasePresenter<View> {
        void init();

        void clear();
    }

    public interface View extends IBaseView {
        PublishSubject<String> getClickSubject();

        void onBack();
    }
}
