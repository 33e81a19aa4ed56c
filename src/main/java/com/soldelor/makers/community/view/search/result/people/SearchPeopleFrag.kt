/*
 * Shows people search results for the keyword in the fragment's arguments as a paged list.
 * initView builds the recycler and adapter, has the presenter subscribe to the adapter's click
 * subject, and then requests the first page with offset "0". Scrolling to the end calls
 * onLoadMore, which asks for the next page using the current item count as the offset. The
 * presenter answers through addItem, addItemMore, showNoData and hideNoData, and onDestroyView
 * drops the presenter's subscriptions.
 */
package com.soldelor.makers.community.view.search.result.people

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import io.reactivex.subjects.PublishSubject

import com.soldelor.makers.community.R
import com.soldelor.makers.community.common.ScrollEndListener
import com.soldelor.makers.community.view.base.BaseFragment
import com.soldelor.makers.community.view.search.result.people.adapter.PeopleRecyclerAdapter
import com.soldelor.makers.community.view.search.result.people.presenter.SearchPeopleContract
import com.soldelor.makers.community.view.search.result.people.presenter.SearchPeoplePresenter
import com.soldelor.makers.data.source.search.dto.PeopleSearchData

import kotlinx.android.synthetic.main.c_fragment_search_result_people.*

class SearchPeopleFrag : BaseFragment<SearchPeopleContract.View, SearchPeoplePresenter>(),
    ScrollEndListener.OnLoadMoreListener, SearchPeopleContract.View {

    // Created in initRecyclerView, and every callback below that touches it assumes initView has
    // already run.
    private lateinit var mAdapter : PeopleRecyclerAdapter
    override var mPresenter: SearchPeoplePresenter = SearchPeoplePresenter()

    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(context)

        // Requires the fragment arguments to hold a "keyword" string, as supplied through
        // newInstance.
        mAdapter = PeopleRecyclerAdapter(arguments!!.getString("keyword"),this)
        search_result_people_recycler.layoutManager = layoutManager
        mAdapter.addScrollEndListener(search_result_people_recycler, layoutManager)
        search_result_people_recycler.adapter = mAdapter
    }

    override fun onLoadMore() {
        // Uses the number of rows already shown as the offset for the next page, so after a first
        // page of 20 rows the request goes out with "20".
        mPresenter.initData(arguments!!.getString("keyword"),mAdapter.itemCount.toString())
    }

    override fun addItem(data: List<PeopleSearchData>) {
        mAdapter.addItem(data)
    }

    override fun addItemMore(data: List<PeopleSearchData>) {
        mAdapter.addItemMore(data)
        // Resets the adapter's loading state once the new page has been appended.
        mAdapter.setMoreLoading(false)
    }

    override fun showNoData() {
        no_data_text.text = context!!.resources.getString(R.string.search_no_data)
        no_data_layout.visibility = View.VISIBLE
    }

    override fun hideNoData() {
        no_data_layout.visibility = View.GONE
    }

    companion object {
        fun newInstance(bundle: Bundle): SearchPeopleFrag {
            val searchPeopleFrag = SearchPeopleFrag()
            searchPeopleFrag.arguments = bundle
            return searchPeopleFrag
        }
    }

    override fun getClickSubject(): PublishSubject<PeopleSearchData> {
        return mAdapter.clickSubject
    }

    override fun bottomVisible(): Int {
        return 0
    }

    override fun initView(savedInstanceState: Bundle?) {
        initRecyclerView()
        // Must follow initRecyclerView, because init subscribes to getClickSubject, which reads
        // the adapter's subject.
        mPresenter.init()
        mPresenter.initData(arguments!!.getString("keyword"), "0")
    }

    override fun layoutResID(): Int {
        return R.layout.c_fragment_search_result_people
    }

    override fun onClick() {
    }
    override fun getViewActivity(): AppCompatActivity {
        return activity!! as AppCompatActivity
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposes the presenter's click and request subscriptions, so results that arrive after
        // the view is destroyed are not delivered to it.
        mPresenter.clear()
    }
}
