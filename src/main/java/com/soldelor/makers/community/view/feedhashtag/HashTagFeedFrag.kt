/*
 * Shows a feed for one hashtag, which is taken from the "tag" argument and shown as the title with
 * a leading "#". A vertical list adapter receives the items that the presenter delivers through
 * the view callbacks. Initial load, paging and both refresh variants pass the tag and string
 * offsets to the presenter. The adapter is built before the presenter starts, because the
 * callbacks write into it.
 */
package com.soldelor.makers.community.view.feedhashtag

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.soldelor.makers.community.R
import com.soldelor.makers.community.common.ScrollEndListener
import com.soldelor.makers.community.view.base.BaseFragment
import com.soldelor.makers.community.view.feedhashtag.presenter.HashTagFeedContract
import com.soldelor.makers.community.view.feedhashtag.presenter.HashTagFeedPresenter
import com.soldelor.makers.community.view.main.adapter.MainRecyclerAdapter
import com.soldelor.makers.data.events.EventMainRecyclerHolderClick
import com.soldelor.makers.data.source.feed.dto.FeedItem
import io.reactivex.subjects.Subject
import kotlinx.android.synthetic.main.c_fragment_hashtag_feed.*

class HashTagFeedFrag: BaseFragment<HashTagFeedContract.View, HashTagFeedPresenter>(), ScrollEndListener.OnLoadMoreListener, HashTagFeedContract.View {

    companion object {
        fun newInstance(bundle: Bundle) = HashTagFeedFrag().apply {
            this.arguments = bundle
        }
    }


    override var mPresenter: HashTagFeedPresenter = HashTagFeedPresenter()

    override fun getViewActivity(): AppCompatActivity {
        return (activity!! as AppCompatActivity)
    }

    private lateinit var mAdapter: MainRecyclerAdapter

    // Creates the lateinit adapter. The layout manager is attached before the scroll-end listener
    // is added.
    private fun initRecyclerView() {
        val linearLayoutManager = LinearLayoutManager(context)
        mAdapter = MainRecyclerAdapter(this)
        recycler.layoutManager = linearLayoutManager
        mAdapter.addScrollEndListener(recycler, linearLayoutManager)
        recycler.adapter = mAdapter
    }

    override fun getItemCount(): Int {
        return mAdapter.itemCount
    }

    // Exposes the adapter's click stream, so initRecyclerView must have run before this is called.
    override fun getClickSubject(): io.reactivex.subjects.PublishSubject<EventMainRecyclerHolderClick> {
        return mAdapter.getSubject()
    }


    // The tag argument is required. The first page starts at offset "0".
    override fun initView(savedInstanceState: Bundle?) {
        text_title.text = "#" + arguments!!.getString("tag")
        initRecyclerView()
        mPresenter.init()
        mPresenter.initData(arguments!!.getString("tag"), "0")
    }

    override fun removeItem(position: Int) {
        mAdapter.removeItem(position)
    }

    // Calls initData from offset "0" and also passes the current item count as a third argument.
    override fun refreshData() {
        mPresenter.initData(arguments!!.getString("tag"), "0", mAdapter.itemCount.toString())
    }

    // The given count is passed as a string, along with the fixed "1" argument.
    override fun refreshData(count: Int) {
        mPresenter.refreshData(arguments!!.getString("tag"), count.toString(), "1")
    }


    override fun replaceItem(item: FeedItem, position: Int) {
        mAdapter.replaceItem(item, position)
    }

    // Clears before adding, so the list is replaced rather than extended.
    override fun clearAddItem(data: List<FeedItem>) {
        mAdapter.clear()
        mAdapter.addItem(data)
    }

    // Removes this fragment in its own transaction and then pops the back stack.
    override fun onBack() {
        activity!!.supportFragmentManager!!.beginTransaction().remove(this@HashTagFeedFrag).commit()
        activity!!.supportFragmentManager.popBackStack()
    }

    override fun onClick() {
        ic_back.setOnClickListener {
            activity!!.onBackPressed()
        }
    }

    override fun bottomVisible(): Int {
        return View.GONE
    }


    override fun addItemMore(data: List<FeedItem>) {
        mAdapter.addItemMore(data)
    }

    // Uses the current item count as the next offset. For example, 10 items shown requests
    // initData(tag, "10").
    override fun onLoadMore() {
        mPresenter.initData(arguments!!.getString("tag"), mAdapter.itemCount.toString())
    }

    override fun layoutResID(): Int {
        return R.layout.c_fragment_hashtag_feed
    }


    override fun addItem(data: List<FeedItem>) {
        mAdapter.addItem(data)
    }
}
