/*
 * Shows one planning entry: a header image plus a two-column product grid that the presenter fills
 * and pages through this fragment's view callbacks. The adapter must exist before the presenter
 * starts, because almost every callback writes straight into it. Paging, refresh and filter
 * requests send the current item count and the label texts to the presenter as strings. The filter
 * and sort labels serve both as on-screen text and as the source from which the API values are
 * looked up.
 */
package com.soldelor.makers.community.view.event.plan

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import android.view.View

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.soldelor.makers.community.R
import com.soldelor.makers.community.common.ScrollEndListener
import com.soldelor.makers.community.view.base.BaseFragment
import com.soldelor.makers.community.view.event.plan.adapter.PlanProductAdapter
import com.soldelor.makers.community.view.event.plan.presenter.PlanningDetailContract
import com.soldelor.makers.community.view.event.plan.presenter.PlanningDetailPresenter
import com.soldelor.makers.data.common.getPlanImageURL
import com.soldelor.makers.data.events.EventProductClick
import com.soldelor.makers.data.source.search.dto.ProductData
import io.reactivex.subjects.PublishSubject
import kotlinx.android.synthetic.main.c_fragment_plan_detail.*

class PlanningDetailFrag: BaseFragment<PlanningDetailContract.View, PlanningDetailPresenter>(), ScrollEndListener.OnLoadMoreListener, PlanningDetailContract.View {

    companion object {
        fun newInstance(bundle: Bundle) = PlanningDetailFrag().apply {
            this.arguments = bundle
        }
    }

    // The number of items already shown becomes the offset for the next page. For example, 20
    // items loaded sends "20".
    override fun onLoadMore() {
        mPresenter.getPlanningMoreProduct(getItemCount())
    }

    override fun getClickSubject(): PublishSubject<EventProductClick> {
        return mProductAdapter.getClickSubject()
    }

    // Turns the loading indicator off before appending, so the new rows follow the real items.
    override fun addProductItemMore(data: List<ProductData>) {
        setMoreLoading(false)
        mProductAdapter.addItem(data)
    }

    // Relies on the two string arrays being parallel: the label found at index i in the filter
    // array selects the API value at index i.
    override fun getFilter(): String {
        val key = resources.getStringArray(R.array.search_filter)
        val value = resources.getStringArray(R.array.search_filter_api)
        // The placeholder text means no design was chosen yet, so the first API value is used
        val pos = if(plan_detail_filter_text.text == "디자인 선택"){0}else{key.indexOf(plan_detail_filter_text.text)}
        return value[pos]
    }

    // For example, a label that matches the third sort entry returns "3". A label not found in the
    // array gives "0".
    override fun getSort(): String {
        val key = resources.getStringArray(R.array.search_list_sort)
        // The API expects a 1-based sort index
        return (key.indexOf(plan_detail_sort_text.text) + 1).toString()
    }

    override fun setListSort(sort: String) {
        plan_detail_sort_text.text = sort
    }

    override fun onBack(flag: Boolean) {

    }

    override fun bottomVisible(): Int {
        return View.GONE
    }

    override fun setDesignCategory(category: String) {
        plan_detail_filter_text.text = category
    }

    override fun addItem(data: List<ProductData>) {
        mProductAdapter.addItem(data)
    }

    private lateinit var mProductAdapter: PlanProductAdapter


    override var mPresenter: PlanningDetailPresenter = PlanningDetailPresenter()

    override fun showNoData() {
        no_data_layout.visibility = View.VISIBLE
    }

    override fun hideNoData() {
        no_data_layout.visibility = View.GONE
    }

    // Returned as a string because the presenter's paging calls take their offsets as strings.
    override fun getItemCount(): String {
        return mProductAdapter.itemCount.toString()
    }

    override fun replacePositionProduct(data: ProductData, position: Int) {
        mProductAdapter.replacePosition(data, position)
    }

    override fun setMoreLoading(flag: Boolean) {
        mProductAdapter.setMoreLoading(flag)
    }

    // Needs the fragment to be attached, since the context is asserted non-null. The image is
    // loaded with the disk-cache-free options below.
    override fun setPlanningImage(url: String) {
        Glide.with(context!!).load(getPlanImageURL(url)).apply(requestOptions).into(plan_img)
    }

    // Creates the adapter that the lateinit field holds. Any adapter-backed callback made before
    // this runs would throw.
    private fun initRecyclerView() {
        val gridLayoutManager = GridLayoutManager(context, 2)
        mProductAdapter = PlanProductAdapter(this)
        mProductAdapter.addScrollEndListener(plan_detail_recycler, gridLayoutManager)
        plan_detail_recycler.layoutManager = gridLayoutManager
        plan_detail_recycler.adapter = mProductAdapter
    }

    override fun getViewActivity(): AppCompatActivity {
        return (activity!! as AppCompatActivity)
    }

    override fun replaceProductItem(data: List<ProductData>) {
        mProductAdapter.replaceItem(data)
    }

    override fun setProductListClear() {
        mProductAdapter.clearItem()
    }

    // Disables Glide's disk cache for the planning image.
    private val requestOptions: RequestOptions =
        RequestOptions().diskCacheStrategy(
            DiskCacheStrategy.NONE)

    // The recycler is set up first and the presenter initialised next. The data requests are then
    // posted 150 ms later on the main looper. The "sp_id" argument is required, because the
    // arguments are asserted non-null.
    override fun initView(savedInstanceState: Bundle?) {
        initRecyclerView()
        val spID = arguments!!.getString("sp_id")
        mPresenter.init()
        Handler(Looper.getMainLooper()).postDelayed({
            mPresenter.getPlanningData(spID)
            mPresenter.getPlanningProduct(spID)
        }, 150)

        no_data_text.text = resources.getString(R.string.proudct_no_data)
    }

    // Clears the presenter when the view goes away, since its callbacks touch views that no longer
    // exist.
    override fun onDestroyView() {
        super.onDestroyView()
        mPresenter.clear()
    }

    override fun onClick() {
        plan_detail_top_back_button.setOnClickListener {
            activity!!.onBackPressed()
        }

        // Sends the current label, so the presenter knows which design or sort option is selected
        // now.
        plan_detail_filter_layout.setOnClickListener {
            mPresenter.showDesignCategoryPage(plan_detail_filter_text.text.toString())
        }

        plan_detail_sort_layout.setOnClickListener {
            mPresenter.showSortPage(plan_detail_sort_text.text.toString())
        }

        plan_detail_share_layout.setOnClickListener {
            mPresenter.sharePlanning()
        }
    }

    override fun layoutResID(): Int {
        return R.layout.c_fragment_plan_detail
    }
}
