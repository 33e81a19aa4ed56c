/*
 * Runs the community main feed screen: it loads the timeline either anonymously or for the
 * logged-in user, pages in more items, and turns feed-row clicks from the view into like, follow
 * or navigation events sent over RxEventBus. viewCreate subscribes to the view's click stream and
 * starts the first load; refresh, delete and follow events published elsewhere all reach
 * timelineRefresh, which loads again. Each request runs on the io scheduler, is observed on the
 * main thread and is held in one CompositeDisposable that clear() empties. userData is filled only
 * by the profile request in getLoginTimeline, so getBaseProfileID needs that request to have
 * finished first.
 */
package com.soldelor.makers.community.view.main.presenter

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import com.soldelor.makers.common.eventbus.RxEventBus
import com.soldelor.makers.common.utils.ServerErrorHandler
import com.soldelor.makers.community.view.base.BasePresenter
import com.soldelor.makers.data.Success
import com.soldelor.makers.data.UserInfo
import com.soldelor.makers.data.events.ActivityEnums
import com.soldelor.makers.data.events.ActivityModifier
import com.soldelor.makers.data.events.EventCommentFragmentCall
import com.soldelor.makers.data.events.EventFeedDeleteRefresh
import com.soldelor.makers.data.events.EventFeedDetailFragmentCall
import com.soldelor.makers.data.events.EventFeedMoreFragmentCall
import com.soldelor.makers.data.events.EventFollowingCancelFragmentCall
import com.soldelor.makers.data.events.EventMainRecyclerHolderClick
import com.soldelor.makers.data.events.EventMyHomeFragmentCall
import com.soldelor.makers.data.events.EventNotificationFragmentCall
import com.soldelor.makers.data.events.EventProductDetailCall
import com.soldelor.makers.data.events.EventRefreshData
import com.soldelor.makers.data.events.EventRefreshFollow
import com.soldelor.makers.data.events.MainHolderClickAction
import com.soldelor.makers.data.source.feed.FeedDataSource
import com.soldelor.makers.data.source.feed.FeedRemoteDataSource
import com.soldelor.makers.data.source.feed.FeedRepository
import com.soldelor.makers.data.source.feed.dto.FeedItem
import com.soldelor.makers.data.source.user.UserDataSource
import com.soldelor.makers.data.source.user.UserRemoteDataSource
import com.soldelor.makers.data.source.user.UserRepository
import com.soldelor.makers.data.source.user.dto.UserProfile

class CommunityFragPresenter : BasePresenter<CommunityFragContract.View>(),
    CommunityFragContract.Presenter {

    /**
     * Holds the click, feed, profile, like and follow subscriptions started here; the event-bus
     * disposables from registerEventsInCreate are returned to the caller instead of being added
     * here.
     */
    private val mDisposable = CompositeDisposable()
    private val feedRepository: FeedDataSource = FeedRepository(FeedRemoteDataSource.INSTANCE)
    private val userRepository: UserDataSource = UserRepository(UserRemoteDataSource.INSTANCE)
    /**
     * Set only in the profile callback of getLoginTimeline; reading it before that callback has
     * run throws UninitializedPropertyAccessException.
     */
    private lateinit var userData: UserProfile

    /**
     * Passes a like or unlike response on only when its success string is exactly "true"; any
     * other value drops it silently, so the row is not refetched and no error is shown.
     */
    private object LikeSuccessFilter : Predicate<Success<String>> {
        override fun test(t: Success<String>): Boolean {
            return t.success == "true"
        }
    }

    /**
     * Same "true" check as the other filters, for the first page of the logged-in timeline; a
     * failed response ends the stream without calling either consumer.
     */
    private object LoginFeedFilter : Predicate<Success<List<FeedItem>>> {
        override fun test(t: Success<List<FeedItem>>): Boolean {
            return t.success == "true"
        }
    }

    /**
     * Hands the view a plain list so subscribeLoginTimeline does not have to unwrap the response
     * itself.
     */
    private object LoginFeedExtractor : Function<Success<List<FeedItem>>, List<FeedItem>> {
        override fun apply(t: Success<List<FeedItem>>): List<FeedItem> {
            val feedList = t.data
            return feedList as List<FeedItem>
        }
    }

    /**
     * Gates paging results; failed pages are dropped without an error callback.
     */
    private object MoreFeedFilter : Predicate<Success<List<FeedItem>>> {
        override fun test(t: Success<List<FeedItem>>): Boolean {
            return t.success == "true"
        }
    }

    private object TimelineFeedFilter : Predicate<Success<List<FeedItem>>> {
        override fun test(t: Success<List<FeedItem>>): Boolean {
            return t.success == "true"
        }
    }

    /**
     * Unwraps the anonymous timeline the same way LoginFeedExtractor unwraps the logged-in one.
     */
    private object TimelineFeedExtractor : Function<Success<List<FeedItem>>, List<FeedItem>> {
        override fun apply(t: Success<List<FeedItem>>): List<FeedItem> {
            val feedList = t.data
            return feedList as List<FeedItem>
        }
    }

    @SuppressLint("CheckResult")
    override fun viewCreate(bundle: Bundle?) {
        // Every row click from the view goes through clickItem; once the error consumer runs,
        // RxJava ends this subscription and later clicks are no longer handled.
        mDisposable.add(
            mView!!.clickSubject.subscribe(
                Consumer { t -> clickItem(t) },
                Consumer { e -> ServerErrorHandler.error(e, mView!!.viewActivity) }
            )
        )

        // A missing key yields -1 and a null bundle yields null; getTimeLine treats both as no
        // size. For example, a saved size of 20 is sent as "20", while -1 is sent as null.
        getTimeLine(bundle?.getInt("COMMUNITY_MAIN_FEED_LIST_SIZE", -1))
    }

    override fun clear() {
        mDisposable.clear()
    }

    /**
     * All three events lead to the same full reload, which also shows the bottom navigation again.
     */
    override fun registerEventsInCreate(): Array<Disposable> {
        return arrayOf(
            RxEventBus.event.ofType(EventRefreshData::class.java).subscribe(Consumer { timelineRefresh() }),
            RxEventBus.event.ofType(EventFeedDeleteRefresh::class.java)
                .subscribe(Consumer { timelineRefresh() }),
            RxEventBus.event.ofType(EventRefreshFollow::class.java)
                .subscribe(Consumer { timelineRefresh() })
        )
    }

    override fun registerEventsInResume(): Array<Disposable> {
        return arrayOf()
    }

    override fun getMoreFeed(start: String) {
        // Paging runs only for a non-null, non-blank user id; anonymous users get no further
        // pages.
        if (!UserInfo.userID.isNullOrBlank()) {

            mDisposable.add(
                feedRepository.getMainFeed(UserInfo.userID!!, start)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .filter(MoreFeedFilter)
                    .subscribe(Consumer { t ->
                        mView!!.addItemMore(t.data)
                    },
                        Consumer { e -> ServerErrorHandler.error(e, mView!!.viewActivity) })
            )
        }
    }

    override fun getLoginTimeline(integer: Int?) {
        // Needs a non-null UserInfo.userID, because the !! throws otherwise; callers reach this
        // only after a login check. The size hint follows the same rule as in getTimeLine: -1 or
        // null becomes null, and the start is always "0".
        val data = feedRepository.getMainFeed(UserInfo.userID!!, "0", integer?.takeIf { it != -1 }?.toString())

        // Resets the view's more-loading state before the first page is requested.
        mView!!.setMoreLoading(false)

        mDisposable.add(
            data.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .filter(LoginFeedFilter)
                .map(LoginFeedExtractor)
                .subscribe(
                    Consumer { t -> subscribeLoginTimeline(t) },
                    Consumer { e -> ServerErrorHandler.error(e, mView!!.viewActivity) })
        )

        // Runs alongside the feed request with no ordering between them. It has no success filter,
        // so any response sets the profile image and userData.
        mDisposable.add(
            userRepository.getUserProfile(UserInfo.userID!!)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer { t ->
                        mView!!.setProfileImage(t.data.mb_img)
                        userData = t.data
                    },
                    Consumer { e -> ServerErrorHandler.error(e, mView!!.viewActivity) })
        )
    }

    override fun getBaseProfileID() {
        // Takes the first character of the nickname, so "abc" is shown as "a"; an empty nickname
        // throws StringIndexOutOfBoundsException and a null one throws at the !!.
        val mb_nick = userData.mb_nick!!.substring(0, 1)
        mView!!.showBaseProfile(mb_nick)
    }

    private fun getTimeLine(integer: Int? = null) {
        // Uses isNullOrEmpty where getMoreFeed uses isNullOrBlank, so an all-space id takes the
        // login branch here.
        if (UserInfo.userID.isNullOrEmpty()) {
            // A null user id asks for the anonymous feed from start "0".
            val data = feedRepository.getMainFeed(null, "0", integer?.takeIf { it != -1 }?.toString())

            mDisposable.add(
                data.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .filter(TimelineFeedFilter)
                    .map(TimelineFeedExtractor)
                    .subscribe(
                        Consumer { t -> subscribeTimeline(t) },
                        Consumer { e -> ServerErrorHandler.error(e, mView!!.viewActivity) })
            )
        } else {
            getLoginTimeline(integer)
        }
    }

    private fun subscribeTimeline(t: List<FeedItem>) {
        // The anonymous path calls addItem, while the login path calls clearAfterAddItem, so the
        // view method that gets the list depends on login state.
        mView!!.addItem(t)
    }

    private fun subscribeLoginTimeline(t: List<FeedItem>) {
        mView!!.clearAfterAddItem(t)
    }

    private fun timelineRefresh() {
        // Calls getTimeLine with no size, so a refresh never carries the size hint that viewCreate
        // may pass.
        mView!!.showBottomNavigation()
        getTimeLine()
    }

    private fun clickItem(click: EventMainRecyclerHolderClick) {
        // Login state is read at each click, so logging in or out takes effect on the next tap
        // without re-subscribing.
        val isLogin = !UserInfo.userID.isNullOrEmpty()
        when (click.action) {
            MainHolderClickAction.PROFILE -> if (isLogin) showUserHomePage(click.item) else showLoginPage()
            MainHolderClickAction.PRODUCT -> showProductDetailPage(click.item)
            MainHolderClickAction.DETAIL -> showFeedDetailPage(click.item)
            MainHolderClickAction.MAKE -> showMakePage(click.item)
            // MORE, LIKE and FOLLOW need click.position to be set; a null position throws at the
            // !! only when the user is logged in.
            MainHolderClickAction.MORE -> if (isLogin) showMorePage(click.item, click.position!!) else showLoginPage()
            MainHolderClickAction.LIKE -> if (isLogin) callLike(click.item, click.position!!) else showLoginPage()
            MainHolderClickAction.COMMENT -> if (isLogin) showCommentPage(click.item) else showLoginPage()
            MainHolderClickAction.FOLLOW -> if (isLogin) callFollowing(click.item, click.position!!) else showLoginPage()
            else -> Unit
        }
    }

    override fun showUploadPage() {
        RxEventBus.send(
            ActivityModifier(
                mView!!.viewActivity as AppCompatActivity,
                ActivityEnums.UPLOAD
            )
        )
    }

    override fun showNotificationPage() {
        // With no user id this opens the NOTIFICATION activity; with a user id it asks for the
        // notification fragment instead.
        if (UserInfo.userID.isNullOrEmpty()) {
            val modifier = ActivityModifier(
                mView!!.viewActivity as AppCompatActivity,
                ActivityEnums.NOTIFICATION
            )
            RxEventBus.send(modifier)
        } else {
            RxEventBus.send(EventNotificationFragmentCall())
        }
    }

    private fun showFeedDetailPage(item: FeedItem?) {
        // Both the item and its fd_id must be non-null, or the !! throws before any event is sent.
        RxEventBus.send(EventFeedDetailFragmentCall(item!!.fd_id!!))
    }

    private fun showLoginPage() {
        val modifier = ActivityModifier(
            mView!!.viewActivity as AppCompatActivity,
            ActivityEnums.LOGIN
        )
        RxEventBus.send(modifier)
    }

    private fun showMakePage(item: FeedItem) {
        val modifier = ActivityModifier(
            mView!!.viewActivity as AppCompatActivity,
            ActivityEnums.FEED_MAKE,
            Bundle().apply {
                putString("id", item.design_it_id)
            }
        )
        RxEventBus.send(modifier)
    }

    private fun showMorePage(item: FeedItem, position: Int) {
        val bundle = Bundle()
        // "Y" marks a feed owned by the viewing user; the !! assumes clickItem already checked
        // login.
        bundle.putString(
            "feed_status",
            if (item.mb_id == UserInfo.userID!!) "Y" else "N"
        )

        bundle.putString("fd_id", item.fd_id)
        bundle.putString("feed_subject", item.fd_subject)
        bundle.putString("feed_content", item.fd_content)
        bundle.putString("feed_hash_tag", item.fd_hash_tag)
        bundle.putString("feed_thumb", item.fd_thumb1)

        bundle.putString("product_img", item.pd_img)
        bundle.putString("design_it_img", item.design_it_img)

        bundle.putString("category", item.fd_category)
        bundle.putString("name", item.mb_nick)
        bundle.putInt("visible", 0)
        bundle.putInt("position", position)
        bundle.putString("dataType", "item")
        // The whole item is sent as a Parcelable next to the separate string fields.
        bundle.putParcelable("data", item)

        RxEventBus.send(EventFeedMoreFragmentCall(bundle))
    }

    private fun callLike(item: FeedItem, position: Int) {
        // is_like "Y" sends the cancel call; any other value, including null, is treated as not
        // liked and sends a like.
        val method =
            if (item.is_like == "Y") feedRepository.callFeedLikeCancel(
                UserInfo.userID!!,
                item.fd_id!!
            ) else feedRepository.callFeedLike(UserInfo.userID!!, item.fd_id!!)

        mDisposable.add(
            method.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .filter(LikeSuccessFilter)
                .subscribe(Consumer { replaceItem(item, position) },
                    Consumer { e -> ServerErrorHandler.error(e, mView!!.viewActivity) })
        )
    }

    private fun replaceItem(item: FeedItem, position: Int) {
        mDisposable.add(
            feedRepository.getFeedItem(item.fd_id!!, UserInfo.userID)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .filter(FeedItemSuccessFilter)
                .map(FeedItemExtractor)
                .subscribe(
                    Consumer { t -> mView!!.replaceItem(t, position) },
                    Consumer { e -> ServerErrorHandler.error(e, mView!!.viewActivity) })
        )
    }

    private fun showCommentPage(item: FeedItem) {
        val modifier = Bundle().apply {
            putString("fd_id", item.fd_id)
            putString(
                "feed_status",
                if (item.mb_id == UserInfo.userID) "Y" else "N"
            )
        }
        RxEventBus.send(EventCommentFragmentCall(modifier))
    }

    private fun callFollowing(item: FeedItem, position: Int) {
        // An already-followed author is not unfollowed here; a cancel-confirmation event carries
        // the author's data and row position instead.
        if (item.is_following == "Y") {
            val modifier = Bundle().apply {
                putString("id", item.mb_id)
                putString("name", item.mb_nick)
                putString("profile", item.mb_img)
                putString("is_follow", item.is_following)
                putInt("position", position)
            }
            RxEventBus.send(EventFollowingCancelFragmentCall(modifier))
        } else {
            mDisposable.add(
                userRepository.callFollow(
                    UserInfo.userID!!,
                    item.mb_id!!
                ).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(Consumer { getTimeLine() },
                        Consumer { e -> ServerErrorHandler.error(e, mView!!.viewActivity) })
            )
        }
    }

    private fun showUserHomePage(item: FeedItem) {
        val modifier = Bundle().apply {
            // Only the author's mb_id is passed to the home page event.
            putString("id", item.mb_id)
        }
        RxEventBus.send(EventMyHomeFragmentCall(modifier))
    }

    private fun showProductDetailPage(item: FeedItem) {
        RxEventBus.send(
            EventProductDetailCall(
                mView!!.viewActivity as AppCompatActivity,
                item.pd_id!!
            )
        )
    }

    /**
     * Success check for the single-item refetch made by replaceItem.
     */
    private object FeedItemSuccessFilter : Predicate<Success<FeedItem>> {
        override fun test(t: Success<FeedItem>): Boolean {
            return t.success == "true"
        }
    }

    /**
     * Unwraps the single refreshed item for mView.replaceItem.
     */
    private object FeedItemExtractor : Function<Success<FeedItem>, FeedItem> {
        override fun apply(t: Success<FeedItem>): FeedItem? {
            return t.data
        }
    }
}
