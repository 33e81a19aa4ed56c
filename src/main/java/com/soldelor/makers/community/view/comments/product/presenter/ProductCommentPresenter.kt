/*
 * Drives a product's comment screen: it loads the user profile and the comment list, sends and
 * deletes comments, and tracks which comment a new one replies to. Repository calls run on the io
 * scheduler and report to the view on the main thread, and every subscription goes into one
 * CompositeDisposable that clear() drops. Delete and reply clicks only take effect after
 * clickSubjectSubscribe has hooked the view's click subject.
 */
package com.soldelor.makers.community.view.comments.product.presenter

import android.content.Context
import android.content.Intent
import com.soldelor.makers.common.eventbus.RxEventBus
import com.soldelor.makers.common.utils.ServerErrorHandler
import com.soldelor.makers.community.view.base.BasePresenter
import com.soldelor.makers.community.view.main.CommunityAct
import com.soldelor.makers.data.UserInfo
import com.soldelor.makers.data.events.CommentHolderClickAction
import com.soldelor.makers.data.events.EventCommentHolderClick
import com.soldelor.makers.data.events.EventMyHomeFragmentCall
import com.soldelor.makers.data.source.feed.FeedDataSource
import com.soldelor.makers.data.source.feed.FeedRemoteDataSource
import com.soldelor.makers.data.source.feed.FeedRepository
import com.soldelor.makers.data.source.feed.dto.CommentList
import com.soldelor.makers.data.source.user.UserDataSource
import com.soldelor.makers.data.source.user.UserRemoteDataSource
import com.soldelor.makers.data.source.user.UserRepository
import com.soldelor.makers.data.source.user.dto.ShopProduct
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlin.math.abs

class ProductCommentPresenter : BasePresenter<ProductCommentContract.View>(), ProductCommentContract.Presenter {

    private val userRepository: UserDataSource = UserRepository(UserRemoteDataSource.INSTANCE)
    private val feedRepository: FeedDataSource = FeedRepository(FeedRemoteDataSource.INSTANCE)
    /**
     * clear() disposes the subscriptions held here but keeps the container usable for later
     * requests.
     */
    private val mDisposable = CompositeDisposable()

    /**
     * Time of the first unpaired delete key press, or 0 when no press is pending.
     */
    private var keyDeleteCurrentTime: Long = 0
    /**
     * cm_id of the comment being replied to; null or empty means a top-level comment.
     */
    private var repliesID: String? = null

    override fun clear() {
        mDisposable.clear()
    }

    override fun clearReplies() {
        mView!!.setRepliesText("", false)
        repliesID = ""
    }

    override fun clickSubjectSubscribe() {
        mDisposable.add(mView!!.clickSubject.subscribe(Consumer(this::holderClickSub),
                Consumer { ServerErrorHandler.error(it, mView!!.viewActivity) }))
    }

    override fun initData(pd_id: String, replace: Boolean) {
        // Without a logged-in user, neither the profile nor the comment list is loaded.
        if (UserInfo.userID == null) { return }
        mDisposable.add(userRepository.getUserProfile(UserInfo.userID!!).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe({ mView!!.setView(it.data) },
                        { ServerErrorHandler.error(it, mView!!.viewActivity) }))
        // Starts without waiting for the profile request, so the two results may reach the view in
        // either order.
        getCommentList(pd_id, replace)
    }

    override fun productStatus(pd_id: String): String {
        val data = userRepository.myProductList(UserInfo.userID!!)
        val myProductList = ArrayList<ShopProduct>()
        // blockingSubscribe waits on the calling thread until every emitted item has been
        // appended, so the loop below sees the full list.
        data.toObservable().subscribeOn(Schedulers.io())
                .blockingSubscribe(ProductListAppender(myProductList),
                        Consumer { ServerErrorHandler.error(it, mView!!.viewActivity) })

        // Returns "Y" at the first owned product whose pd_id matches the screen argument "pd_id",
        // otherwise "N"; an empty list gives "N".
        myProductList.forEach{ product ->
            if (product.pd_id == mView!!.argument.getString("pd_id")) {
                return "Y"
            }
        }
        return "N"
    }

    override fun registerEventsInCreate(): Array<Disposable> = arrayOf(RxEventBus.event.ofType(EventMyHomeFragmentCall::class.java)
            .subscribe { call: EventMyHomeFragmentCall -> showMyHomePage(call) })

    override fun registerEventsInResume(): Array<Disposable> = arrayOf()

    // Two delete key presses within 1.5 seconds clear the reply target
    override fun repliesTextDelete(currentTime: Long) {
        // The first press of a pair only records its time.
        if (keyDeleteCurrentTime == 0L) {
            keyDeleteCurrentTime = currentTime
            return
        }

        // Example: presses at 10000 and 11200 differ by 1200, so the reply is cleared; presses at
        // 10000 and 12000 differ by 2000, so it is kept.
        if (abs(keyDeleteCurrentTime - currentTime) <= 1500) {
            clearReplies()
        }

        // Reset in both cases, so a slow second press does not start a new pair; the next press
        // begins one.
        keyDeleteCurrentTime = 0
    }

    override fun sendComment(pd_id: String, comment: String) {
        if (comment.isEmpty()) { return }

        // When no reply target is set, the string "0" is passed in place of a comment id.
        val commentSub = when {
            repliesID.isNullOrEmpty() ->
                feedRepository.setProductCommentInsert(UserInfo.userID!!, pd_id, "0", comment)
            else -> feedRepository.setProductCommentInsert(UserInfo.userID!!, pd_id, repliesID!!, comment)
        }

        // Only responses whose success field is "true" reload the list with replace set, so items
        // are swapped rather than appended.
        mDisposable.add(commentSub
                .subscribeOn(Schedulers.io())
                .throttleFirst(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(InsertSuccessFilter)
                .subscribe({
                    getCommentList(pd_id, true)
                }, { ServerErrorHandler.error(it, mView!!.viewActivity) }))

        // Safe to run before the request completes because repliesID was already read above; the
        // reply label clears even if sending fails.
        clearReplies()
    }

    private fun commentDelete(item: CommentList) {
        // On success the whole screen is reloaded through initData, profile included; otherwise a
        // toast is shown.
        mDisposable.add(feedRepository.setProductCommentDelete(UserInfo.userID!!, item.cm_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.success == "true") {
                        initData(mView!!.argument.getString("pd_id"), true)
                    } else {
                        mView!!.showToast("Delete Failed. You do not have access.")
                    }
                }, { ServerErrorHandler.error(it, mView!!.viewActivity) }))
    }

    private fun commentListSubscribe(result: List<CommentList>, clear: Boolean) {
        if (result.isEmpty()) {
            mView!!.showNoData()
            mView!!.clearItem()
        } else {
            mView!!.hideNoData()
            when {
                clear -> mView!!.clearAddItem(result)
                else -> mView!!.addItem(result)
            }
        }
    }

    private fun getCommentList(pd_id: String, replace: Boolean) {
        // CommentListExtractor unwraps the Success wrapper on the main thread before
        // commentListSubscribe receives the list.
        mDisposable.add(feedRepository.getProductCommentList(pd_id)
                .toObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(CommentListExtractor)
                .subscribe({ commentListSubscribe(it, replace) },
                        { ServerErrorHandler.error(it, mView!!.viewActivity) }))
    }

    private fun holderClickSub(click: EventCommentHolderClick) {
        when (click.action) {
            CommentHolderClickAction.DELETE -> commentDelete(click.data)
            CommentHolderClickAction.REPLIES -> setReplies(click.data)
            else -> Unit
        }
    }

    private fun setReplies(data: CommentList) {
        // Shows the author's nickname as the reply label and stores the comment's cm_id for the
        // next sendComment.
        mView!!.setRepliesText(data.mb_nick, true)
        repliesID = data.cm_id
    }

    private fun showMyHomePage(call: EventMyHomeFragmentCall) {
        Intent(mView!!.viewActivity as Context, CommunityAct::class.java).apply {
            putExtra("start", "myhome")
            putExtra("id", call.bundle.getString("id"))
            mView!!.viewActivity.startActivity(this)
        }
    }
}
