package com.soldelor.makers.community.view.category

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.soldelor.makers.community.R
import com.soldelor.makers.community.view.base.BaseFragment
import com.soldelor.makers.community.view.category.adapter.SortRecyclerAdapter
import com.soldelor.makers.community.view.category.presenter.SearchSortFragContract
import com.soldelor.makers.community.view.category.presenter.SearchSortPresenter
import io.reactivex.subjects.PublishSubject

/**
 * Sort picker laid over the search result or planning page. The names are those of
 * search_list_sort, whose 1-based position the page sends as sort; the one given as "select" is
 * highlighted. A pick is sent by the presenter, then the picker closes.
 */
class SearchSortFrag : BaseFragment<SearchSortFragContract.View, SearchSortPresenter>(), SearchSortFragContract.View {

    companion object {
        fun newInstance(bundle: Bundle): SearchSortFrag {
            return SearchSortFrag().apply {
                arguments = bundle
            }
        }
    }

    override var mPresenter: SearchSortPresenter = SearchSortPresenter()

    private lateinit var mAdapter: SortRecyclerAdapter

    override fun layoutResID(): Int {
        return R.layout.c_fragment_search_sort
    }

    // Keeps the bottom bar as the page below left it, since that page is not resumed again.
    override fun bottomVisible(): Int {
        return activity!!.findViewById<View>(R.id.fullscreen_content_controls).visibility
    }

    override fun initView(savedInstanceState: Bundle?) {
        val list = ArrayList(resources.getStringArray(R.array.search_list_sort).asList())
        mAdapter = SortRecyclerAdapter(list, arguments!!.getString("select") ?: "")
        view!!.findViewById<RecyclerView>(R.id.search_sort_recycler).run {
            layoutManager = LinearLayoutManager(context)
            adapter = mAdapter
        }
        mPresenter.init()
    }

    override fun onClick() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mPresenter.clear()
    }

    override fun getClickSubject(): PublishSubject<String> {
        return mAdapter.getClickSubject()
    }

    override fun onBack() {
        activity!!.onBackPressed()
    }
}
