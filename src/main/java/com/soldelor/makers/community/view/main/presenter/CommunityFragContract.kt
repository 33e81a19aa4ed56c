/*
 * Defines the two-sided contract between the community main feed screen and its presenter. The
 * view exposes a click subject, its context, and methods for adding, replacing and clearing feed
 * items, toasts, loading state and profile images. The presenter handles lifecycle, navigation and
 * feed paging.
 */
package com.soldelor.makers.community.view.main.presenter

import android.content.Context
import android.os.Bundle

import com.soldelor.makers.community.view.base.IBasePresenter
import com.soldelor.makers.community.view.base.IBaseView
import com.soldelor.makers.data.events.EventMainRecyclerHolderClick
import com.soldelor.makers.data.source.feed.dto.FeedItem

interface CommunityFragContract {

    interface View : IBaseView {
        val clickSubject : io.reactivex.subjects.PublishSubject<EventMainRecyclerHolderClick>
        val viewContext : Context
        fun addItem(item: List<FeedItem>)
        fun addItemMore(item: List<FeedItem>)
        fun clearAfterAddItem(item: List<FeedItem>)
        fun showToast(message: String)
        fun showBottomNavigation()
        fun replaceItem(item: FeedItem, position : Int)
        fun showBaseProfile(url : String)
        fun hideBaseProfile()
        fun setProfileImage(url: String?)
        fun setMoreLoading(isLoading: Boolean)
    }

    interface Presenter : IBasePresenter<View> {
        fun viewCreate(savedInstance: Bundle?)
        fun clear()
        fun showUploadPage()
        fun showNotificationPage()
        /**
         * lastFeedID defaults to null, so callers may request the timeline without a starting
         * feed.
         */
        fun getLoginTimeline(lastFeedID: Int? = null)
        fun getMoreFeed(lastObjKey: String)
        fun getBaseProfileID()
    }

}
