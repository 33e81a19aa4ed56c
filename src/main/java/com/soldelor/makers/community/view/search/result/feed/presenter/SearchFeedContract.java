/*
 * Pairs the feed search presenter with its view. The presenter is driven through init,
 * getKeywordData, initData and clear, and it pushes result lists and the no-data state into the
 * view, which also exposes its rows' click subject.
 */
package com.soldelor.makers.community.view.search.result.feed.presenter;

import io.reactivex.subjects.PublishSubject;

import com.soldelor.makers.community.view.base.IBasePresenter;
import com.soldelor.makers.community.view.base.IBaseView;
import com.soldelor.makers.data.events.EventHashTagFeedClick;
import com.soldelor.makers.data.source.search.dto.FeedSearchData;

import java.util.List;

public interface SearchFeedContract {
    public interface Presenter extends IBasePresenter<View> {
        void init();

        void getKeywordData(String keyword);

        void initData(String sortOrder, String tag);

        void clear();
    }

    public interface View extends IBaseView {
        void showNoData();

        void hideNoData();

        void addItem(List<FeedSearchData> response);

        void addItemMore(List<FeedSearchData> response);

        void removeItem(int position);

        /**
         * Takes the list before the position, the reverse of the adapter's changeItem.
         */
        void changeItem(List<FeedSearchData> response, int position);

        PublishSubject<EventHashTagFeedClick> getClickSubject();
    }
}
