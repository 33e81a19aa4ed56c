package com.soldelor.makers.community.view.category

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.soldelor.makers.community.R
import com.soldelor.makers.community.view.base.BaseFragment
import com.soldelor.makers.community.view.category.adapter.DesignCategoryRecyclerAdapter
import com.soldelor.makers.community.view.category.presenter.DesignCategoryContract
import com.soldelor.makers.community.view.category.presenter.DesignCategoryPresenter
import io.reactivex.subjects.PublishSubject

/**
 * Design category picker laid over the search result or planning page. The names are those of
 * search_filter, the array the page looks the chosen name up in; the one given as "select" is
 * highlighted. A pick is sent by the presenter, then the picker closes.
 */
class DesignCategoryFrag : BaseFragment<DesignCategoryContract.View, DesignCategoryPresenter>(), DesignCategoryContract.View {

    companion object {
        fun newInstance(bundle: Bundle): DesignCategoryFrag {
            return DesignCategoryFrag().apply {
                arguments = bundle
            }
        }
    }

    override var mPresenter: DesignCategoryPresenter = DesignCategoryPresenter()

    private lateinit var mAdapter: DesignCategoryRecyclerAdapter

    override fun layoutResID(): Int {
        return R.layout.c_fragment_design_category
    }

    // Keeps the bottom bar as the page below left it, since that page is not resumed again.
    override fun bottomVisible(): Int {
        return activity!!.findViewById<View>(R.id.fullscreen_content_controls).visibility
    }

    override fun initView(savedInstanceState: Bundle?) {
        val list = ArrayList(resources.getStringArray(R.array.search_filter).asList())
        mAdapter = DesignCategoryRecyclerAdapter(list, getArgument().getString("select") ?: "")
        view!!.findViewById<RecyclerView>(R.id.design_category_recycler).run {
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

    override fun getArgument(): Bundle {
        return arguments!!
    }

    override fun getClickSubject(): PublishSubject<String> {
        return mAdapter.getClickSubject()
    }

    override fun onBack() {
        activity!!.onBackPressed()
    }
}
