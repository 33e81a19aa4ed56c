/*
 * Presenter for a post's comment screen: it loads the user's profile and the post's comments into
 * the view, reacts to clicks on comment items, and posts new comments or replies. Item clicks
 * arrive through the view's click subject once clickSubjectSubscribe is called, and are routed to
 * report, delete or reply handling. A reply target is kept in repliesID between a REPLIES click
 * and the next sendComment. Every request is added to one CompositeDisposable, which clear()
 * empties.
 */
package com.soldelor.makers.community.view.comments.feed.presenter

import android.os.Bundle
import com.soldelor.makers.common.eventbus.RxEventBus
import com.soldelor.makers.common.utils.ServerErrorHandler
import com.soldelor.makers.community.view.base.BasePresenter
import com.soldelor.makers.data.UserInfo
import com.soldelor.makers.data.events.CommentHolderClickAction
import com.soldelor.makers.data.events.EventCommentHolderClick
import com.soldelor.makers.data.events.EventReportCommentFragmentCall
import com.soldelor.makers.data.source.feed.FeedDataSource
import com.soldelor.makers.data.source.feed.FeedRemoteDataSource
import com.soldelor.makers.data.source.feed.FeedRepository
import com.soldelor.makers.data.source.feed.dto.CommentList
import com.soldelor.makers.data.source.user.UserDataSource
import com.soldelor.makers.data.source.user.UserRemoteDataSource
import com.soldelor.makers.data.source.user.UserRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlin.math.abs

class CommentPresenter : BasePresenter<CommentContract.View>(), CommentContract.Presenter {

    private val userRepository: UserDataSource =
        UserRepository(UserRemoteDataSource.INSTANCE)
    private val feedRepository: FeedDataSource =
        FeedRepository(FeedRemoteDataSource.INSTANCE)
    private val mDisposable = CompositeDisposable()

    private var repliesID: String? = null
    /**
     * Zero means no first delete press is pending; otherwise it holds that press's timestamp.
     */
    private var keyDeleteCurrentTime : Long = 0

    private fun commentDelete(list: CommentList) {
        mDisposable.add(
            feedRepository.setCommentDelete(UserInfo.userID!!,list.cm_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        // The server reports success as the string "true", not a boolean.
                        if (it.success == "true") {
                            // The post id comes from the view's arguments, so initData reloads
                            // both the profile and the list, replacing the current items.
                            val id = mView!!.getArgument().getString("fd_id")!!
                            initData(id,true)
                        } else {
                            mView!!.showToast("Delete Failed. You do not have access.")
                        }
                    }, {
                        ServerErrorHandler.error(it, mView!!.getViewActivity())
                    }
                )
        )
    }

    private fun commentListSubscribe(list: List<CommentList>, clear:Boolean) {
        // An empty result also wipes existing items, so deleting the last comment leaves the list
        // blank.
        if (list.isEmpty()) {
            mView!!.showNoData()
            mView!!.clearItem()
        } else {
            mView!!.hideNoData()
            // When clear is true the whole list is replaced; otherwise the items are appended.
            if(clear)
                mView!!.clearAddItem(list)
            else
                mView!!.addItem(list)
        }
    }

    private fun getCommentList(id: String,clear:Boolean) {
        mDisposable.add(
            feedRepository.getFeedCommentList(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.data }
                .subscribe(
                    {
                        commentListSubscribe(it,clear)
                    }, {
                        ServerErrorHandler.error(it, mView!!.getViewActivity())
                    }
                )
        )
    }

    private fun holderClickSub(event: EventCommentHolderClick) {
        when (event.action) {
            // Reporting is not handled here: a bundle with the comment id is sent over the event
            // bus to whichever screen opens the report form.
            CommentHolderClickAction.REPORT -> {
                val bdl = Bundle()
                bdl.putString("cm_id", event.data.cm_id)
                RxEventBus.send(EventReportCommentFragmentCall(bdl))
            }
            CommentHolderClickAction.DELETE -> {
                commentDelete(event.data)
            }
            CommentHolderClickAction.REPLIES -> {
                setReplies(event.data)
            }
            else -> {

            }
        }
    }

    private fun setReplies(data: CommentList) {
        mView!!.setRepliesText(data.mb_nick,true)
        // The stored comment id becomes the parent id that the next sendComment posts under.
        repliesID = data.cm_id
    }

    /**
     * clear() disposes the pending requests but keeps the CompositeDisposable usable for later
     * ones.
     */
    override fun clear() {
        mDisposable.clear()
    }

    override fun clearReplies() {
        mView!!.setRepliesText("",false)
        // The empty string and null both count as having no target, because sendComment checks
        // with isNullOrEmpty.
        repliesID = ""
    }

    override fun clickSubjectSubscribe() {
        mDisposable.add(mView!!.getClickSubject().subscribe(
            ::holderClickSub,{
                ServerErrorHandler.error(it, mView!!.getViewActivity())
            }
        ))
    }

    override fun initData(fd_id: String,clear:Boolean) {
        // Without a logged-in user neither the profile nor the comments are loaded.
        if(UserInfo.userID == null)
            return

        mDisposable.add(
            userRepository.getUserProfile(UserInfo.userID!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        mView!!.setView(it.data)
                    }, {
                        ServerErrorHandler.error(it, mView!!.getViewActivity())
                    }
                )
        )
        // The comment list request starts alongside the profile request, not after it finishes.
        getCommentList(fd_id,clear)
    }

    override fun registerEventsInCreate(): Array<Disposable> {
        return emptyArray()
    }

    override fun registerEventsInResume(): Array<Disposable> {
        return emptyArray()
    }

    // Two delete key presses within 1.5 seconds drop the reply target
    override fun repliesTextDelete(current :Long) {
        // Example: a press at 10000 is stored; a press at 11200 differs by 1200, which is at most
        // 1500, so the target is cleared; a press at 12000 instead differs by 2000 and leaves it.
        // Either way the stamp resets, so the next press starts a new pair.
        if(keyDeleteCurrentTime == 0L){
            keyDeleteCurrentTime = current
        }else{
            if(abs(keyDeleteCurrentTime - current) <= 1500)
                clearReplies()
            keyDeleteCurrentTime = 0L
        }
    }

    override fun sendComment(fd_id: String, comment: String) {
        // Only a truly empty string is skipped; whitespace is still sent.
        if (comment.isEmpty())
            return

        val observ =
        if (repliesID.isNullOrEmpty()) {
            // "0" is sent as the parent id for a top-level comment.
            feedRepository.setFeedCommentInsert(UserInfo.userID!!, fd_id, "0", comment)
        } else {
            feedRepository.setFeedCommentInsert(UserInfo.userID!!, fd_id, repliesID!!, comment)
        }

        // The result is held back 300 ms before the reload runs. Only a success of "true" triggers
        // the reload, which replaces the whole list.
        mDisposable.add(
            observ
                .subscribeOn(Schedulers.io())
                .delay(300,TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .filter {
                    it.success == "true"
                }
                .subscribe(
                    {
                        getCommentList(fd_id,true)
                    }, {
                        ServerErrorHandler.error(it, mView!!.getViewActivity())
                    }
                )
        )

        // This runs right after the request starts, so the reply target resets before the server
        // has answered, whatever the outcome.
        clearReplies()
    }
}
