/*
 * Runs a hashtag feed screen by loading feed pages on the io scheduler and delivering them on the
 * main thread into the view's list methods. It also turns row clicks into bus navigation events or
 * into follow and like requests. Every request and the click subscription go into one
 * CompositeDisposable, which clear() empties. The bus listeners are returned from
 * registerEventsInCreate and are not held in that container. init() dereferences mView, so it
 * needs an attached view, and each call adds another click subscription. Guests are sent to the
 * login screen for every action except opening the detail view.
 */
package com.soldelor.makers.community.view.feedhashtag.presenter

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View

import io.reactivex.functions.Consumer

import com.soldelor.makers.common.eventbus.RxEventBus
import com.soldelor.makers.common.utils.ServerErrorHandler
import com.soldelor.makers.community.view.base.BasePresenter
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

class HashTagFeedPresenter : BasePresenter<HashTagFeedContract.View>(), HashTagFeedContract.Presenter {


    /**
     * Both repositories are built straight on the remote singletons when the presenter is
     * constructed.
     */
    private val userRepository: UserDataSource =
        UserRepository(UserRemoteDataSource.INSTANCE)

    private val feedRepository: FeedDataSource =
        FeedRepository(FeedRemoteDataSource.INSTANCE)

    /**
     * clear() only disposes what is currently held, so the container stays usable for later
     * requests.
     */
    private val mDisposable = io.reactivex.disposables.CompositeDisposable()

    /**
     * These listeners handle a whole-list refresh, a single-row refresh after a follow change, and
     * a row deletion. The `!!` on position throws if an event carries none.
     */
    override fun registerEventsInCreate(): Array<io.reactivex.disposables.Disposable> {
        return arrayOf(
            RxEventBus.event.ofType(EventRefreshData::class.java).subscribe { event: EventRefreshData ->
                mView!!.refreshData()
            },
            RxEventBus.event.ofType(EventRefreshFollow::class.java).subscribe { event ->
                mView!!.refreshData(event.position!!)
            },
            RxEventBus.event.ofType(EventFeedDeleteRefresh::class.java).subscribe { event ->
                deleteData(event.position!!)
            }
        )
    }

    override fun clear() {
        mDisposable.clear()
    }

    /**
     * A second call to init adds a second subscription, so each click would then be handled twice.
     * Errors from the click stream go to ServerErrorHandler.
     */
    override fun init() {
        mDisposable.add(mView!!.getClickSubject().subscribe(Consumer<EventMainRecyclerHolderClick>(this::clickItem),
            Consumer<Throwable> {
                ServerErrorHandler.error(
                    it,
                    mView!!.viewActivity
                )
            }))
    }

    override fun registerEventsInResume(): Array<io.reactivex.disposables.Disposable> {
        return arrayOf()
    }

    /**
     * start is a numeric offset passed as text, and end, when given, bounds the range.
     */
    override fun initData(tag: String, start: String, end: String?) {
        val observable = feedRepository.getHashTagFeedList(
            UserInfo.userID,
            start,
            end,
            tag
        )
        // The result is touched only on the main thread, because the fetch runs on io and delivery
        // is switched with observeOn.
        mDisposable.add(observable
            .onBackpressureBuffer()
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe({
                // The success flag is a string. Any value other than "true" is ignored silently,
                // with no call to the view.
                if (it.success == "true") {
                    // The first page fills the list through addItem; when end is given, it replaces the list.
                    if (start == "0" && !it.data.isEmpty() && end == null) {
                        mView!!.addItem(it.data)
                    } else if (start == "0" && !it.data.isEmpty() && end != null) {
                        mView!!.clearAddItem(it.data)
                    }
                    // For example, start "20" returning 10 items appends them through addItemMore,
                    // while start "0" with end "40" replaces the list. An empty page changes
                    // nothing, so reaching the end of paging is silent.
                    if (start != "0" && !it.data.isEmpty()) {
                        mView!!.addItemMore(it.data)
                    }
                }
            }, {
                ServerErrorHandler.error(
                    it,
                    mView!!.viewActivity
                )
            }))
    }

    /**
     * The offset doubles as the row index. The first item returned replaces the row at
     * start.toInt(), so start "5" rewrites row 5. A non-numeric start or an empty data list makes
     * this throw.
     */
    override fun refreshData(tag: String, start: String, end: String?) {
        val observable = feedRepository.getHashTagFeedList(
            UserInfo.userID,
            start,
            end,
            tag
        )
        mDisposable.add(observable
            .onBackpressureBuffer()
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe({
                if (it.success == "true") {
                    mView!!.replaceItem(it.data[0], start.toInt())
                }
            }, {
                ServerErrorHandler.error(
                    it,
                    mView!!.viewActivity
                )
            }))
    }

    /*클릭 이벤트 처리부분 */

    private fun clickItem(click: EventMainRecyclerHolderClick) {
        // The DETAIL action opens without any login check. Every other handled action requires a
        // non-null, non-empty user ID and otherwise sends the login event. Unlisted actions do
        // nothing.
        when (click.action) {
            MainHolderClickAction.PROFILE -> {
                if (!UserInfo.userID.isNullOrEmpty()) {
                    showUserHomePage(click.item)
                } else {
                    showLoginPage()
                }
            }
            MainHolderClickAction.COMMENT -> {
                if (!UserInfo.userID.isNullOrEmpty()) {
                    showCommentPage(click.item)
                } else {
                    showLoginPage()
                }
            }
            MainHolderClickAction.DETAIL -> {
                showFeedDetail(click.item)
            }
            MainHolderClickAction.FOLLOW -> {
                if (!UserInfo.userID.isNullOrEmpty()) {
                    // FOLLOW, LIKE and MORE each need click.position, and the `!!` throws when it
                    // is absent.
                    callFollowing(click.item, click.position!!)
                } else {
                    showLoginPage()
                }
            }

            MainHolderClickAction.LIKE -> {
                if (!UserInfo.userID.isNullOrEmpty()) {
                    callLike(click.item, click.position!!)
                } else {
                    showLoginPage()
                }
            }
            MainHolderClickAction.MORE -> {
                if (!UserInfo.userID.isNullOrEmpty()) {
                    showMorePage(click.item, click.position!!)
                } else {
                    showLoginPage()
                }
            }
            else -> Unit
        }
    }

    private fun showMorePage(item: FeedItem, position: Int) {
        val data = Bundle()
        // feed_status is "Y" when the viewer owns the feed. The `!!` holds because clickItem has
        // already checked the user ID.
        data.putString("feed_status", if (item.mb_id == UserInfo.userID!!) "Y" else "N")
        data.putString("fd_id", item.fd_id)
        data.putString("feed_subject", item.fd_subject)
        data.putString("feed_content", item.fd_content)
        data.putString("feed_hash_tag", item.fd_hash_tag)
        data.putString("feed_thumb", item.fd_thumb1)
        data.putString("product_img", item.pd_img)
        data.putString("design_it_img", item.design_it_img)
        data.putString("category", item.fd_category)
        data.putString("name", item.mb_nick)
        data.putParcelable("data", item)
        data.putInt("visible", View.GONE)
        data.putString("dataType", "item")
        // The row position goes into the bundle together with the whole item as a parcelable.
        data.putInt("position", position)
        RxEventBus.send(EventFeedMoreFragmentCall(data))
    }

    private fun showUserHomePage(item: FeedItem) {
        val data = Bundle()
        data.putString("id", item.mb_id)
        RxEventBus.send(EventMyHomeFragmentCall(data))
    }

    private fun showCommentPage(item: FeedItem) {
        val data = Bundle()
        data.putString("fd_id", item.fd_id)
        // No `!!` is used here because the equality comparison tolerates a null user ID.
        data.putString("feed_status", if (item.mb_id == UserInfo.userID) "Y" else "N")
        RxEventBus.send(EventCommentFragmentCall(data))
    }

    private fun showFeedDetail(item: FeedItem) {
        // fd_id must be present, or the `!!` throws before anything is sent.
        RxEventBus.send(EventFeedDetailFragmentCall(item.fd_id!!, true, true))
    }

    private fun showLoginPage() {
        // The view's activity must be an AppCompatActivity, or the cast throws.
        RxEventBus.send(ActivityModifier(mView!!.viewActivity as AppCompatActivity, ActivityEnums.LOGIN))
    }


    /*로그인 유저 팔로잉 콜 */
    private fun callFollowing(item: FeedItem, position: Int) {
        // When the user already follows, a cancel screen opens through the bus with the row
        // position instead of calling the API. Otherwise the follow request goes out directly.
        if (item.is_following == "Y") {
            val data = Bundle()
            data.putString("id", item.mb_id)
            data.putString("name", item.mb_nick)
            data.putString("profile", item.mb_img)
            data.putString("is_follow", item.is_following)
            data.putInt("position", position)

            RxEventBus.send(EventFollowingCancelFragmentCall(data))
        } else {
            mDisposable.add(
                userRepository.callFollow(
                    UserInfo.userID!!,
                    item.mb_id!!
                )
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe({
                        // The row refreshes on any emitted response, because this path does not
                        // check the success flag.
                        mView!!.refreshData(position)
                    }, {
                        ServerErrorHandler.error(
                            it,
                            mView!!.viewActivity
                        )
                    })
            )
        }
    }


    /*로그인 유저 좋아요 콜 */
    private fun callLike(item: FeedItem, position: Int) {
        // The current is_like value picks the request: "Y" cancels the like and anything else
        // likes.
        mDisposable.add(
            (if (item.is_like == "Y") feedRepository.callFeedLikeCancel(
                UserInfo.userID!!,
                item.fd_id!!
            )
            else feedRepository.callFeedLike(UserInfo.userID!!, item.fd_id!!))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .filter(SuccessPredicate)
                .subscribe({
                    mView!!.refreshData(position)
                }, {
                    ServerErrorHandler.error(
                        it,
                        mView!!.viewActivity
                    )
                })
        )
    }

    private fun deleteData(position: Int) {
        // Deleting the last remaining item closes the screen rather than leaving an empty list.
        // For example, a count of 1 calls onBack, while a count of 3 removes the given row.
        if (mView!!.getItemCount() <= 1) {
            mView!!.onBack()
        } else {
            mView!!.removeItem(position)
        }
    }
}
