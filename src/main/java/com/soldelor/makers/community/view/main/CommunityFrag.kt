/*
 * Fragment for the community main feed: a list of FeedItem plus a profile picture, driven by
 * CommunityFragPresenter through the CommunityFragContract.View callbacks. initView builds the
 * adapter and scroll-end listener before starting the presenter, so the adapter exists for every
 * callback. Scroll position is kept in two places: onPause writes it to the fragment arguments and
 * onSaveInstanceState writes it to the saved bundle. onViewStateRestored prefers the arguments,
 * and addItem re-applies the state once items arrive.
 */
package com.soldelor.makers.community.view.main

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Parcelable
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.soldelor.makers.community.R
import com.soldelor.makers.community.common.ScrollEndListener
import com.soldelor.makers.community.view.base.BaseFragment
import com.soldelor.makers.community.view.main.adapter.MainRecyclerAdapter
import com.soldelor.makers.community.view.main.presenter.CommunityFragContract
import com.soldelor.makers.community.view.main.presenter.CommunityFragPresenter
import com.soldelor.makers.data.common.getMemberImageURL
import com.soldelor.makers.data.source.feed.dto.FeedItem
import kotlinx.android.synthetic.main.c_fragment_community.*

class CommunityFrag : BaseFragment<CommunityFragContract.View, CommunityFragPresenter>(), RequestListener<Drawable>,
    ScrollEndListener.OnLoadMoreListener,
    CommunityFragContract.View {

    // Search uses the shared SearchClickListener object, not the presenter.
    override fun onClick() {
        main_noti_ic.setOnClickListener { mPresenter.showNotificationPage() }
        main_search_ic.setOnClickListener(SearchClickListener)
        community_main_new_feed_write_text.setOnClickListener { mPresenter.showUploadPage() }
    }

    companion object {
        const val LIST_SIZE_KEY = "COMMUNITY_MAIN_FEED_LIST_SIZE"
        const val LIST_STATE_KEY = "COMMUNITY_MAIN_FEED_LIST"
        fun newInstance(bundle: Bundle): CommunityFrag = CommunityFrag().apply {
            arguments = bundle
        }
    }

    private var mListState: Parcelable? = null

    private val requestOption = RequestOptions().placeholder(R.drawable.base_profile)

    // Reads through to the lateinit adapter, so it throws if used before initView.
    override val clickSubject get() = adapter.subject

    private lateinit var adapter: MainRecyclerAdapter

    override var mPresenter = CommunityFragPresenter()


    override val viewContext: Context
        get() = context!!

    override fun layoutResID(): Int = R.layout.c_fragment_community

    override fun bottomVisible(): Int = View.VISIBLE

    override fun initView(bundle: Bundle?) {
        val layoutManager = LinearLayoutManager(context)
        adapter =
            MainRecyclerAdapter(
                this
            )
        adapter.addScrollEndListener(community_main_feed_list, layoutManager)
        community_main_feed_list.layoutManager = layoutManager
        community_main_feed_list.adapter = adapter

        // Called last, so presenter callbacks such as addItem find the adapter already attached.
        mPresenter.viewCreate(bundle)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Arguments win over savedInstanceState because onPause refreshes them every time the
        // fragment leaves the screen, and they outlive the view.
        mListState = arguments?.getParcelable<LinearLayoutManager.SavedState>(LIST_STATE_KEY)
            ?: savedInstanceState?.getParcelable(LIST_STATE_KEY)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mPresenter.clear()
    }

    override fun replaceItem(item: FeedItem, position: Int) {
        adapter.replaceItem(item, position)
    }

    override fun hideBaseProfile() {
        // Safe calls let a Glide callback arriving after the view is gone do nothing.
        base_profile_text?.visibility = View.GONE
    }

    override fun showBaseProfile(id: String) {
        base_profile_text?.visibility = View.VISIBLE
        base_profile_text?.text = id
    }

    override fun showToast(msg: String) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
    }

    override fun addItem(item: List<FeedItem>) {
        adapter.addItem(item)
        // Restoring after the items are in place lets the layout manager return to the saved
        // scroll position.
        community_main_feed_list.layoutManager?.onRestoreInstanceState(mListState)
    }

    override fun addItemMore(item: List<FeedItem>) {
        // Turns the adapter's loading flag off before the new page is appended.
        setMoreLoading(false)
        adapter.addItemMore(item)
    }

    override fun showBottomNavigation() {
        (activity!! as CommunityAct).bottomVisible(View.VISIBLE)
    }

    override fun onLoadMore() {
        // The item count is the offset: with 20 items loaded, the presenter is asked for "20".
        mPresenter.getMoreFeed(adapter.itemCount.toString())
    }

    override fun setProfileImage(imagePath: String?) {
        Glide.with(context!!)
            .load(getMemberImageURL(imagePath))
            .apply(requestOption)
            .listener(this)
            .into(community_main_profile_image)
    }

    override fun setMoreLoading(isMoreLoading: Boolean) {
        adapter.setMoreLoading(isMoreLoading)
    }

    override fun clearAfterAddItem(item: List<FeedItem>) {
        adapter.addItem(item)
        community_main_feed_list.layoutManager?.onRestoreInstanceState(mListState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mListState = community_main_feed_list?.layoutManager?.onSaveInstanceState()
        outState.putParcelable(LIST_STATE_KEY, mListState)
        outState.putInt(LIST_SIZE_KEY, adapter.itemCount)
    }

    override fun onPause() {
        super.onPause()
        // Writes into arguments, so coming back from another screen restores the scroll spot even
        // when onSaveInstanceState never ran.
        mListState = community_main_feed_list.layoutManager?.onSaveInstanceState()
        arguments?.putParcelable(LIST_STATE_KEY, mListState)
        arguments?.putInt(LIST_SIZE_KEY, adapter.itemCount)
    }

    override fun onResourceReady(
        resource: Drawable?,
        model: Any?,
        target: Target<Drawable?>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        hideBaseProfile()
        // Returning false lets Glide draw the image into community_main_profile_image.
        return false
    }

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable?>?,
        isFirstResource: Boolean
    ): Boolean {
        // The presenter supplies the fallback id. Returning false leaves Glide's own failure
        // handling in place.
        mPresenter.getBaseProfileID()
        return false
    }
}
