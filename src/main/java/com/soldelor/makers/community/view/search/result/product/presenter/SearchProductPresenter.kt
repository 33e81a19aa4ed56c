/*
 * Drives the product search results screen. It loads the category strip and product lists from the
 * search repository, reacts to category and product clicks from the view's subjects, and handles
 * sort, design category and refresh events from RxEventBus. Every request runs on the io
 * scheduler, is delivered on the Android main thread and is added to mDisposable, which clear()
 * empties. searchOptions remembers the keyword and category of the last product query, so paging,
 * sorting and refresh repeat it. mView must be attached before init() or any request method, since
 * nearly every path dereferences it with !!.
 */
package com.soldelor.makers.community.view.search.result.product.presenter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import com.soldelor.makers.common.eventbus.RxEventBus
import com.soldelor.makers.common.utils.ServerErrorHandler
import com.soldelor.makers.community.view.base.BasePresenter
import com.soldelor.makers.data.Result
import com.soldelor.makers.data.UserInfo
import com.soldelor.makers.data.events.ActivityEnums
import com.soldelor.makers.data.events.ActivityModifier
import com.soldelor.makers.data.events.EventCategoryClick
import com.soldelor.makers.data.events.EventDesignCategoryFragmentCall
import com.soldelor.makers.data.events.EventProductClick
import com.soldelor.makers.data.events.EventProductCommentActCall
import com.soldelor.makers.data.events.EventProductDetailCall
import com.soldelor.makers.data.events.EventRefreshData
import com.soldelor.makers.data.events.EventSearchDesignCateogry
import com.soldelor.makers.data.events.EventSearchSort
import com.soldelor.makers.data.events.EventSortFragmentCall
import com.soldelor.makers.data.events.ProductType
import com.soldelor.makers.data.events.TYPE
import com.soldelor.makers.data.source.search.SearchDataSource
import com.soldelor.makers.data.source.search.SearchRemoteDataSource
import com.soldelor.makers.data.source.search.SearchRepository
import com.soldelor.makers.data.source.search.dto.CategoryData
import com.soldelor.makers.data.source.search.dto.PrimaryCategory
import com.soldelor.makers.data.source.search.dto.ProductData
import com.soldelor.makers.data.source.user.dto.Product

class SearchProductPresenter : BasePresenter<SearchProductContract.View>(), SearchProductContract.Presenter {

  private val searchRepository: SearchDataSource = SearchRepository(SearchRemoteDataSource.INSTANCE)
  /**
   * Holds the request subscriptions; clear() disposes them all but leaves the container usable for
   * later requests.
   */
  private val mDisposable = CompositeDisposable()
  /**
   * Keyword and first-level category of the latest product query, where a null cate1 means no
   * category filter; getProductMoreData and refreshData read keyword and cate1 from here, but sort
   * and filter from the view.
   */
  private var searchOptions = SearchOption("", "", "")

  /**
   * Subscribes to the view's two click streams; calling it twice would add a second pair of
   * subscriptions and handle every click twice.
   */
  override fun init() {
    mDisposable.addAll(mView!!.clickSubject
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(Consumer<EventCategoryClick> { event ->
          when {
            // Event types other than NEXT and REVERT_PRIMARY fall through the when and are
            // ignored; both handled types need non-null data or !! throws.
            event.type == TYPE.NEXT -> initSecondCategory(event.data!!)
            event.type == TYPE.REVERT_PRIMARY -> revertPrimaryData(event.data!!)
          }
        }), mView!!.productClickSubject
      .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
      .subscribe(Consumer<EventProductClick> { event ->
        when {
          // position is used only for LIKE, so the updated row can be redrawn, and it must be
          // non-null there.
          event.type == ProductType.LIKE -> likeClick(event.data, event.position!!)
          event.type == ProductType.DETAIL -> showProductDetailPage(event.data)
          event.type == ProductType.COMMENT -> showCommentPage(event.data)
        }
      }))
  }

  /**
   * Users with a null or empty userID are sent to the login screen; otherwise the product id goes
   * out in a bundle under pd_id.
   */
  private fun showCommentPage(data: ProductData){
    if (UserInfo.userID.isNullOrEmpty()){
      showLoginPage()
    }else {
      val bundle = Bundle()
      bundle.putString("pd_id", data.pd_id)
      RxEventBus.send(EventProductCommentActCall(bundle))
    }
  }

  private fun likeClick(data: ProductData, position: Int){
    if (UserInfo.userID.isNullOrEmpty()){
      showLoginPage()
    }else {
      // Only "1" counts as already liked and leads to a cancel; any other value likes. Example:
      // like_heart "1" with likeCount "5" goes to callLikeCancel, which sets "4" and "0".
      if (data.like_heart == "1") {
        callLikeCancel(data, position)
      } else {
        callLike(data, position)
      }
    }
  }

  /**
   * Products are reloaded for the clicked category first, and the category strip is rebuilt
   * afterwards.
   */
  private fun initSecondCategory(data: CategoryData){
    getOptionProduct(mView!!.keyword, data.ca_id)
    // A ca_id longer than two characters is shown alone: "0101" replaces the strip with just that
    // item, while "01" fetches subcategories.
    if (data.ca_id.length > 2) {
      mView!!.replaceCategoryItem(listOf(data))
    } else {
      // Responses whose result is not "true" are dropped by the filter, so the strip stays
      // unchanged and no error is reported; otherwise the list under data.ca_id, empty if missing,
      // gets the clicked category prepended, giving [data, sub1, sub2, ...].
      mDisposable.add(searchRepository.getSecondCategory("1")
          .subscribeOn(io.reactivex.schedulers.Schedulers.io())
          .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
          .filter(HashCategorySuccessFilter)
          .map(SubCategoryMapper(data))
          .map(PrependCategoryMapper(data))
          .subscribe(Consumer<ArrayList<CategoryData>> {
              mView!!.replaceCategoryItem(it)
            },
            Consumer<Throwable> {
              ServerErrorHandler.error(it, mView!!.getViewActivity())
            }))
    }
  }

  private fun revertPrimaryData(data: CategoryData){
    getOptionProduct(mView!!.keyword, data.ca_id)
    // ALL reverts without animation, and any other id uses the animated revert; products reload
    // either way, and ALL clears the category filter in getOptionProduct.
    if (data.ca_id == "ALL") {
      mView!!.revertPrimaryCategory(data)
    } else {
      mView!!.revertPrimaryCategoryStartanimation(data)
    }
  }

  /**
   * Only a response whose result is "true" reaches addCategoryItem; anything else is silently
   * dropped.
   */
  override fun initCategory() {
    mDisposable.add(searchRepository.getPrimaryCategory("1")
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .filter(CategorySuccessFilter)
        .subscribe(Consumer<PrimaryCategory<List<CategoryData>>> {
            mView!!.addCategoryItem(it.category)
          },
          Consumer<Throwable> {
            ServerErrorHandler.error(it, mView!!.getViewActivity())
          }))
  }

  /**
   * Starts a fresh search for tag with no category and sort "1", and writes the same values to
   * searchOptions so later paging repeats this query.
   */
  override fun initProduct(tag: String) {
    val observable = searchRepository.getProductList(UserInfo.userID, tag, "0", sort = "1")
    searchOptions.cate1 = null
    searchOptions.keyword = tag
    searchOptions.sort = "1"
    // onErrorReturn turns a failed request into an empty product list, so the view shows its
    // no-data state instead of an error.
    mDisposable.add(observable
        .onBackpressureBuffer().subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .onErrorReturn(EmptyInitialProductOnErrorFallback)
        .subscribe(Consumer<Product<ProductData>> {
            // Unlike showProductList, a null or empty list only shows no data here and does not
            // clear the view's list.
            if (it.product == null || it.product.isNullOrEmpty()){
              mView!!.showNoData()
            } else {
              mView!!.hideNoData()
              mView!!.addProductItem(it.product!!)
            }
        },
          Consumer<Throwable> {
            ServerErrorHandler.error(it, mView!!.getViewActivity())
          }))
  }

  override fun getProductMoreData(start: String) {
    // start is forwarded unchanged; keyword and cate1 come from searchOptions, and sort and filter
    // come from the view.
    mDisposable.add(searchRepository.getProductList(UserInfo.userID, searchOptions.keyword, start, cate1 = searchOptions.cate1, sort = mView!!.sort, filter = mView!!.filter)
        .onBackpressureBuffer().subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .onErrorReturn(EmptyMoreProductOnErrorFallback)
        .subscribe(Consumer<Product<ProductData>> {
            // A failure becomes an empty result, which appends nothing; this method never shows
            // the no-data state.
            if (it.product != null && !it.product.isNullOrEmpty()) {
              mView!!.addProductItemMore(it.product!!)
            }
          },
          Consumer<Throwable> {
            ServerErrorHandler.error(it, mView!!.getViewActivity())
          }))
  }

  /**
   * Cancelled results are ignored. For request code 14 with data, the extras go to updateByPdId;
   * getStringExtra yields null for a missing key, and the booleans default to false.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    if (resultCode == Activity.RESULT_CANCELED) return

    when (requestCode) {
      14 -> {
        if (data != null) {
          val pd_id = data.getStringExtra("pd_id")
          val count_like = data.getStringExtra("count_like")
          val count_comment = data.getStringExtra("count_comment")
          val my_comment = data.getBooleanExtra("my_comment", false)
          val my_like = data.getBooleanExtra("my_like", false)
          // The safe call skips the update when mView is null.
          mView?.updateByPdId(pd_id, count_like, count_comment, my_comment, my_like)
        }
      }
    }
  }

  override fun registerEventsInCreate(): Array<Disposable?> {
    // The refresh subscription is returned for the caller to own and is not added to mDisposable,
    // so clear() does not dispose it.
    return arrayOf(
      RxEventBus.event.ofType(EventRefreshData::class.java).subscribe(Consumer<EventRefreshData> { refreshData() })
    )
  }

  override fun registerEventsInResume(): Array<Disposable> {
    // Sort and design-category events are each applied to the view first and then rerun the stored
    // query from start "0".
    return arrayOf(
        RxEventBus.event.ofType(EventSearchSort::class.java).subscribe(Consumer<EventSearchSort> { productListSort(it.select) }),
        RxEventBus.event.ofType(EventSearchDesignCateogry::class.java).subscribe(Consumer<EventSearchDesignCateogry> { productListDesignCategory(it.select) })
    )
  }

  override fun clear() {
    mDisposable.clear()
  }

  private fun callLike(data: ProductData, position: Int){
    val observable = searchRepository.callProductLike(UserInfo.userID!!, data.pd_id)
    // The old values are captured before the optimistic change, so the error path can restore
    // them.
    val prevCount = data.likeCount
    val prevHeart = data.like_heart
    // The like state is updated locally before the request completes
    data.likeCount = (data.likeCount.toInt() + 1).toString()
    data.like_heart = "1"
    mDisposable.add(observable
      .onBackpressureBuffer().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
      .subscribe(Consumer<Result> {
            // The row is redrawn only on success; a failure restores the previous like state.
            mView!!.replacePositionProduct(data, position)
          },
          Consumer<Throwable> {
            // Restores the values captured before the optimistic change.
            data.likeCount = prevCount
            data.like_heart = prevHeart
            ServerErrorHandler.error(it, mView!!.getViewActivity())
          }))
  }

  private fun callLikeCancel(data: ProductData, position: Int){
    val observable = searchRepository.callProductLikeCancel(UserInfo.userID!!, data.pd_id)
    val prevCount = data.likeCount
    val prevHeart = data.like_heart
    // The like state is updated locally before the request completes
    data.likeCount = (data.likeCount.toInt() - 1).toString()
    data.like_heart = "0"
    mDisposable.add(observable
        .onBackpressureBuffer().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(Consumer<Result> {
              // The row at position is redrawn with the updated data only after the cancel
              // succeeds.
              mView!!.replacePositionProduct(data, position)
            },
            Consumer<Throwable> {
              data.likeCount = prevCount
              data.like_heart = prevHeart
              ServerErrorHandler.error(it, mView!!.getViewActivity())
            }))
  }

  /**
   * Shared reload for category clicks, sort and design-category changes. "ALL" maps to no
   * category, both in searchOptions and in the request; any other value, including null, is sent
   * as cate1. Example: cate "ALL" stores cate1 = null, so a later sort passes null and takes the
   * else branch with cate1 = null.
   */
  private fun getOptionProduct(keyword: String, cate: String?){
    searchOptions.cate1 = if (cate == "ALL") null else cate
    searchOptions.keyword = keyword
    // searchOptions.sort is written here, but the requests below read sort from the view.
    searchOptions.sort = mView!!.sort
    val observable = if (cate == "ALL"){
      searchRepository.getProductList(UserInfo.userID, keyword, "0", sort = mView!!.sort, filter = mView!!.filter)
    }else {
      searchRepository.getProductList(UserInfo.userID, keyword, "0", cate1 = cate, sort = mView!!.sort, filter = mView!!.filter)
    }

    // More-loading is switched off before the request from start "0" is issued.
    mView!!.setMoreLoading(false)
    // Errors become an empty result, so showProductList clears the list and shows no data.
    mDisposable.add(observable
        .onBackpressureBuffer().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).onErrorReturn(EmptyProductOnErrorFallback)
        .subscribe(Consumer<Product<ProductData>> { showProductList(it) },
            Consumer<Throwable> {
              ServerErrorHandler.error(it, mView!!.getViewActivity())
            }))
  }

  // A non-empty result replaces the whole list; an empty one clears it and shows no data.
  private fun showProductList(result: Product<ProductData>) {
    if (result.product != null && !result.product.isNullOrEmpty()){
      mView!!.hideNoData()
      mView!!.replaceProductItem(result.product!!)
    }else {
      mView!!.setProductListClear()
      mView!!.showNoData()
    }
  }

  /**
   * The view stores the new sort first because getOptionProduct reads mView.sort when building the
   * request.
   */
  private fun productListSort(sort: String) {
    mView!!.setListSort(sort)
    getOptionProduct(searchOptions.keyword, searchOptions.cate1)
  }

  private fun productListDesignCategory(cate: String){
    // Same order as productListSort: the view records the choice first, and the reload then reads
    // sort and filter from the view.
    mView!!.setDesignCategory(cate)
    getOptionProduct(searchOptions.keyword, searchOptions.cate1)
  }

  private fun refreshData(){
    // Reruns the stored query from start "0" and also passes the view's current product count.
    // Without onErrorReturn, a failure goes to ServerErrorHandler and the current list stays as it
    // is.
    mDisposable.add(searchRepository.getProductList(UserInfo.userID, searchOptions.keyword, "0", mView!!.getProductCount(), searchOptions.cate1, mView!!.sort, mView!!.filter)
        .onBackpressureBuffer().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(Consumer<Product<ProductData>> { showProductList(it) },
            Consumer<Throwable> {
              ServerErrorHandler.error(it, mView!!.getViewActivity())
            }))
  }

  override fun showSortPage(select: String) {
    // The current selection is passed in a bundle under select with EventSortFragmentCall.
    val bundle = Bundle()
    bundle.putString("select", select)
    RxEventBus.send(EventSortFragmentCall(bundle))
  }

  override fun showDesignCategoryPage(select: String) {
    val bundle = Bundle()
    // That fixed label is sent as ALL, and any other selection is passed through unchanged.
    if (select == "디자인 선택"){
      bundle.putString("select", "ALL")
    } else {
      bundle.putString("select", select)
    }
    RxEventBus.send(EventDesignCategoryFragmentCall(bundle))
  }

  private fun showProductDetailPage(data: ProductData){
    // getViewActivity must return an AppCompatActivity or the cast throws.
    RxEventBus.send(EventProductDetailCall(mView!!.getViewActivity() as AppCompatActivity, data.pd_id))
  }

  private fun showLoginPage(){
    // Needs the same AppCompatActivity cast as showProductDetailPage.
    RxEventBus.send(ActivityModifier(mView!!.getViewActivity() as AppCompatActivity, ActivityEnums.LOGIN))
  }

  /**
   * Mutable holder for the last query. All three fields are var, so the single instance is updated
   * in place rather than replaced.
   */
  data class SearchOption(var sort: String, var cate1: String?, var keyword: String)

}
