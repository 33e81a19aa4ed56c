/*
 * Shows product search results as a horizontal category strip above a two-column product grid,
 * with filter and sort labels the user taps to change. initView builds both lists before asking
 * the presenter to load, and the presenter then drives the screen through the contract methods
 * here: adding, replacing or clearing items, setting labels and toggling the no-data state. In the
 * other direction, the presenter reads the keyword, sort, filter and item count from this view,
 * and it receives clicks through the adapters' subjects. Reaching the end of the grid calls
 * onLoadMore, and the next page arrives through addProductItemMore. onDestroyView releases the
 * presenter and the category adapter's subscriptions.
 */
package com.soldelor.makers.community.view.search.result.product

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.LinearSmoothScroller
import android.view.View
import com.soldelor.makers.community.R
import com.soldelor.makers.community.common.ScrollEndListener
import com.soldelor.makers.community.view.base.BaseFragment
import com.soldelor.makers.community.view.search.result.product.adapter.CategoryAdapter
import com.soldelor.makers.community.view.search.result.product.adapter.ProductAdapter
import com.soldelor.makers.community.view.search.result.product.presenter.SearchProductContract
import com.soldelor.makers.community.view.search.result.product.presenter.SearchProductPresenter
import com.soldelor.makers.data.events.EventCategoryClick
import com.soldelor.makers.data.events.EventProductClick
import com.soldelor.makers.data.source.search.dto.CategoryData
import com.soldelor.makers.data.source.search.dto.ProductData
import kotlinx.android.synthetic.main.c_fragment_search_result_product.*
import kotlin.math.absoluteValue

class SearchProductFrag : BaseFragment<SearchProductContract.View, SearchProductPresenter>(), ScrollEndListener.OnLoadMoreListener, SearchProductContract.View {

    /**
     * Built once in initCategoryRecyclerView and reused by every moveToFirst call. It snaps the
     * target item to the start edge of the horizontal strip.
     */
    private lateinit var smoothScroller: LinearSmoothScroller
    private lateinit var mCategoryAdapter: CategoryAdapter
    private lateinit var mProductAdapter: ProductAdapter

    override fun layoutResID(): Int {
        return R.layout.c_fragment_search_result_product
    }

    override var mPresenter = SearchProductPresenter()

    companion object {
        // The bundle must hold a "keyword" string, because initView and getKeyword read it with a
        // non-null assertion.
        fun newInstance(bundle: Bundle): SearchProductFrag {
            return SearchProductFrag().apply {
                arguments = bundle
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mPresenter.onActivityResult(requestCode, resultCode, data)
    }


    /**
     * The presenter and the category adapter's click subscriptions are released here, so neither
     * keeps working against a view that no longer exists.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mPresenter.clear()
        mCategoryAdapter.clearDataSubscribe()
    }

    override fun onClick() {
        search_result_product_filter_layout.setOnClickListener {
            mPresenter.showDesignCategoryPage(search_result_product_filter_text.text.toString())
        }
        search_result_product_sort_layout.setOnClickListener {
            mPresenter.showSortPage(search_result_product_sort_text.text.toString())
        }
    }

    /**
     * Both recycler views are set up before any presenter call, because view callbacks such as
     * addCategoryItem use the lateinit adapters and would throw if those were not assigned yet.
     */
    override fun initView(savedInstanceState: Bundle?) {
        initCategoryRecyclerView()
        initProductRecyclerView()
        mPresenter.initCategory()
        mPresenter.initProduct(arguments!!.getString("keyword"))
        mPresenter.init()
        no_data_text.text = resources.getString(R.string.proudct_no_data)
        appbarScroll()
    }

    // Moves the category list along with the collapsing app bar
    private fun appbarScroll() {
        // AppBarLayout reports offsets from 0 down to minus its scroll range. Copying the offset
        // into translationY lifts the category strip by exactly the collapsed amount, so an offset
        // of -120 gives a translationY of -120f.
        app_bar.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                val scrollRange = verticalOffset.absoluteValue - appBarLayout!!.totalScrollRange
                search_result_product_category_recycler.translationY = verticalOffset.toFloat()
            }
        })
    }

    private fun initCategoryRecyclerView() {
        mCategoryAdapter = CategoryAdapter()
        search_result_product_category_recycler.run {
            context.let {
                layoutManager = LinearLayoutManager(it, LinearLayoutManager.HORIZONTAL, false)
            }
            adapter = mCategoryAdapter
        }
        smoothScroller = object : LinearSmoothScroller(search_result_product_category_recycler.context) {
            override fun getHorizontalSnapPreference(): Int {
                return SNAP_TO_START
            }
        }

    }

    private fun initProductRecyclerView() {
        // Two columns. The same manager is handed to the adapter's scroll-end listener so it can
        // tell when the last rows are visible.
        val mLayoutManager = GridLayoutManager(context, 2)
        mProductAdapter = ProductAdapter(this)
        search_result_product_recycler.run {
            layoutManager = mLayoutManager
            mProductAdapter.addScrollEndListener(this, mLayoutManager)
            adapter = mProductAdapter
        }
    }

    override fun addCategoryItem(data: List<CategoryData>) {
        mCategoryAdapter.addItem(data)
        search_result_product_category_recycler.scheduleLayoutAnimation()
    }

    override fun replaceCategoryItem(data: List<CategoryData>) {
        mCategoryAdapter.replaceItem(data)
        search_result_product_category_recycler.scheduleLayoutAnimation()
    }

    /**
     * This variant resets the primary category and scrolls the strip back to the first item. It
     * does not replay the layout animation.
     */
    override fun revertPrimaryCategory(data: CategoryData) {
        mCategoryAdapter.revertPrimary(data)
        moveToFirst()
    }

    override fun revertPrimaryCategoryStartanimation(data: CategoryData) {
        mCategoryAdapter.revertPrimary(data)
        moveToFirst()
        search_result_product_category_recycler.scheduleLayoutAnimation()
    }

    override fun addProductItem(data: List<ProductData>) {
        mProductAdapter.addItem(data)
    }

    override fun replaceProductItem(data: List<ProductData>) {
        mProductAdapter.replaceItem(data)
    }

    override fun replacePositionProduct(data: ProductData, position: Int) {
        mProductAdapter.replacePosition(data, position)
    }

    /**
     * The loading flag is cleared before the new page is appended, so the adapter's loading state
     * ends before the items are added.
     */
    override fun addProductItemMore(data: List<ProductData>) {
        setMoreLoading(false)
        mProductAdapter.addItem(data)
    }

    override fun setProductListClear() {
        mProductAdapter.clearItem()
    }

    override fun setListSort(sort: String) {
        search_result_product_sort_text.text = sort
    }

    override fun setDesignCategory(category: String) {
        search_result_product_filter_text.text = category
    }

    override fun hideNoData() {
        no_data_layout.visibility = View.GONE
    }

    /**
     * The toolbar is also pinned, so the app bar stops collapsing over an empty list.
     */
    override fun showNoData() {
        no_data_layout.visibility = View.VISIBLE
        appBarStop()
    }


    override fun getViewActivity(): AppCompatActivity {
        return (activity!! as AppCompatActivity)
    }

    override fun bottomVisible(): Int {
        return View.VISIBLE
    }

    override fun getKeyword(): String {
        return arguments!!.getString("keyword")
    }

    /**
     * The sort code is the label's position in the sort array plus one, so the second entry gives
     * "2". A label not found in the array gives -1 + 1 = "0".
     */
    @SuppressLint("ResourceType")
    override fun getSort(): String {
        return (resources.getStringArray(R.array.search_list_sort)
                .indexOf(search_result_product_sort_text.text) + 1).toString()
    }

    /**
     * The search_filter and search_filter_api arrays are used as parallel arrays: the label's
     * position in the first selects the value sent from the second. When the label still equals
     * the fixed literal, index 0 is used.
     */
    override fun getFilter(): String {
        var index = 0
        if (search_result_product_filter_text.text != "디자인 선택") {
            index = resources.getStringArray(R.array.search_filter)
                    .indexOf(search_result_product_filter_text.text)
        }
        return resources.getStringArray(R.array.search_filter_api)[index]
    }

    override fun getProductCount(): String {
        return mProductAdapter.itemCount.toString()
    }

    override fun getClickSubject(): io.reactivex.subjects.PublishSubject<EventCategoryClick> {
        return mCategoryAdapter.clickSubject
    }

    override fun getProductClickSubject(): io.reactivex.subjects.PublishSubject<EventProductClick> {
        return mProductAdapter.getClickSubject()
    }

    override fun setMoreLoading(flag: Boolean) {
        mProductAdapter.setMoreLoading(flag)
    }

    /**
     * The number of items already shown is passed as the paging offset, so with 20 products loaded
     * the presenter receives "20".
     */
    override fun onLoadMore() {
        mPresenter.getProductMoreData(mProductAdapter.itemCount.toString())
    }

    // Clears the toolbar scroll flags so the app bar no longer collapses
    fun appBarStop() {
        // The modified params are assigned back to the view so the cleared flags take effect.
        val params = toolbar_layout.layoutParams as AppBarLayout.LayoutParams
        params.scrollFlags = 0
        toolbar_layout.layoutParams = params
    }

    private fun moveToFirst() {
        // Posting defers the scroll until after pending layout, so it runs against the updated
        // category list. Nothing happens if the view has already been destroyed.
        view?.post {
            smoothScroller.targetPosition = 0
            search_result_product_category_recycler.layoutManager?.startSmoothScroll(smoothScroller)
        }
    }

    override fun updateByPdId(productId: String?, guestWent: String?, userWent: String?, userNote: Boolean, userArban: Boolean) {
        mProductAdapter.updateByPdId(productId, guestWent, userWent, userNote, userArban)
    }
}
