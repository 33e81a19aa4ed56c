/*
 * Hosts the community screens in one activity: each show method takes an event object, builds or
 * forwards a Bundle, and either puts a fragment into R.id.main_frame or shows a dialog. Flags on
 * the event (toBack, add, replace, back) choose which helper call is used. In initView the
 * presenter is handed this activity and asked to start with the intent extras; if start returns
 * false, the community feed is shown and any deep link opens a feed detail. Bottom-bar clicks and
 * activity results go to the presenter, which reports the cart badge back through setCartCount or
 * setCartCountLengthThree. isCancelResume links onActivityResult to onResume so that a cancelled
 * request 300 skips the next badge check.
 */
package com.soldelor.makers.community.view.main

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v7.widget.AppCompatTextView
import android.view.ViewTreeObserver
import android.widget.LinearLayout

import com.soldelor.makers.common.eventbus.RxEventBus
import com.soldelor.makers.common.logs.i
import com.soldelor.makers.community.R
import com.soldelor.makers.community.utils.add
import com.soldelor.makers.community.utils.addToBack
import com.soldelor.makers.community.utils.refresh
import com.soldelor.makers.community.utils.replace
import com.soldelor.makers.community.utils.replaceToBack
import com.soldelor.makers.community.utils.show
import com.soldelor.makers.community.view.base.BaseActivity
import com.soldelor.makers.community.view.category.DesignCategoryFrag
import com.soldelor.makers.community.view.category.SearchSortFrag
import com.soldelor.makers.community.view.comments.feed.CommentFrag
import com.soldelor.makers.community.view.comments.product.ProductCommentAct
import com.soldelor.makers.community.view.createFeed.CreateFeedFrag
import com.soldelor.makers.community.view.createFeed.dialog.confirmDialog.CreateFeedConfirmDialogFrag
import com.soldelor.makers.community.view.createFeed.dialog.uploadDialog.CreateFeedUploadConfirmDialogFrag
import com.soldelor.makers.community.view.event.event.EventDetailFrag
import com.soldelor.makers.community.view.event.event.EventFrag
import com.soldelor.makers.community.view.event.plan.PlanningDetailFrag
import com.soldelor.makers.community.view.event.plan.PlanningFrag
import com.soldelor.makers.community.view.feedDetail.FeedDetailFrag
import com.soldelor.makers.community.view.feedhashtag.HashTagFeedFrag
import com.soldelor.makers.community.view.feedmore.FeedMoreFrag
import com.soldelor.makers.community.view.follow.dialog.FollowingCancelDialogFrag
import com.soldelor.makers.community.view.follow.follower.FollowerFrag
import com.soldelor.makers.community.view.follow.following.FollowingFrag
import com.soldelor.makers.community.view.main.presenter.CommunityActContract
import com.soldelor.makers.community.view.main.presenter.CommunityActPresenter
import com.soldelor.makers.community.view.myhome.MyHomeFrag
import com.soldelor.makers.community.view.notifications.NotificationFrag
import com.soldelor.makers.community.view.report.reportComment.ReportCommentFrag
import com.soldelor.makers.community.view.report.reportFeed.ReportFeedFrag
import com.soldelor.makers.community.view.search.dialog.AllDeleteDialogFrag
import com.soldelor.makers.community.view.search.search.SearchFrag
import com.soldelor.makers.community.view.search.search.SearchResultFrag
import com.soldelor.makers.community.view.share.ShareViaDialogFrag
import com.soldelor.makers.community.view.upload.FeedUploadFrag
import com.soldelor.makers.data.events.EventAllDeleteFragmentCall
import com.soldelor.makers.data.events.EventCallEventDetailFragment
import com.soldelor.makers.data.events.EventCallEventFragment
import com.soldelor.makers.data.events.EventCommentFragmentCall
import com.soldelor.makers.data.events.EventCommunityFragmentCall
import com.soldelor.makers.data.events.EventCreateFeedFragmentCall
import com.soldelor.makers.data.events.EventDesignCategoryFragmentCall
import com.soldelor.makers.data.events.EventFeedConfirmFragmentCall
import com.soldelor.makers.data.events.EventFeedDetailFragmentCall
import com.soldelor.makers.data.events.EventFeedMoreFragmentCall
import com.soldelor.makers.data.events.EventFeedUploadFragmentCall
import com.soldelor.makers.data.events.EventFollowerFragmentCall
import com.soldelor.makers.data.events.EventFollowingCancelFragmentCall
import com.soldelor.makers.data.events.EventFollowingFragmentCall
import com.soldelor.makers.data.events.EventHashTagFeedFragmentCall
import com.soldelor.makers.data.events.EventMyHomeFragmentCall
import com.soldelor.makers.data.events.EventNotificationFragmentCall
import com.soldelor.makers.data.events.EventOnBackPressed
import com.soldelor.makers.data.events.EventPlanDetailFragmentCall
import com.soldelor.makers.data.events.EventPlanFragmentCall
import com.soldelor.makers.data.events.EventProductCommentActCall
import com.soldelor.makers.data.events.EventReportCommentFragmentCall
import com.soldelor.makers.data.events.EventReportFeedFragmentCall
import com.soldelor.makers.data.events.EventSearchFragmentCall
import com.soldelor.makers.data.events.EventSearchResultFragmentCall
import com.soldelor.makers.data.events.EventShareViaFragmentCall
import com.soldelor.makers.data.events.EventSortFragmentCall
import com.soldelor.makers.data.events.EventUploadDialogFragmentCall
import com.soldelor.makers.data.share.DeepLinker

import kotlinx.android.synthetic.main.c_activity_community.*

class CommunityAct : BaseActivity<CommunityActContract.View, CommunityActPresenter>(),
    CommunityActContract.View {
    // Set only when request 300 comes back RESULT_CANCELED, and while true onResume skips the cart
    // badge check. It is cleared only when the presenter delivers a count through setCartCount or
    // setCartCountLengthThree.
    private var isCancelResume = false

    // Pops every fragment back stack entry one at a time.
    override fun clearStacks() {
        // popBackStackImmediate runs each pop synchronously, so backStackEntryCount drops on every
        // pass and the loop ends; with an empty stack the body never runs.
        while (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStackImmediate()
        }
    }

    // Created with the activity; it receives this view in initView through setMContext before
    // start is called.
    override var mPresenter: CommunityActPresenter = CommunityActPresenter()

    override fun layoutResID(): Int = R.layout.c_activity_community

    // visible is passed straight to the layout's visibility, so it takes View.VISIBLE, INVISIBLE
    // or GONE; the bottom bar is looked up by id on every call.
    fun bottomVisible(visible : Int)
    {
        val bottomLayout = findViewById<LinearLayout>(R.id.fullscreen_content_controls)
        bottomLayout.visibility = visible
    }

    override fun initView() {
        // Must come before start below, so the presenter already holds this activity when it
        // handles the launch extras.
        mPresenter.setMContext(this)
        // Both extras may be null when the activity is launched without them; they are passed
        // unchanged to the presenter.
        val link = intent.getStringExtra("start")
        val id=intent.getStringExtra("id")

        // Only when start returns false does the community feed become the base page and is a deep
        // link from the intent looked at.
        if (!mPresenter.start(link,id)) {
            showCommunityFragPage(EventCommunityFragmentCall())

            // A null result means there is no deep link, and nothing is posted.
            val _deepLink = DeepLinker.getDeepLink(intent)
            _deepLink?.let {
                i(_deepLink)
                // The feed detail is posted 100 ms later on the main looper, so it is requested
                // after the community fragment replace above has already been issued.
                Handler(
                    Looper.getMainLooper()
                ).postDelayed(
                    DeepLinkFeedDetailRunnable(
                        _deepLink,
                        this
                    ), 100
                )
            }
        }

        // Each bottom-bar button only forwards to the presenter; which page follows is decided
        // there.
        imageButtonHome.setOnClickListener {
            mPresenter.showMainPage()
        }

        imageButtonCommunity.setOnClickListener {
            mPresenter.showCommunity()
        }

        imageButtonCart.setOnClickListener {
            mPresenter.showCartPage()
        }

        imageButtonMy.setOnClickListener {
            mPresenter.showMyPage()
        }

        buttonMake.setOnClickListener {
            mPresenter.showMakePage()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // layoutBottom comes from the synthetic import of c_activity_community, so it resolves
        // only once that layout is set, which is why this runs after super.onCreate.
        val decorView = layoutBottom
        decorView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // The listener removes itself on the first pre-draw pass, so the postponed enter
                // transition starts exactly once, when the bottom layout is about to draw;
                // returning true lets that frame draw.
                layoutBottom.viewTreeObserver.removeOnPreDrawListener(this)
                supportStartPostponedEnterTransition()
                return true
            }
        })
        // Marks the community tab as the selected bottom icon.
        imageButtonCommunity.setImageResource(R.drawable.bottom_ic_communi_sel)
    }

    override fun showMainPage() {
        // The fragment stack is emptied first, so superBackPressed then acts with no fragment
        // entries left to pop.
        clearStacks()
        superBackPressed()
    }

    override fun showAllDeleteDialog(fragmentCall: EventAllDeleteFragmentCall) {
        show(AllDeleteDialogFrag.newInstance(fragmentCall.bundle))
    }

    override fun showCommentPage(fragment: EventCommentFragmentCall) {
        replaceToBack(
            R.id.main_frame,
            CommentFrag.newInstance(fragment.bundle)
        )
    }

    override fun showCommunityFragPage(fragmentCall: EventCommunityFragmentCall) {
        // The event argument is ignored: the feed always starts from an empty Bundle, tagged
        // COMMUNITY, with all four animation values set to 0.
        replace(R.id.main_frame, CommunityFrag.newInstance(Bundle()), "COMMUNITY", 0, 0, 0, 0)
    }

    override fun showCreateFeedPage(fragmentCall: EventCreateFeedFragmentCall) {
        // When call is false, refresh is run on a new CreateFeedFrag before the replaceToBack
        // below; in both cases the page slides in from the bottom and slides out on pop.
        if (!fragmentCall.call) {
            refresh(CreateFeedFrag.newInstance(Bundle()))
        }
        replaceToBack(
            R.id.main_frame,
            CreateFeedFrag.newInstance(Bundle()),
            null,
            R.animator.slide_in_bottom,
            popExitAnim = R.animator.slide_out_bottom
        )
    }

    override fun showDesignCategoryDialog(fragmentCall: EventDesignCategoryFragmentCall) {
        addToBack(
            R.id.main_frame,
            DesignCategoryFrag.newInstance(fragmentCall.bundle)
        )
    }

    override fun showEventDetail(fragmentCall: EventCallEventDetailFragment) {
        // toBack picks replaceToBack over replace; the two calls also pass the fade animations in
        // different argument positions.
        if (fragmentCall.toBack) {
            replaceToBack(
                R.id.main_frame,
                EventDetailFrag.newInstance(fragmentCall.bundle),
                null,
                R.animator.fade_in,
                R.animator.fade_out,
                0,
                R.animator.fade_out
            )
        } else {
            replace(
                R.id.main_frame,
                EventDetailFrag.newInstance(fragmentCall.bundle),
                null,
                R.animator.fade_in,
                0,
                R.animator.fade_out,
                R.animator.fade_out
            )
        }
    }

    override fun showEventPage(fragmentCall: EventCallEventFragment) {
        // The event page replaces the current one with no tag and three zero animation values.
        replace(
            R.id.main_frame,
            EventFrag.newInstance(fragmentCall.bundle),
            null,
            0,
            0,
            0
        )
    }

    override fun showFeedCategory(bundle: Bundle) {

    }

    override fun showFeedUploadPage(fragment: EventFeedUploadFragmentCall) {
        replaceToBack(
            R.id.main_frame,
            FeedUploadFrag.newInstance(fragment.bundle)
        )
    }

    override fun showFollowerListPage(fragmentCall: EventFollowerFragmentCall) {
        // Only the event's id is forwarded, under key search_id.
        val bundle = Bundle()
        bundle.putString("search_id", fragmentCall.id)
        // toBack chooses replaceToBack, otherwise replace is used with the same bundle.
        if (fragmentCall.toBack) {
            replaceToBack(
                R.id.main_frame,
                FollowerFrag.newInstance(bundle)
            )
        } else {
            replace(
                R.id.main_frame,
                FollowerFrag.newInstance(bundle)
            )
        }


    }

    override fun showFeedDetailPage(fragmentCall: EventFeedDetailFragmentCall) {
        // Logs the feed id that is about to be opened.
        i("EventBus Test Act : ",fragmentCall.fd_id)

        val bundle = Bundle()
        // The detail page receives only fd_id from the event.
        bundle.putString("fd_id", fragmentCall.fd_id)

        // add and toBack give four cases: add with toBack uses addToBack, add alone uses add,
        // toBack alone uses replaceToBack, and neither uses replace. All four use the COMMUNITY
        // tag, the same tag as the feed page.
        if(fragmentCall.add) {
            if(fragmentCall.toBack!!) {
                addToBack(
                    R.id.main_frame,
                    FeedDetailFrag.newInstance(bundle),
                    "COMMUNITY"
                )
            }
            else
            {
                add(
                    R.id.main_frame,
                    FeedDetailFrag.newInstance(bundle),
                    "COMMUNITY"
                )
            }
        }
        else
        {
            if(fragmentCall.toBack!!) {
                replaceToBack(
                    R.id.main_frame,
                    FeedDetailFrag.newInstance(bundle),
                    "COMMUNITY"
                )
            }
            else
            {
                replace(
                    R.id.main_frame,
                    FeedDetailFrag.newInstance(bundle),
                    "COMMUNITY"
                )
            }
        }
    }


    override fun showFeedMorePage(fragmentCall: EventFeedMoreFragmentCall) {
        // Fades in, and the named popExitAnim fades it out when popped.
        addToBack(
            R.id.main_frame,
            FeedMoreFrag.newInstance(fragmentCall.bundle),
            null,
            R.animator.fade_in,
            popExitAnim = R.animator.fade_out
        )
    }

    override fun showFollowingCancelDialog(fragmentCall: EventFollowingCancelFragmentCall) {
        show(FollowingCancelDialogFrag.newInstance(fragmentCall.bundle))
    }

    override fun showFollowingListPage(fragmentCall: EventFollowingFragmentCall) {
        val bundle = Bundle()
        // Same shape as the follower list: only the id goes in, under search_id, and toBack picks
        // the helper.
        bundle.putString("search_id", fragmentCall.id)
        if (fragmentCall.toBack) {
            replaceToBack(
                R.id.main_frame,
                FollowingFrag.newInstance(bundle)
            )
        } else {
            replace(
                R.id.main_frame,
                FollowingFrag.newInstance(bundle)
            )
        }

    }

    override fun showHashTagFeedPage(fragmentCall: EventHashTagFeedFragmentCall) {
        replaceToBack(
            R.id.main_frame,
            HashTagFeedFrag.newInstance(fragmentCall.bundle)
        )
    }

    override fun showMyHomePage(fragmentCall: EventMyHomeFragmentCall) {
        // Cases: add true with replace "N" gives addToBack; add false with "N" gives
        // replaceToBack; "Y" gives replace whatever add is. Any other replace value, such as a
        // lower-case y, matches no branch and nothing is shown.
        if (fragmentCall.add && fragmentCall.replace == "N") {
            addToBack(
                R.id.main_frame,
                MyHomeFrag.newInstance(fragmentCall.bundle)
            )
        } else if (!fragmentCall.add && fragmentCall.replace == "N") {
            replaceToBack(
                R.id.main_frame,
                MyHomeFrag.newInstance(fragmentCall.bundle)
            )
        } else if (fragmentCall.replace == "Y") {
            replace(
                R.id.main_frame,
                MyHomeFrag.newInstance(fragmentCall.bundle)
            )
        }
    }

    override fun showNoItemDialog(fragmentCall: EventUploadDialogFragmentCall) {
        show(CreateFeedUploadConfirmDialogFrag.newInstance(fragmentCall.bundle))
    }

    override fun showNoSelectDialog(fragmentCall: EventFeedConfirmFragmentCall) {
        val bundle = Bundle()
        // Only the dialogName int is taken from the event and forwarded under key dialogName.
        bundle.putInt("dialogName", fragmentCall.dialogName)
        show(
            CreateFeedConfirmDialogFrag.newInstance(bundle)
        )
    }

    override fun showNotificationPage(fragmentCall: EventNotificationFragmentCall) {
        // The event is ignored, and the notification page always starts from an empty Bundle.
        replaceToBack(R.id.main_frame, NotificationFrag.newInstance(Bundle()))
    }

    override fun showPlanDetailPage(fragmentCall: EventPlanDetailFragmentCall) {
        // toBack picks the helper; unlike showEventDetail, both branches pass the same animation
        // values.
        if (fragmentCall.toBack) {
            replaceToBack(
                R.id.main_frame,
                PlanningDetailFrag.newInstance(fragmentCall.bundle),
                null, R.animator.fade_in, R.animator.fade_out,
                0, R.animator.fade_out
            )
        } else {
            replace(
                R.id.main_frame,
                PlanningDetailFrag.newInstance(fragmentCall.bundle),
                null, R.animator.fade_in, R.animator.fade_out,
                0, R.animator.fade_out
            )
        }

    }

    override fun showPlanFragPage(fragmentCall: EventPlanFragmentCall) {
        // Replaces the current page with no tag and three zero animation values, forwarding the
        // event's bundle.
        replace(
            R.id.main_frame,
            PlanningFrag.newInstance(fragmentCall.bundle),
            null,
            0,
            0,
            0
        )
    }

    override fun showProductCommentPage(call: EventProductCommentActCall) {
        val intent = Intent(this, ProductCommentAct::class.java)
        // The event bundle travels as the extra feed.
        intent.putExtra("feed", call.bundle)
        // Request code 15 has no case in onActivityResult, so a RESULT_OK return from it falls to
        // else and still triggers sendRefreshTimelineEvent.
        startActivityForResult(intent, 15)
    }

    override fun showReportCommentPage(fragment: EventReportCommentFragmentCall) {
        replaceToBack(
            R.id.main_frame,
            ReportCommentFrag.Companion.newInstance(fragment.bundle)
        )
    }

    override fun showReportFeedPage(fragment: EventReportFeedFragmentCall) {
        replaceToBack(
            R.id.main_frame,
            ReportFeedFrag.Companion.newInstance(fragment.bundle)
        )
    }

    override fun showSearchPage(fragmentCall: EventSearchFragmentCall) {
        // back picks replaceToBack, otherwise replace is used.
        if (fragmentCall.back) {
            replaceToBack(
                R.id.main_frame,
                SearchFrag.newInstance(fragmentCall.bundle)
            )
        } else {
            replace(
                R.id.main_frame,
                SearchFrag.newInstance(fragmentCall.bundle)
            )
        }

    }

    override fun showSearchResultPage(fragment: EventSearchResultFragmentCall) {
        // Search results always use replace, whatever the event carries, and fade in and out.
        replace(
            R.id.main_frame,
            SearchResultFrag.newInstance(fragment.bundle),
            null,
            R.animator.fade_in,
            R.animator.fade_out,
            0,
            R.animator.fade_out
        )
    }

    override fun showShareViaDialog(fragmentCall: EventShareViaFragmentCall) {
        show(ShareViaDialogFrag.newInstance(fragmentCall.bundle))
    }

    override fun showSortPage(fragmentCall: EventSortFragmentCall) {
        addToBack(
            R.id.main_frame,
            SearchSortFrag.newInstance(fragmentCall.bundle)
        )
    }

    override fun onBackPressed() {
        // The fragment list is captured and sent before super.onBackPressed pops anything, so
        // subscribers get the fragments as they were before the back action.
        val tag = supportFragmentManager.fragments
        RxEventBus.send(EventOnBackPressed(tag))
        super.onBackPressed()
    }

    override fun onResume() {
        super.onResume()
        // On each resume the presenter re-checks the cart badge, except right after a cancelled
        // request 300.
        if (!isCancelResume)
            mPresenter.checkCartBadgeCount()
    }

    override fun setCartCount(count: String) {
        // Clearing here means a cancelled 300 suppresses badge checks on resume only until the
        // next count is delivered.
        isCancelResume = false
        val badgeCountTextView = findViewById<AppCompatTextView>(R.id.tv_cart_badge_count)
        // The layout params are changed in place. The requestLayout below makes the new 15dp
        // square take effect, and invalidate redraws the circle background.
        val layoutParams = badgeCountTextView.layoutParams
        layoutParams.width = resources.getDimensionPixelSize(R.dimen.cart_count_15dp)
        layoutParams.height = resources.getDimensionPixelSize(R.dimen.cart_count_15dp)
        findViewById<AppCompatTextView>(R.id.tv_cart_badge_count).background = resources.getDrawable(R.drawable.circle)
        findViewById<AppCompatTextView>(R.id.tv_cart_badge_count).invalidate()
        findViewById<AppCompatTextView>(R.id.tv_cart_badge_count).requestLayout()
        findViewById<AppCompatTextView>(R.id.tv_cart_badge_count).text = count
    }

    override fun setCartCountLengthThree(count: String) {
        // Same steps as setCartCount but with a 19dp by 13dp box and the rectangle background;
        // which of the two runs is decided by the presenter.
        isCancelResume = false

        val badgeCountTextView = findViewById<AppCompatTextView>(R.id.tv_cart_badge_count)
        val layoutParams = badgeCountTextView.layoutParams
        layoutParams.width = resources.getDimensionPixelSize(R.dimen.cart_count_width19dp)
        layoutParams.height = resources.getDimensionPixelSize(R.dimen.cart_count_height13dp)
        findViewById<AppCompatTextView>(R.id.tv_cart_badge_count).background = resources.getDrawable(R.drawable.rectangle_cart_count)
        findViewById<AppCompatTextView>(R.id.tv_cart_badge_count).invalidate()
        findViewById<AppCompatTextView>(R.id.tv_cart_badge_count).requestLayout()
        findViewById<AppCompatTextView>(R.id.tv_cart_badge_count).text = count
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Example: requestCode 42 with RESULT_OK opens my page, then sends the timeline refresh.
        // 41 and 45 return early, so cart and notification results send no refresh, while 43 and
        // any unlisted code also refresh.
        if (RESULT_OK == resultCode) {
            when (requestCode) {
                41 -> {
                    mPresenter.showCartPage()
                    return
                }
                42 -> mPresenter.showMyPage()
                43 -> mPresenter.showUploadPage()
                45 -> {
                    mPresenter.showNotiPage()
                    return
                }
                else -> {
                }
            }
            mPresenter.sendRefreshTimelineEvent()
        } else if (resultCode == RESULT_CANCELED && requestCode == 300) {
            isCancelResume = true
        }
    }

    override fun onPause() {
        super.onPause()
        // Pause is forwarded to the presenter after the activity's own onPause.
        mPresenter.pause()
    }

}
