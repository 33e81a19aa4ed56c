/*
 * Shows a two-level category list with a shared ALL entry at the front, and keeps the first-level
 * items so they can be restored later. All holders share one Depth object and one change subject,
 * both created here. A tap flows from a holder's click observable into clickSubject for outside
 * listeners. Those listeners then call replaceItem to show second-level items or revertPrimary to
 * go back. Subscriptions made while binding are collected in mDisposable until clearDataSubscribe
 * runs.
 */
package com.soldelor.makers.community.view.search.result.product.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import com.soldelor.makers.community.R
import com.soldelor.makers.community.view.search.result.product.adapter.viewholder.CategoryViewHolder
import com.soldelor.makers.data.events.EventCategoryClick
import com.soldelor.makers.data.source.search.dto.CategoryData

class CategoryAdapter : RecyclerView.Adapter<CategoryViewHolder>() {

  /**
   * Items on screen now; once addItem has run, position 0 is the ALL entry.
   */
  private val currentCategoryList = arrayListOf<CategoryData>()
  /**
   * First-level items, including ALL, which revertPrimary copies back into the shown list.
   */
  private val primaryCategoryList = arrayListOf<CategoryData>()
  private val secondCategoryList = arrayListOf<CategoryData>()
  /**
   * A single ALL instance is put at the front of both levels, so both levels share its select
   * flag.
   */
  private val allData = CategoryData("ALL", "ALL", "", "", "", "", "", "")

  /**
   * Holds the mutable level (1 for first-level, 2 for second-level) and the last first-level
   * choice. It is passed by reference to every holder, so a tap in a holder changes what the
   * adapter reads.
   */
  data class Depth(
    var categoryDepth: Int,
    var primaryData: CategoryData?
  ) {
    fun get(): Int {
      return categoryDepth
    }

    fun set(categoryDepth: Int) {
      this.categoryDepth = categoryDepth
    }

    fun getPrimary(): CategoryData? {
      return primaryData
    }

    fun setPrimary(data: CategoryData) {
      primaryData = data
    }

    fun up(){
      categoryDepth++
    }
  }

  val clickSubject: PublishSubject<EventCategoryClick> = PublishSubject.create()

  private val mDisposable = CompositeDisposable()

  /**
   * Starts at level 1 with no primary; addItem sets the primary to item 0.
   */
  private var categoryDepth = Depth(1, null)

  /**
   * Shared by every holder: when one holder emits an item, every subscribed holder redraws as
   * selected or normal.
   */
  private val categoryDataChangeSubject: PublishSubject<CategoryData> = PublishSubject.create()

  /**
   * Only the first call inserts the selected ALL entry, and it inserts it into the caller's list
   * itself, so data must really be an ArrayList or the cast throws. The items go to both the shown
   * and first-level lists, and the primary becomes item 0, which is ALL after the first call.
   */
  fun addItem(data: List<CategoryData>) {
    if (currentCategoryList.size == 0) {
      allData.select = true
      (data as ArrayList<CategoryData>).add(0, allData)
    }

    currentCategoryList.addAll(data)
    primaryCategoryList.addAll(data)

    categoryDepth.setPrimary(currentCategoryList[0])
    notifyDataSetChanged()
  }

  /**
   * @brief 더이상 사용되지 않는 Subscribe 해제.
   */
  fun clearDataSubscribe() {
    mDisposable.clear()
  }

  override fun getItemCount(): Int {
    return currentCategoryList.size
  }

  /**
   * Each bind adds one more change subscription to mDisposable and one more click subscription
   * feeding clickSubject. The new click listener replaces the earlier one on the same view.
   */
  override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
    val data = currentCategoryList[position]
    // Position 0 gets the category_margin23 left margin; every other position gets
    // category_margin12.
    holder.bindMargin(if (position == 0) holder.context.resources.getDimensionPixelSize(R.dimen.category_margin23) else holder.context.resources.getDimensionPixelSize(R.dimen.category_margin12))

    //1. Data binding
    holder.bind(data, categoryDepth)

    //2. Data change(state) subscribe.
    mDisposable.add(holder.dataChangeSubscribe(data))

    //3. 각각의 뷰 홀더에서 이벤트 처리후 리스너 관리를 위해 중개자(Adapter)를 두어 이벤트 전달 역할만 한다.
    holder.getClick(data, categoryDepth).subscribe(this@CategoryAdapter.clickSubject)
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
    return CategoryViewHolder(
      LayoutInflater.from(parent.context)
        .inflate(R.layout.c_item_search_result_product_category_tlist, parent, false),
      parent.context,
      categoryDataChangeSubject
    )
  }

  /**
   * At level 2 the shown list stays as it is; its contents are copied into secondCategoryList and
   * the call ends. At level 1, element 0 of data is replaced by the selected ALL entry, the level
   * rises to 2, and that list is shown: [X, A, B] becomes [ALL, A, B]. data must be a non-empty
   * ArrayList.
   */
  fun replaceItem(data: List<CategoryData>) {
    if (categoryDepth.get() == 2) {
      secondCategoryList.clear()
      secondCategoryList.addAll(currentCategoryList)
      return
    }

    val list = data as ArrayList<CategoryData>
    list.removeAt(0)

    allData.select = true
    list.add(0, allData)
    categoryDepth.up()

    currentCategoryList.clear()
    currentCategoryList.addAll(data)

    notifyDataSetChanged()
  }

  /**
   * Returns to level 1 and shows the first-level list again, with only items whose ca_id equals
   * data's ca_id marked selected.
   */
  fun revertPrimary(data: CategoryData) {
    categoryDepth.set(1)
    currentCategoryList.clear()
    primaryCategoryList.forEach {
      if (it.ca_id == data.ca_id) {
        it.select = true
      } else {
        it.select = false
      }
    }
    currentCategoryList.addAll(primaryCategoryList)
    notifyDataSetChanged()
  }

}
