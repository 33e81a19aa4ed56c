/*
 * Contract for a hashtag feed screen: the presenter fetches pages by tag and offset and drives the
 * view through its list methods. The view supplies the click stream the presenter subscribes to,
 * and reports its item count so the presenter can decide what a deletion does.
 */
package com.soldelor.makers.community.view.feedhashtag.presenter

import io.reactivex.subjects.PublishSubject

import com.soldelor.makers.community.view.base.IBasePresenter
import com.soldelor.makers.community.view.base.IBaseView
import com.soldelor.makers.data.events.EventMainRecyclerHolderClick
import com.soldelor.makers.data.source.feed.dto.FeedItem

interface HashTagFeedContract {
    interface Presenter : IBasePresenter<HashTagFeedContract.View> {

        fun clear()

        fun init()

        /**
         * The presenter treats start "0" with no end as a first page to append, start "0" with an
         * end as a full replacement, and any other start as another page.
         */
        fun initData(tag: String, start: String, end: String? = null)

        fun refreshData(tag: String, start: String, end: String? = null)
    }

    interface View : IBaseView {

        fun removeItem(position: Int)

        fun refreshData(position: Int)

        fun replaceItem(item: FeedItem, position: Int)

        fun addItem(list: List<FeedItem>)

        fun addItemMore(list: List<FeedItem>)

        fun clearAddItem(list: List<FeedItem>)

        fun refreshData()

        fun onBack()

        fun getItemCount(): Int

        fun getClickSubject(): PublishSubject<EventMainRecyclerHolderClick>
    }
}
