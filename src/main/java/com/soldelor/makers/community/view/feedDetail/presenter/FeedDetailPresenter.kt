package com.soldelor.makers.community.view.feedDetail.presenter

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import com.soldelor.makers.common.eventbus.RxEventBus
import com.soldelor.makers.common.utils.ServerErrorHandler
import com.soldelor.makers.community.view.base.BasePresenter
import com.soldelor.makers.data.UserInfo
import com.soldelor.makers.data.common.getDesginImageURL
import com.soldelor.makers.data.common.getFeedImageURL
import com.soldelor.makers.data.common.getProductImageURL
import com.soldelor.makers.data.common.makeHashTag
import com.soldelor.makers.data.events.ActivityEnums
import com.soldelor.makers.data.events.ActivityModifier
import com.soldelor.makers.data.events.EventCommentFragmentCall
import com.soldelor.makers.data.events.EventFeedDeleteRefresh
import com.soldelor.makers.data.events.EventFeedMoreFragmentCall
import com.soldelor.makers.data.events.EventFollowingCancelFragmentCall
import com.soldelor.makers.data.events.EventMyHomeFragmentCall
import com.soldelor.makers.data.events.EventOnBackPressed
import com.soldelor.makers.data.events.EventProductDetailCall
import com.soldelor.makers.data.events.EventRefreshFollow
import com.soldelor.makers.data.events.EventShareViaFragmentCall
import com.soldelor.makers.data.share.Link
import com.soldelor.makers.data.share.via.ShareContent
import com.soldelor.makers.data.source.feed.FeedDataSource
import com.soldelor.makers.data.source.feed.FeedRemoteDataSource
import com.soldelor.makers.data.source.feed.FeedRepository
import com.soldelor.makers.data.source.feed.dto.FeedDetail
import com.soldelor.makers.data.source.user.UserDataSource
import com.soldelor.makers.data.source.user.UserRemoteDataSource
import com.soldelor.makers.data.source.user.UserRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Loads one feed (feed/feed_detail.php) and its author's other feeds, and handles the actions of
 * the feed detail page. Profile, menu, comment, like and follow need a logged-in user; without
 * one the login screen opens instead.
 */
class FeedDetailPresenter : BasePresenter<FeedDetailContract.View>(), FeedDetailContract.Presenter {

    private val feedRepository: FeedDataSource = FeedRepository(FeedRemoteDataSource.INSTANCE)
    private val userRepository: UserDataSource = UserRepository(UserRemoteDataSource.INSTANCE)
    private val mDisposable = CompositeDisposable()

    // The feed on the page, set when feed_detail.php answers.
    private var feedDetail: FeedDetail? = null
    // The author whose feeds are listed. They load once, not again when the feed is refreshed.
    private var userFeedListId: String? = null
    // Set when this feed is deleted from the feed menu.
    private var isDeleted = false

    private val isLogin: Boolean get() = !UserInfo.userID.isNullOrEmpty()

    override fun registerEventsInCreate(): Array<Disposable> = arrayOf(
        // A delete from the feed menu closes this page too, once the menu itself has gone back.
        RxEventBus.event.ofType(EventFeedDeleteRefresh::class.java).subscribe { isDeleted = true },
        RxEventBus.event.ofType(EventOnBackPressed::class.java).subscribe {
            if (isDeleted) {
                isDeleted = false
                mView!!.onBack()
            }
        },
        // The unfollow dialog reports back here.
        RxEventBus.event.ofType(EventRefreshFollow::class.java).subscribe { refresh() }
    )

    override fun registerEventsInResume(): Array<Disposable> = arrayOf()

    override fun initView() {
        // The feed menu is offered only to a logged-in user.
        mView!!.setVisibleMoreButton(if (isLogin) View.VISIBLE else View.GONE)
    }

    override fun initData(id: String) {
        mDisposable.add(feedRepository.getFeedDetail(id, UserInfo.userID)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .filter { it.success == "true" }
            .subscribe({ setFeedDetail(it.data) },
                { ServerErrorHandler.error(it, mView!!.viewActivity) }))
    }

    override fun initUserFeedList(id: String) {
        if (id == userFeedListId) return
        userFeedListId = id
        mDisposable.add(feedRepository.getFeedList(UserInfo.userID, "0", null, id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .filter { it.success == "true" }
            // The feed on the page is not listed again.
            .map { result -> ArrayList(result.data.filter { it.fd_id != feedDetail?.fd_id }) }
            .subscribe({ mView!!.addItem(it) },
                { ServerErrorHandler.error(it, mView!!.viewActivity) }))
    }

    private fun setFeedDetail(data: FeedDetail) {
        feedDetail = data
        mView!!.setCommonView(data)
        when (data.fd_category) {
            "DESIGN" -> mView!!.setDesignView(data.design_it_img ?: "")
            "SHOP" -> mView!!.setShopView(data.pd_img ?: "")
            else -> mView!!.setGalleryView((data.fd_images ?: listOfNotNull(data.fd_thumb1)).map { getFeedImageURL(it) })
        }
        // No follow button on the user's own feed.
        if (data.mb_id == UserInfo.userID) {
            mView!!.setFollowVisible(View.GONE)
        } else {
            mView!!.setFollowVisible(View.VISIBLE)
            if (data.is_following == "Y") mView!!.setFollowingText() else mView!!.setFollowText()
        }
    }

    private fun refresh() {
        feedDetail?.fd_id?.let { initData(it) }
    }

    override fun showUserHomePage() {
        val data = feedDetail ?: return
        if (!isLogin) return showLoginPage()
        RxEventBus.send(EventMyHomeFragmentCall(Bundle().apply { putString("id", data.mb_id) }))
    }

    override fun showFeedMorePage() {
        val data = feedDetail ?: return
        if (!isLogin) return showLoginPage()
        val bundle = Bundle().apply {
            // "Y" marks the current user as the feed's author.
            putString("feed_status", if (data.mb_id == UserInfo.userID) "Y" else "N")
            putString("fd_id", data.fd_id)
            putString("feed_subject", data.fd_subject)
            putString("feed_content", data.fd_content)
            putString("feed_hash_tag", data.fd_hash_tag)
            putString("feed_thumb", data.fd_thumb1)
            putString("product_img", data.pd_img)
            putString("design_it_img", data.design_it_img)
            putString("category", data.fd_category)
            putString("name", data.mb_nick)
            // This page hides the bottom bar, so it stays hidden when the menu closes.
            putInt("visible", View.GONE)
            // Any value but "item" tells the edit page that "data" holds a FeedDetail.
            putString("dataType", "detail")
            putParcelable("data", data)
        }
        RxEventBus.send(EventFeedMoreFragmentCall(bundle))
    }

    /**
     * "Next" goes to the product of a SHOP feed, or into the editor with the design of a DESIGN
     * feed.
     */
    override fun showNextPage() {
        val data = feedDetail ?: return
        val activity = mView!!.viewActivity as AppCompatActivity
        when (data.fd_category) {
            "SHOP" -> RxEventBus.send(EventProductDetailCall(activity, data.pd_id!!))
            "DESIGN" -> RxEventBus.send(ActivityModifier(activity, ActivityEnums.FEED_MAKE,
                Bundle().apply { putString("id", data.design_it_id) }))
        }
    }

    override fun showCommentPage() {
        val data = feedDetail ?: return
        if (!isLogin) return showLoginPage()
        RxEventBus.send(EventCommentFragmentCall(Bundle().apply {
            putString("fd_id", data.fd_id)
            putString("feed_status", if (data.mb_id == UserInfo.userID) "Y" else "N")
        }))
    }

    override fun callLike() {
        val data = feedDetail ?: return
        if (!isLogin) return showLoginPage()
        // "Y" cancels the like; any other value adds one.
        val call = if (data.is_like == "Y") feedRepository.callFeedLikeCancel(UserInfo.userID!!, data.fd_id!!)
            else feedRepository.callFeedLike(UserInfo.userID!!, data.fd_id!!)
        mDisposable.add(call
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .filter { it.success == "true" }
            .subscribe({ refresh() },
                { ServerErrorHandler.error(it, mView!!.viewActivity) }))
    }

    override fun callFollow() {
        val data = feedDetail ?: return
        if (!isLogin) return showLoginPage()
        if (data.is_following == "Y") {
            // Unfollowing goes through the confirmation dialog.
            RxEventBus.send(EventFollowingCancelFragmentCall(Bundle().apply {
                putString("id", data.mb_id)
                putString("name", data.mb_nick)
                putString("profile", data.mb_img)
                putString("is_follow", data.is_following)
            }))
        } else {
            mDisposable.add(userRepository.callFollow(UserInfo.userID!!, data.mb_id!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ refresh() },
                    { ServerErrorHandler.error(it, mView!!.viewActivity) }))
        }
    }

    /**
     * Opens the share dialog for this feed. A gallery feed shares the image on screen.
     */
    fun shareContent() {
        val data = feedDetail ?: return
        val imgUrl = when (data.fd_category) {
            "DESIGN" -> getDesginImageURL(data.design_it_img)
            "SHOP" -> getProductImageURL(data.pd_img)
            else -> getFeedImageURL(data.fd_images?.getOrNull(mView!!.getCurrentImagePosition()) ?: data.fd_thumb1)
        }
        RxEventBus.send(EventShareViaFragmentCall(ShareContent(imgUrl,
            data.fd_id ?: "",
            data.fd_subject ?: "",
            makeHashTag(data.fd_hash_tag),
            data.lk_cnt ?: "0",
            data.comment_cnt ?: "0",
            data.mb_nick ?: "",
            data.fd_content ?: "",
            Link.FEED.path)))
    }

    override fun clear() {
        mDisposable.clear()
    }

    private fun showLoginPage() {
        RxEventBus.send(ActivityModifier(mView!!.viewActivity as AppCompatActivity, ActivityEnums.LOGIN))
    }
}
