/*
 * Presenter for a plan detail screen. It loads the plan header and its product list through the
 * event repository, and it sends likes through the search repository. It reacts to product clicks
 * from the view's clickSubject and to refresh, back, sort and design-category events on
 * RxEventBus. Two pieces of state are shared: planDetail is filled by getPlanningData and read
 * when sharing, and searchOptions.sp_id is set by getPlanningProduct and read by every later
 * product load, so getPlanningProduct must run first. Network calls subscribe on the io scheduler,
 * deliver on the main thread and are kept in mDisposable.
 */
package com.soldelor.makers.community.view.event.plan.presenter

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import com.soldelor.makers.common.eventbus.RxEventBus
import com.soldelor.makers.common.utils.ServerErrorHandler
import com.soldelor.makers.community.view.base.BasePresenter
import com.soldelor.makers.data.Result
import com.soldelor.makers.data.Success
import com.soldelor.makers.data.UserInfo
import com.soldelor.makers.data.common.getPlanImageURL
import com.soldelor.makers.data.events.ActivityEnums
import com.soldelor.makers.data.events.ActivityModifier
import com.soldelor.makers.data.events.EventDesignCategoryFragmentCall
import com.soldelor.makers.data.events.EventOnBackPressed
import com.soldelor.makers.data.events.EventProductClick
import com.soldelor.makers.data.events.EventProductCommentActCall
import com.soldelor.makers.data.events.EventProductDetailCall
import com.soldelor.makers.data.events.EventRefreshData
import com.soldelor.makers.data.events.EventSearchDesignCateogry
import com.soldelor.makers.data.events.EventSearchSort
import com.soldelor.makers.data.events.EventShareViaFragmentCall
import com.soldelor.makers.data.events.EventSortFragmentCall
import com.soldelor.makers.data.events.ProductType
import com.soldelor.makers.data.share.Link
import com.soldelor.makers.data.share.via.ShareContent
import com.soldelor.makers.data.source.event.EventDataSource
import com.soldelor.makers.data.source.event.EventRemoteDataSource
import com.soldelor.makers.data.source.event.EventRepository
import com.soldelor.makers.data.source.event.dto.PlanDetail
import com.soldelor.makers.data.source.event.dto.PlanDetailProduct
import com.soldelor.makers.data.source.search.SearchDataSource
import com.soldelor.makers.data.source.search.SearchRemoteDataSource
import com.soldelor.makers.data.source.search.SearchRepository
import com.soldelor.makers.data.source.search.dto.ProductData
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class PlanningDetailPresenter : BasePresenter<PlanningDetailContract.View>(), PlanningDetailContract.Presenter {

    /**
     * Holds the init click subscription and every network subscription made here, so clear() can
     * drop them together. The disposables returned by registerEventsInCreate and
     * registerEventsInResume are not added here; they go back to the caller.
     */
    private val mDisposable: CompositeDisposable = CompositeDisposable()
    private val eventRepository: EventDataSource = EventRepository(EventRemoteDataSource.INSTANCE)
    private val searchRepository: SearchDataSource = SearchRepository(SearchRemoteDataSource.INSTANCE)

    /**
     * Stays null until getPlanningData succeeds; while it is null, sharePlanning sends nothing.
     */
    private var planDetail: PlanDetail? = null
    /**
     * Only sp_id is read back. Filtering and sorting take the view's filter and sort values, not
     * cate1 or sort stored here.
     */
    private var searchOptions = SearchOption(null, null, null)

    /**
     * Date-only pattern: parse reads just the leading yyyy-MM-dd part of a datetime string and
     * ignores the time after it.
     */
    private val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

    data class SearchOption(
        var sp_id: String?,
        var sort: String?,
        var cate1: String?
    )

    /**
     * Builds the share text as "yyyy.MM.dd - yyyy.MM.dd" by reformatting both plan datetimes and
     * turning dashes into dots. It reads planDetail with !!, and its only caller runs it inside
     * planDetail?.let.
     */
    private fun duration() : String {

        var date : Date? = null
        var endDate : Date? = null

        // If either string fails to parse, the stack trace is printed and that date stays null.
        try {
            date = sdf.parse(planDetail!!.sp_start_datetime)
            endDate = sdf.parse(planDetail!!.sp_end_datetime)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        val sp_start_datetime = sdf.format(date).replace("-", ".")
        val sp_end_datetime = sdf.format(endDate).replace("-", ".")

        return "$sp_start_datetime - $sp_end_datetime"
    }

    override fun init() {

        // Must be called after the view is attached, because mView is dereferenced here. One
        // subscription routes each click to its handler by type.
        mDisposable.add(mView!!.clickSubject.subscribe(io.reactivex.functions.Consumer<EventProductClick> { click ->

            when(click.type) {
                // The click must carry a position for LIKE, because the row at that position is
                // redrawn once the server answers.
                ProductType.LIKE -> clickLike(click.data, click.position!!)
                ProductType.COMMENT -> showCommentPage(click.data)
                ProductType.DETAIL -> showProductDetail(click.data)
            }

        }))

    }

    /**
     * CompositeDisposable.clear disposes every stored subscription, so results of requests still
     * in flight are dropped. The container stays usable for later calls.
     */
    override fun clear() {
        mDisposable.clear()
    }

    /**
     * These subscriptions are active from creation. Back presses are forwarded to the view with
     * false.
     */
    override fun registerEventsInCreate(): Array<Disposable> = arrayOf(

            /**
             * 새로고침
             */
            RxEventBus.event.ofType(EventRefreshData::class.java).subscribe(io.reactivex.functions.Consumer<EventRefreshData> {
                refreshData()
            }),

            /**
             * 뒤로 가기
             */
            RxEventBus.event.ofType(EventOnBackPressed::class.java).subscribe(io.reactivex.functions.Consumer<EventOnBackPressed> {
                mView!!.onBack(false)
            })


    )

    /**
     * Keeps the whole detail for later sharing. Only sp_img2 is shown on screen, while sharing
     * uses sp_img1.
     */
    override fun getPlanningData(sp_id: String) {

        val source = eventRepository.getPlanDetail(sp_id)

        mDisposable.add(source.onBackpressureBuffer().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(io.reactivex.functions.Consumer<Success<PlanDetail>> { success ->

            planDetail = success.data
            mView!!.setPlanningImage(planDetail!!.sp_img2)

        }, io.reactivex.functions.Consumer<Throwable> { error ->

            ServerErrorHandler.error(error, mView!!.viewActivity)

        }))

    }

    /**
     * 플래닝 상품 정보 (초기화)
     */
    override fun getPlanningProduct(sp_id: String) {

        // First page: no offset, filter or sort is passed, unlike the later loads.
        val source = eventRepository.getPlanDetailProduct(sp_id, UserInfo.userID)

        // Later loads read sp_id with !!, so getPlanningMoreProduct, sort and category changes,
        // and refresh throw if they run before this method.
        searchOptions.sp_id = sp_id
        searchOptions.cate1 = null
        searchOptions.sort = null

        // 프로그래스 숨기기
        mView!!.setMoreLoading(false)

        mDisposable.add(source.onBackpressureBuffer().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(io.reactivex.functions.Consumer<Success<PlanDetailProduct>> { success ->

            val list = success.data.list

            // A null or empty list shows the no-data state. Otherwise rows are appended with
            // addItem.
            if(list != null && list.isNotEmpty()) {

                mView!!.hideNoData()

                mView!!.addItem(list)

            } else {

                mView!!.showNoData()

            }

        }, io.reactivex.functions.Consumer<Throwable> { error ->

            ServerErrorHandler.error(error, mView!!.viewActivity)

        }))

    }

    /**
     * count is passed as the paging offset. The view's current filter and sort go with it, so the
     * next page follows the same ordering as the rows already shown. An empty page changes
     * nothing.
     */
    override fun getPlanningMoreProduct(count: String) {

        val source = eventRepository.getPlanDetailProduct(searchOptions.sp_id!!, UserInfo.userID, count, filter = mView!!.filter, sort = mView!!.sort)

        mDisposable.add(source.onBackpressureBuffer().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(io.reactivex.functions.Consumer<Success<PlanDetailProduct>> { success ->

            if(success.data.list != null && success.data.list.isNotEmpty()) {

                mView!!.addProductItemMore(success.data.list)

            }

        }, io.reactivex.functions.Consumer<Throwable> { error ->

            ServerErrorHandler.error(error, mView!!.viewActivity)

        }))

    }

    override fun showDesignCategoryPage(select: String) {

        val bundle = Bundle()

        // The default unselected label is sent as "ALL", so the category screen treats it as no
        // specific category.
        if(select == "디자인 선택") {
            bundle.putString("select",  "ALL")
        } else {
            bundle.putString("select",  select)
        }

        RxEventBus.send(EventDesignCategoryFragmentCall(bundle))

    }

    override fun showSortPage(select: String) {

        val bundle = Bundle()

        // The current sort label is passed through unchanged for the sort screen to mark.
        bundle.putString("select",  select)

        RxEventBus.send(EventSortFragmentCall(bundle))

    }

    override fun sharePlanning() {
        // Sends nothing until the header has loaded. Feed-only fields get fixed empty or zero
        // values, and the content text is the plan's date range.
        planDetail?.let { data ->
            RxEventBus.send(EventShareViaFragmentCall(ShareContent(
                    imgUrl = getPlanImageURL(data.sp_img1),
                    contentId = data.sp_id,
                    title = data.sp_name,
                    fd_hash_tag = "",
                    lk_cnt = "0",
                    comment_cnt = "0",
                    fd_nick = "",
                    fd_content = duration(),
                    type = Link.PLANNING.path)))
        }
    }

    /**
     * Sort and category results are handled only while these resumed-state subscriptions are
     * alive.
     */
    override fun registerEventsInResume(): Array<Disposable> = arrayOf(

            RxEventBus.event.ofType(EventSearchSort::class.java).subscribe(io.reactivex.functions.Consumer<EventSearchSort> { sort ->

                productListSort(sort.select)

            }),
            RxEventBus.event.ofType(EventSearchDesignCateogry::class.java).subscribe(io.reactivex.functions.Consumer<EventSearchDesignCateogry> { cateogry ->

                productListDesignCategory(cateogry.select)

            })


    )

    /**
     * 디자인 카테고리 선택 이벤트 처리
     */
    private fun productListDesignCategory(select: String) {

        // The view stores the selection first, because getOptionProduct reads mView.filter.
        // Reversing the two calls would query with the old category.
        mView!!.setDesignCategory(select)

        getOptionProduct()
        
    }

    /**
     * 상품 스타일 정렬 이벤트 처리
     */
    private fun productListSort(select: String) {

        // Same order rule as the category path: the view must hold the new sort before
        // getOptionProduct reads mView.sort.
        mView!!.setListSort(select)

        getOptionProduct()

    }

    /**
     * 정렬. 필터로 조회
     */
    private fun getOptionProduct() {

        // Offset "0" reloads from the start with the new filter and sort. The result replaces the
        // list instead of appending to it.
        val source = eventRepository.getPlanDetailProduct(searchOptions.sp_id!!, UserInfo.userID, "0", filter = mView!!.filter, sort = mView!!.sort)

        mView!!.setMoreLoading(false)

        mDisposable.add(source.onBackpressureBuffer().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(io.reactivex.functions.Consumer<Success<PlanDetailProduct>> { success ->

            val list = success.data.list

            if(list != null && list.isNotEmpty()) {

                mView!!.hideNoData()

                mView!!.replaceProductItem(list)

            } else {

                // The list is cleared before showing no-data, so products from the previous filter
                // do not stay visible.
                mView!!.setProductListClear()

                mView!!.showNoData()

            }

        }, io.reactivex.functions.Consumer<Throwable> { error ->

            ServerErrorHandler.error(error, mView!!.viewActivity)

        }))

    }

    /**
     * 새로고침 이벤트 처리
     */
    private fun refreshData() {

        // Also reloads from offset "0" with the current filter and sort, and it passes the view's
        // itemCount as well. The result replaces the list directly, without the empty check used
        // by the other loads.
        val source = eventRepository.getPlanDetailProduct(searchOptions.sp_id!!, UserInfo.userID, "0", mView!!.itemCount, mView!!.filter, mView!!.sort)
        // 프로그래스 숨기기
        mView!!.setMoreLoading(false)

        mDisposable.add(source.onBackpressureBuffer().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(io.reactivex.functions.Consumer<Success<PlanDetailProduct>> { success ->

            mView!!.replaceProductItem(success.data.list)

        }, io.reactivex.functions.Consumer<Throwable> { error ->

            ServerErrorHandler.error(error, mView!!.viewActivity)

        }))

    }

    /**
     * 스타일 좋아요
     */
    private fun clickLike(data: ProductData, position: Int) {

        // 토근 유무
        val userID = UserInfo.userID

        // 로그인 안되어있으면
        if(userID.isNullOrEmpty() || userID.isBlank()) {
            // A null, empty or blank user ID counts as logged out here, and the like request is
            // never made.
            showLoginPage()
            return
        } else {
            // 이미 좋아요 완료
            if(data.like_heart == "1") {
                // like_heart "1" means already liked. Any other value is treated as not liked, and
                // a like is sent.
                callLikeCancel(data, position)
            } else {
                // 좋아요 하기
                callLike(data, position)
            }
        }
    }

    /**
     * 로그인 페이지 호출한다
     */
    private fun showLoginPage() {
        RxEventBus.send(ActivityModifier(mView!!.viewActivity as AppCompatActivity, ActivityEnums.LOGIN))
    }

    /**
     * 스타일 좋아요
     */
    private fun callLike(data: ProductData, position: Int) {
        // The update is optimistic: the count and the heart change before the request. If
        // likeCount is "7" it becomes "8", and the row is redrawn on success. On error both fields
        // go back to the saved "7" and previous heart.
        val source = searchRepository.callProductLike(UserInfo.userID!!, data.pd_id)

        val prevCount = data.likeCount
        val prevHeart = data.like_heart
        // 갯수 증가
        data.likeCount = (data.likeCount.toInt() + 1).toString()
        // 하트 교체
        data.like_heart = "1"

        mDisposable.add(source.onBackpressureBuffer().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(io.reactivex.functions.Consumer<Result> {

            // 아이템 갱신
            mView!!.replacePositionProduct(data, position)

        }, io.reactivex.functions.Consumer<Throwable> { error ->

            data.likeCount = prevCount
            // The saved values are restored before the error is reported. The row was not redrawn,
            // so nothing on screen needs undoing.
            data.like_heart = prevHeart
            ServerErrorHandler.error(error, mView!!.viewActivity)

        }))
    }

    /**
    * 스타일 좋아요 취소
    */
    private fun callLikeCancel(data: ProductData, position: Int) {
        // The mirror of callLike: a likeCount of "8" becomes "7" and the heart becomes "0" before
        // the request. Both are restored from the saved values if the call fails.
        val source = searchRepository.callProductLikeCancel(UserInfo.userID!!, data.pd_id)

        val prevCount = data.likeCount
        val prevHeart = data.like_heart
        // 갯수 차감
        data.likeCount = (data.likeCount.toInt() - 1).toString()
        // 하트 교체
        data.like_heart = "0"

        mDisposable.add(source.onBackpressureBuffer().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(io.reactivex.functions.Consumer<Result> {

            // 아이템 갱신
            mView!!.replacePositionProduct(data, position)

        }, io.reactivex.functions.Consumer<Throwable> { error ->

            data.likeCount = prevCount
            data.like_heart = prevHeart
            ServerErrorHandler.error(error, mView!!.viewActivity)

        }))
    }

    /**
     * 상품 상세 화면으로 이동
     */
    private fun showProductDetail(data: ProductData) {
        // Only pd_id is handed over; the detail screen works from that ID.
        RxEventBus.send(EventProductDetailCall((mView!!.viewActivity as AppCompatActivity), data.pd_id))
    }

    /**
     * 상품 다단 전용 댓글 페이지로 이동.
     */
    private fun showCommentPage(data: ProductData) {

        // 토근 유무
        val userID = UserInfo.userID

        // 로그인 안되어있으면
        if(userID.isNullOrEmpty()) {
            // Unlike clickLike, only a null or empty ID sends the user to login here, so a blank
            // ID passes through.
            showLoginPage()
        } else {
            val bundle = Bundle()
            // The comment screen receives the product ID under the "pd_id" key.
            bundle.putString("pd_id", data.pd_id)
            RxEventBus.send(EventProductCommentActCall(bundle))
        }

    }
}
