/*
 * Shows a menu of feed actions whose buttons slide up when it opens and slide back down before it
 * closes, with the fragment arguments deciding which buttons are hidden. initView hides buttons
 * and starts the slide-in. onBack runs the slide-out and only then restores the host's bottom bar
 * and goes back. Delete goes to the presenter with the feed id and position. Edit and report first
 * pop this fragment off the back stack, then ask the presenter to open the next page with the same
 * arguments.
 */
package com.soldelor.makers.community.view.feedmore

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.soldelor.makers.community.R
import com.soldelor.makers.community.view.base.BaseFragment
import com.soldelor.makers.community.view.feedmore.presenter.FeedMoreContract
import com.soldelor.makers.community.view.feedmore.presenter.FeedMorePresenter
import com.soldelor.makers.community.view.main.CommunityAct
import kotlinx.android.synthetic.main.c_fragment_feed_more.view.*

class FeedMoreFrag : BaseFragment<FeedMoreContract.View, FeedMorePresenter>(), FeedMoreContract.View {

    override var mPresenter = FeedMorePresenter()

    companion object {
        fun newInstance(bundle: Bundle) = FeedMoreFrag().apply {
            arguments = bundle
        }
    }

    // Moves all four buttons together by translationY from startVal to endVal over 250 ms, then
    // runs onEnd; for example 2000f to 0f raises them from 2000 px below into place.
    private fun slideAnimation(startVal: Float, endVal: Float, onEnd: () -> Unit) {
        val animator = ValueAnimator.ofFloat(startVal, endVal).apply {
            duration = 250
            addUpdateListener {
                view.buttonDelete?.translationY = it.animatedValue as Float
                view.buttonReport?.translationY = it.animatedValue as Float
                view.buttonEdit?.translationY = it.animatedValue as Float
                view.buttonCancel?.translationY = it.animatedValue as Float
            }
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                onEnd()
            }
        })
        animator.start()
    }

    override fun bottomVisible(): Int = View.GONE

    override fun initView(bundle: Bundle?) {
        // Only the exact string "Y" counts as true, so a missing key also gives false.
        val feedStatus = arguments!!.getString("feed_status") == "Y"
        // The run block returns the one button to hide through the trailing visibility call:
        // report when feedStatus is true, otherwise edit, with delete also hidden in that branch.
        view.run {
            if (feedStatus) buttonReport
            else {
                buttonDelete.visibility = View.GONE
                buttonEdit
            }
        }.visibility = View.GONE
        slideAnimation(2000f, 0f) { }
    }

    override fun layoutResID(): Int = R.layout.c_fragment_feed_more

    override fun onBack() {
        // The bottom bar is restored and back is pressed only after the slide-out ends, so the
        // buttons visibly leave first; the cast requires the host to be CommunityAct.
        slideAnimation(0f, 2000f) {
            activity?.let {
                (it as CommunityAct).bottomVisible(arguments!!.getInt("visible"))
                it.onBackPressed()
            }
        }
    }

    override fun onClick() {
        view.moreParent.setOnClickListener { onBack() }
        view.buttonCancel.setOnClickListener { onBack() }
        view.buttonDelete.setOnClickListener {
            mPresenter.feedDelete(arguments!!.getString("fd_id"), arguments!!.getInt("position"))
        }
        view.buttonEdit.setOnClickListener {
            fragmentManager!!.popBackStack()
            mPresenter.showFeedEditPage(arguments!!)
        }
        view.buttonReport.setOnClickListener {
            fragmentManager!!.popBackStack()
            mPresenter.showReportFeedPage(arguments!!)
        }
    }

    override fun onDetach() {
        super.onDetach()
        mPresenter.clear()
    }

    override fun showToast(msg: String) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
    }

}
