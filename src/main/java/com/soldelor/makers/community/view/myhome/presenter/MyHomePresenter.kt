/*
 * Loads a user's profile, follow counts and feed list from remote repositories and hands each
 * result to the attached view. Each request runs on the IO scheduler, delivers on the Android main
 * thread, and routes errors to ServerErrorHandler with the view's activity. All subscriptions
 * share one CompositeDisposable, so clear() cancels every pending request at once. Callbacks
 * dereference mView with !!, so the view must stay attached until a result arrives or clear() has
 * run.
 */
package com.soldelor.makers.community.view.myhome.presenter

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import com.soldelor.makers.common.utils.ServerErrorHandler
import com.soldelor.makers.community.view.base.BasePresenter
import com.soldelor.makers.data.Success
import com.soldelor.makers.data.source.feed.FeedDataSource
import com.soldelor.makers.data.source.feed.FeedRemoteDataSource
import com.soldelor.makers.data.source.feed.FeedRepository
import com.soldelor.makers.data.source.feed.dto.FeedItem
import com.soldelor.makers.data.source.user.UserDataSource
import com.soldelor.makers.data.source.user.UserRemoteDataSource
import com.soldelor.makers.data.source.user.UserRepository

class MyHomePresenter : BasePresenter<MyHomeContract.View>(), MyHomeContract.Presenter {

    private val userRepository: UserDataSource = UserRepository(UserRemoteDataSource.INSTANCE)
    private val feedRepository: FeedDataSource = FeedRepository(FeedRemoteDataSource.INSTANCE)
    /**
     * Collects every request subscription; clear() disposes them but the container still accepts
     * new ones, so the loaders can be called again afterwards.
     */
    private val mDisposable = CompositeDisposable()

    /**
     * No event subscriptions are registered at resume or create time, so both hooks return empty
     * arrays.
     */
    override fun registerEventsInResume(): Array<Disposable> {
        return arrayOf()
    }

    override fun registerEventsInCreate(): Array<Disposable> {
        return arrayOf()
    }

    override fun initUserFeedList(fd_id: String) {
        val feedList = feedRepository.getFeedList(null, "0", null, fd_id)
        // Responses whose success field is not exactly the string "true" are dropped here without
        // reaching either consumer, so the view gets no update and no error.
        mDisposable.add(feedList.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                // keep only successful responses and unwrap their feed items
                .filter(Predicate<Success<List<FeedItem>>> { it.success == "true" })
                .map(Function<Success<List<FeedItem>>, List<FeedItem>> { it.data })
                .subscribe(Consumer(this::userFeedList),
                        Consumer { error -> ServerErrorHandler.error(error, mView!!.getViewActivity()) })
        )
    }

    override fun initUserData(fd_id: String) {
        mDisposable.add(userRepository
                .getUserProfile(fd_id)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(Consumer { data ->
                    mView!!.setView(data.data)
                },
                        Consumer { error -> ServerErrorHandler.error(error, mView!!.getViewActivity()) }))

    }

    private fun userFeedList(list: List<FeedItem>) {
        // The list holds non-null FeedItem values, so this is true only when it is empty, e.g.
        // zero items leads to showNoData followed by addItem with an empty list.
        if (list.firstOrNull() == null) {
            mView!!.showNoData()
        } else {
            mView!!.hideNoData()
        }
        // addItem runs in both branches, including for an empty list.
        mView!!.addItem(list)
    }

    override fun getFollowCount() {
        // Unlike the other loaders, the user id comes from the view's arguments under the key "id"
        // rather than from a parameter.
        val fd_id = mView!!.getArgument().getString("id")
        mDisposable.add(
                userRepository
                        .getFollowCount(fd_id)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(Consumer { data ->
                            mView!!.setFollowerCount(data.data.followers ?: "0")
                            // A missing count is shown as "0", e.g. followers null with followings
                            // "12" displays 0 and 12.
                            mView!!.setFollowingCount(data.data.followings ?: "0")
                        },
                                Consumer { error -> ServerErrorHandler.error(error, mView!!.getViewActivity()) })
        )

    }

    /**
     * Disposes all pending requests so none of their callbacks reach the view afterwards.
     */
    override fun clear() {
        mDisposable.clear()
    }
}
