/*
 * Declares the search results screen: the presenter opens the search page and selects one of three
 * tabs, and the view handles back presses and per-tab visibility.
 */
package com.soldelor.makers.community.view.search.search.presenter;

import android.support.v4.app.Fragment;

import com.soldelor.makers.community.view.base.IBasePresenter;
import com.soldelor.makers.community.view.base.IBaseView;

import java.util.List;

public interface SearchResultContract {
    interface Presenter extends IBasePresenter<View> {
        void showSearchPage(String keyword);
        void selectPage(int position);
    }
    interface View extends IBaseView {
        void onBack(List<? extends Fragment> fragments);
        /**
         * The presenter passes Android View visibility constants here, VISIBLE or GONE.
         */
        void setSelectedProduct(int visibility);
        void setSelectedFeed(int visibility);
        void setSelectedPeople(int visibility);
    }
}
