/*
 * Declares the HTTP contract the app uses to reach its shop, category, search, feed, comment,
 * follow and notification endpoints on one server. Retrofit builds each request from a method's
 * annotations: a relative path plus query parameters, and a multipart body only for gallery
 * uploads. Responses are parsed into wrapper types such as Success, Result, Product and
 * PrimaryCategory. No state is shared between methods apart from the Retrofit instance that
 * creates the implementation, so the calls can be made in any order. Return types mix Observable,
 * Flowable and Maybe, so each caller must use operators that fit the stream type of its endpoint.
 */
package com.soldelor.makers.data.utils

import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable

import com.soldelor.makers.community.data.gson.CartBadgeCount
import com.soldelor.makers.data.BooleanResult
import com.soldelor.makers.data.Result
import com.soldelor.makers.data.Success
import com.soldelor.makers.data.UserData
import com.soldelor.makers.data.source.event.dto.BannerData
import com.soldelor.makers.data.source.event.dto.EventData
import com.soldelor.makers.data.source.event.dto.EventDetail
import com.soldelor.makers.data.source.event.dto.PlanData
import com.soldelor.makers.data.source.event.dto.PlanDetail
import com.soldelor.makers.data.source.event.dto.PlanDetailProduct
import com.soldelor.makers.data.source.feed.dto.CommentInsertResponse
import com.soldelor.makers.data.source.feed.dto.CommentList
import com.soldelor.makers.data.source.feed.dto.FeedDeleteResponse
import com.soldelor.makers.data.source.feed.dto.FeedDetail
import com.soldelor.makers.data.source.feed.dto.FeedItem
import com.soldelor.makers.data.source.feed.dto.NotiItem
import com.soldelor.makers.data.source.feed.dto.ReportFeedResponse
import com.soldelor.makers.data.source.feed.dto.UploadResponse
import com.soldelor.makers.data.source.search.dto.AutoCompleteWord
import com.soldelor.makers.data.source.search.dto.CategoryData
import com.soldelor.makers.data.source.search.dto.FeedSearchData
import com.soldelor.makers.data.source.search.dto.HitSearchWordArray
import com.soldelor.makers.data.source.search.dto.NewSearchWordArray
import com.soldelor.makers.data.source.search.dto.PeopleSearchData
import com.soldelor.makers.data.source.search.dto.PrimaryCategory
import com.soldelor.makers.data.source.search.dto.ProductData
import com.soldelor.makers.data.source.search.dto.ProductDetailResult
import com.soldelor.makers.data.source.user.dto.Design
import com.soldelor.makers.data.source.user.dto.FollowAndUnFollow
import com.soldelor.makers.data.source.user.dto.FollowCount
import com.soldelor.makers.data.source.user.dto.FollowData
import com.soldelor.makers.data.source.user.dto.Product
import com.soldelor.makers.data.source.user.dto.ShopDesign
import com.soldelor.makers.data.source.user.dto.ShopProduct
import com.soldelor.makers.data.source.user.dto.UserProfile

import okhttp3.MultipartBody

import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

import java.util.ArrayList
import java.util.HashMap

/**
 * Nearly every query parameter is declared with encoded = true, so Retrofit puts the value into
 * the URL unchanged instead of percent-encoding it. Callers must therefore pass text that is
 * already URL-safe; a raw space, '&' or '=' in a keyword or comment would change the query string.
 * Paths that start with '/' resolve against the host root and drop any path segment of the base
 * URL, while paths without it are appended to the base URL's path.
 */
interface MakersApiService {

    /**
     * Reads the cart count for one member id. Unlike most calls here, the body is parsed straight
     * into CartBadgeCount rather than a Success wrapper, so callers read its fields directly.
     */
    @GET("api/shop_cart_count.php")
    fun getCartBadgeCount(@Query(value = "mb_id", encoded = true) mb_id: String): Observable<CartBadgeCount>

    /**
     * Takes no parameters and returns the whole current list in one Success envelope; the list is
     * not paged.
     */
    @GET("api/shop_current_event_list.php")
    fun getEventList(): Flowable<Success<List<EventData>>>

    /**
     * Has the same shape as getEventList: no parameters and one unpaged list inside Success, here
     * of PlanData.
     */
    @GET("api/shop_current_planning_list.php")
    fun getPlanList(): Flowable<Success<List<PlanData>>>

    /**
     * Has the same no-argument, single-envelope shape as the event and plan list calls, but
     * returns BannerData items.
     */
    @GET("api/shop_current_banner_list.php")
    fun getBannerList(): Flowable<Success<List<BannerData>>>

    /**
     * Fetches one event by its ev_id, which presumably comes from an EventData entry returned by
     * getEventList.
     */
    @GET("api/shop_event_detail.php")
    fun getEventDetail(@Query(value = "ev_id", encoded = true) ev_id: String): Flowable<Success<EventDetail>>

    /**
     * The sp_id used here is the same key that getPlanDetailProduct takes, so a screen can load
     * the plan header and its product page with the same id.
     */
    @GET("api/shop_planning_detail.php")
    fun getPlanDetail(@Query(value = "sp_id", encoded = true) sp_id: String): Flowable<Success<PlanDetail>>

    /**
     * Every argument is required and typed String, so numeric paging values such as start = "0"
     * and limit = "20" must be turned into strings by the caller. Because mb_id is sent along with
     * the plan id, the product page can differ from one member to another.
     */
    @GET("api/shop_planning_product_list.php")
    fun getPlanDetailProduct(
        @Query(value = "sp_id", encoded = true) sp_id: String,
        @Query(value = "mb_id", encoded = true) mb_id: String,
        @Query(value = "start", encoded = true) start: String,
        @Query(value = "limit", encoded = true) limit: String,
        @Query(value = "cate1", encoded = true) cate1: String,
        @Query(value = "sort", encoded = true) sort: String
    ): Flowable<Success<PlanDetailProduct>>

    /**
     * Both category calls take the same pd_type filter. This one returns a HashMap keyed by
     * String, with each key holding a list of CategoryData, while getPrimaryCategory returns a
     * flat list, so the two results cannot be handled the same way.
     */
    @GET("/api/shop_category2_list.php")
    fun getSecondCategory(
        @Query(value = "pd_type", encoded = true) pd_type: String
    ): Flowable<PrimaryCategory<HashMap<String, List<CategoryData>>>>

    /**
     * Returns a flat List<CategoryData> in the PrimaryCategory wrapper for the given pd_type. Keys
     * from this list can be matched against the keys of the map that getSecondCategory returns.
     */
    @GET("/api/shop_category1_list.php")
    fun getPrimaryCategory(
        @Query(value = "pd_type", encoded = true) pd_type: String
    ): Flowable<PrimaryCategory<List<CategoryData>>>

    //상품 리스트
    @GET("/api/shop_product_list2.php")
    fun getProduct(
        @Query(value = "mb_id", encoded = true) mb_id: String,
        @Query(value = "keyword", encoded = true) keyword: String,
        @Query(value = "start", encoded = true) start: String,
        @Query(value = "limit", encoded = true) limit: String,
        @Query(value = "cate1", encoded = true) cate1: String,
        @Query(value = "sort", encoded = true) sort: String,
        @Query(value = "filter", encoded = true) filter: String
    ): Flowable<Product<ProductData>>

    /**
     * 자동검색어 API
     */
    @GET("/api/search_real_list.php")
    fun getAutoCompleteWord(@Query(value = "keyword", encoded = true) keyword: String, @Query("mb_id") mb_id: String): Flowable<AutoCompleteWord>

    /**
     * 피드 탭 - 주목할만한 검색어 API
     */
    @GET("api/search_hit_list.php")
    fun getHitSearchWord(): Observable<HitSearchWordArray>

    /**
     * 피드 탭 - 새로운 검색어 API
     */
    @GET("/api/search_new_list.php")
    fun getNewSearchWord(
        @Query(value = "mb_id", encoded = true) mb_id: String
        , @Query(value = "limit", encoded = true) limit: String? = null
    ): Observable<NewSearchWordArray>

    /**
     * 피드 탭 - 검색어 저장
     */
    @GET("api/my_search_save.php")
    fun callKeywordSave(
        @Query(value = "mb_id", encoded = true) mb_id: String
        , @Query(value = "keyword", encoded = true) keyword: String? = null
    ): Observable<Result>

    /**
     * 피드 탭 - 검색어 삭제
     */
    @GET("/api/my_search_delete.php")
    fun callKeywordDelete(
        @Query(value = "mb_id", encoded = true) mb_id: String
        , @Query(value = "sch_keyword", encoded = true) sch_keyword: String? = null
    ): Observable<Result>

    /**
     * 개별 상품 상세 API
     */
    @GET("/api/shop_product_detail.php")
    fun getProductDetail(@Query(value = "mb_id", encoded = true) mb_id: String, @Query(value = "pd_id", encoded = true) pd_id: String): Flowable<ProductDetailResult>


    /**
     * 개별 상품 좋아요 API
     */
    @GET("/api/shop_like_insert.php")
    fun callProductLike(
        @Query(value = "mb_id", encoded = true) mb_id: String,
        @Query(value = "pd_id", encoded = true) pd_id: String
    ): Flowable<Result>

    /**
     * 개별 상품 좋아요 취소 API
     */
    @GET("/api/shop_like_delete.php")
    fun callProductLikeCancle(
        @Query(value = "mb_id", encoded = true) mb_id: String,
        @Query(value = "pd_id", encoded = true) pd_id: String
    ): Flowable<Result>

    /** 미디어 스트림 API 서비스 */

    /**
     * 미디어 스트림 피드 업로드
     */
    @Multipart
    @POST("/feed/feed_update.php")
    fun setGalleryFeedUpload(
        @Query(value = "mb_id", encoded = true) mb_id: String,
        @Query(value = "fd_category", encoded = true) fd_category: String,
        @Query(value = "fd_subject", encoded = true) fd_subject: String,
        @Query(value = "fd_content", encoded = true) fd_content: String,
        @Query(value = "fd_hash_tag", encoded = true) fd_hash_tag: String,
        @Part parts: List<MultipartBody.Part>
    ): Observable<Success<UploadResponse>>

    /**
     * 제품 스트림 피드 업로드
     */
    @POST("/feed/feed_update.php")
    fun setShopFeedUpload(
        @Query(value = "mb_id", encoded = true) mb_id: String,
        @Query(value = "fd_category", encoded = true) fd_category: String,
        @Query(value = "fd_subject", encoded = true) fd_subject: String,
        @Query(value = "fd_content", encoded = true) fd_content: String,
        @Query(value = "fd_hash_tag", encoded = true) fd_hash_tag: String,
        @Query(value = "pd_id", encoded = true) pd_id: String
    ): Observable<Success<UploadResponse>>

    /**
     * 디자인 스트림 피드 업로드
     */
    @POST("/feed/feed_update.php")
    fun setDesignUpload(
        @Query(value = "mb_id", encoded = true) mb_id: String,
        @Query(value = "fd_category", encoded = true) fd_category: String,
        @Query(value = "fd_subject", encoded = true) fd_subject: String,
        @Query(value = "fd_content", encoded = true) fd_content: String,
        @Query(value = "fd_hash_tag", encoded = true) fd_hash_tag: String,
        @Query(value = "design_it_id", encoded = true) design_it_id: String
    ): Observable<Success<UploadResponse>>

    /**
     * 스트림 피드 수정하기
     */
    @POST("/feed/feed_update.php")
    fun setFeedEditUpload(
        @Query(value = "mb_id", encoded = true) mb_id: String,
        @Query(value = "fd_id", encoded = true) fd_id: String,
        @Query(value = "fd_subject", encoded = true) fd_subject: String,
        @Query(value = "fd_content", encoded = true) fd_content: String,
        @Query(value = "fd_hash_tag", encoded = true) fd_hash_tag: String
    ): Observable<Success<UploadResponse>>

    /**
     * 스트림 피드 삭제하기
     */
    @POST("feed/feed_delete.php")
    fun setFeedDelete(
        @Query(value = "mb_id", encoded = true) mb_id: String,
        @Query(value = "fd_id", encoded = true) fd_id: String
    ): Observable<FeedDeleteResponse>

    /**
     * 스트림 피드 상세보기
     */
    @GET("/feed/feed_detail.php")
    fun getFeedItem(
        @Query("fd_id") fd_id: String,
        @Query("mb_id") mb_id: String? = null
    ): Observable<Success<FeedItem>>

    /**
     * 스트림 피드 신고하기
     */
    @POST("feed/feed_report.php")
    fun setReportFeed(
        @Query(value = "mb_id", encoded = true) mb_id: String,
        @Query(value = "fd_id", encoded = true) fd_id: String,
        @Query(value = "rp_category", encoded = true) rp_category: String,
        @Query(value = "rp_content", encoded = true) rp_content: String
    ): Observable<Success<ReportFeedResponse>>

    /**
     * 스트림 피드 상세보기
     */
    @GET("/feed/feed_detail.php")
    fun getFeedDetail(
        @Query("fd_id") fd_id: String,
        @Query("mb_id") mb_id: String? = null
    ): Observable<Success<FeedDetail>>

    /**
     * 스트림 피드 댓글 등록하기
     */
    @POST("feed/feed_comment_insert.php")
    fun setCommentInsert(
        @Query(value = "mb_id", encoded = true) mb_id: String,
        @Query(value = "fd_id", encoded = true) fd_id: String,
        @Query(value = "cm_parent_id", encoded = true) cm_parent_id: String = "0",
        @Query(value = "cm_comment", encoded = true) cm_comment: String
    ): Observable<Success<CommentInsertResponse>>

    /**
     * 스트림 피드 댓글 삭제하기
     */
    @POST("feed/feed_comment_delete.php")
    fun setCommentDelete(
        @Query(value = "mb_id", encoded = true) mb_id: String,
        @Query(value = "cm_id", encoded = true) cm_id: String
    ): Observable<FeedDeleteResponse>

    /**
     * 스트림 피드 댓글 신고하기
     */
    @POST("feed/feed_comment_report.php")
    fun setReportComment(
        @Query(value = "mb_id", encoded = true) mb_id: String,
        @Query(value = "cm_id", encoded = true) cm_id: String,
        @Query(value = "rp_category", encoded = true) rp_category: String,
        @Query(value = "rp_content", encoded = true) rp_content: String
    ): Observable<Success<ReportFeedResponse>>

    /**
     * 스트림 피드 좋아요 하기
     */
    @GET("feed/feed_like.php")
    fun callFeedLike(
        @Query(value = "mb_id", encoded = true) mb_id: String,
        @Query("fd_id") fd_id: String
    ): Observable<Success<String>>

    /**
     * 스트림 피드 좋아요 취소하기
     */
    @GET("feed/feed_cancel_like.php")
    fun callFeedLikeCancel(
        @Query(value = "mb_id", encoded = true) mb_id: String,
        @Query("fd_id") fd_id: String
    ): Observable<Success<String>>

    /**
     * User Profile API
     */
    @GET("api/my_profile.php")
    fun getUserProfile(@Query("user_id") user_id: String): Observable<UserData<UserProfile>>

    /**
     * Design API
     */
    @GET("/api/shop_design_list.php")
    fun getShopDesign(
        @Query(value = "mb_id", encoded = true) mb_id: String,
        @Query(value = "limit", encoded = true) limit: String = "20",
        @Query(value = "last_it_id", encoded = true) last_it_id: String
    ): Observable<Design<ShopDesign>>

    /**
     * Kotlin fills in the defaults before Retrofit sees the call: status 1, start "0" and limit
     * "20". A user_id left as null is left out of the URL entirely, because Retrofit skips null
     * query values. This shares its endpoint with myProductList, but here status is an Int and the
     * result is an Observable.
     */
    @GET("/api/shop_product_list.php")
    fun getShopProduct(
        @Query(value = "user_id", encoded = true) user_id: String? = null,
        @Query(value = "status", encoded = true) status: Int? = 1,
        @Query(value = "start", encoded = true) start: String = "0",
        @Query(value = "limit", encoded = true) limit: String = "20"
    ): Observable<Product<ShopProduct>>

    /**
     * Takes only search_id and no viewer id. It hits the same endpoint with the same argument as
     * getMyPageFollowCount; the two differ only in returning an Observable or a Flowable.
     */
    @GET("/feed/feed_follow_count.php")
    fun getFollowCount(
        @Query(value = "search_id", encoded = true) search_id: String
    ): Observable<Success<FollowCount>>

    /**
     * Sends both mb_id and search_id to the server. It returns an ArrayList inside Success, so
     * callers get a mutable list they can change in place after a follow or unfollow.
     */
    @GET("/feed/feed_follower_list.php")
    fun getFollowerList(
        @Query(value = "mb_id", encoded = true) mb_id: String,
        @Query(value = "search_id", encoded = true) search_id: String
    ): Observable<Success<ArrayList<FollowData>>>

    /**
     * Matches getFollowerList in its arguments and result type and calls the following-list script
     * instead. An adapter can therefore show either list from the same FollowData rows.
     */
    @GET("/feed/feed_following_list.php")
    fun getFollowingList(
        @Query(value = "mb_id", encoded = true) mb_id: String,
        @Query(value = "search_id", encoded = true) search_id: String
    ): Observable<Success<ArrayList<FollowData>>>

    /**
     * Loads comments for one feed id and sends no member id. The CommentList rows it returns are
     * the same type that getProductComment returns for products.
     */
    @GET("feed/feed_comment_list.php")
    fun getCommentList(
        @Query(value = "fd_id", encoded = true) fd_id: String
    ): Observable<Success<List<CommentList>>>

    /**
     * 개별 상품 댓글 달기
     */
    @POST("api/product_comment_insert.php")
    fun setProductCommentInsert(
        @Query(value = "mb_id", encoded = true) mb_id: String,
        @Query(value = "pd_id", encoded = true) pd_id: String,
        @Query(value = "cm_parent_id", encoded = true) cm_parent_id: String = "0",
        @Query(value = "cm_comment", encoded = true) cm_comment: String
    ): Flowable<Success<CommentInsertResponse>>

    /**
     * 개별 상품 댓글 삭제
     */
    @POST("api/product_comment_delete.php")
    fun setProductCommentDelete(
        @Query(value = "mb_id", encoded = true) mb_id: String,
        @Query(value = "cm_id", encoded = true) cm_id: String
    ): Flowable<FeedDeleteResponse>

    /**
     * 개별 상품 댓글 GET
     */
    @GET("api/product_comment_list.php")
    fun getProductComment(
        @Query(value = "pd_id", encoded = true) pd_id: String
    ): Flowable<Success<List<CommentList>>>

    /**
     * Calls the same script as getShopProduct, but here both user_id and status are required.
     * Status goes as a String, so the caller chooses its text form, and no start or limit is sent,
     * so the server's own paging defaults apply.
     */
    @GET("/api/shop_product_list.php")
    fun myProductList(
        @Query(value = "user_id", encoded = true) user_id: String,
        @Query(value = "status", encoded = true) status: String
    ): Flowable<Product<ShopProduct>>

    /**
     * 스트림 피드 메인 리스트
     */
    @GET("feed/feed_timeline.php")
    fun getMainFeed(
        @Query(value = "mb_id", encoded = true) mb_id: String? = null,
        @Query(value = "start", encoded = true) start: String? = null,
        @Query(value = "limit", encoded = true) limit: String? = null
    ): Maybe<Success<List<FeedItem>>>

    /**
     * 스트림 피드 유저 리스트
     */
    @GET("feed/feed_list.php")
    fun getFeedList(
        @Query(value = "mb_id", encoded = true) mb_id: String? = null,
        @Query(value = "start", encoded = true) start: String? = null,
        @Query(value = "limit", encoded = true) limit: String? = null,
        @Query(value = "search_id", encoded = true) search_id: String? = null
    ): Maybe<Success<List<FeedItem>>>

    /**
     * 마이페이지 스트림 피드 유저 리스트
     */
    @GET("feed/feed_list.php")
    fun getFeedListMyPage(
        @Query(value = "mb_id", encoded = true) mb_id: String? = null,
        @Query(value = "start", encoded = true) start: String? = null,
        @Query(value = "limit", encoded = true) limit: String? = null,
        @Query(value = "search_id", encoded = true) search_id: String? = null
    ): Flowable<Success<List<FeedItem>>>

    /**
     * 해시태그 별 스트림 피드 조회
     */
    @GET("feed/feed_list_tag.php")
    fun getHashTagFeedList(
        @Query(value = "mb_id", encoded = true) mb_id: String,
        @Query(value = "start", encoded = true) start: String,
        @Query(value = "limit", encoded = true) limit: String,
        @Query(value = "tag", encoded = true) tag: String
    ):Flowable<Success<List<FeedItem>>>

    @GET("/feed/feed_search_tag.php")fun getFeedSearch(
        @Query(value = "keyword", encoded = true) keyword: String,
        @Query(value = "start", encoded = true) start: String,
        @Query(value = "limit", encoded = true) limit: String
    ): Flowable<Success<List<FeedSearchData>>>

    /**
     * Has the same keyword, start and limit contract as getFeedSearch, including the need to
     * pre-encode the keyword, but calls the nickname search script and returns PeopleSearchData
     * items.
     */
    @GET("/feed/feed_search_nickname.php")
    fun getPeopleSearch(
        @Query(value = "keyword", encoded = true) keyword: String,
        @Query(value = "start", encoded = true) start: String,
        @Query(value = "limit", encoded = true) limit: String
    ): Flowable<Success<List<PeopleSearchData>>>

    /**
     * Sends the same request as getFollowCount and differs only in returning a Flowable. Callers
     * can use it where the rest of the pipeline is built from Flowable operators.
     */
    @GET("/feed/feed_follow_count.php")
    fun getMyPageFollowCount(
        @Query(value = "search_id", encoded = true) search_id: String
    ): Flowable<Success<FollowCount>>

    /**
     * Uses a GET request although it changes follow state, so mb_id and follow_mb_id both travel
     * in the query string. The result is parsed as FollowAndUnFollow, the same type callUnFollow
     * returns.
     */
    @GET("/feed/feed_follow.php")
    fun callFollow(@Query(value = "mb_id", encoded = true) mb_id: String, @Query(value = "follow_mb_id", encoded = true) follow_mb_id: String): Observable<FollowAndUnFollow>

    /**
     * Mirrors callFollow in its parameters and response type and calls the unfollow script.
     * Because the shapes match, a toggle can pick either method and share the same result
     * handling.
     */
    @GET("/feed/feed_unfollow.php")
    fun callUnFollow(@Query(value = "mb_id", encoded = true) mb_id: String, @Query(value = "follow_mb_id", encoded = true) follow_mb_id: String): Observable<FollowAndUnFollow>

    /**
     * 유저 스트림 피드 알림 내역 리스트
     */
    @GET("feed/feed_notification_list.php")
    fun getNotiList(
        @Query(value = "mb_id", encoded = true) mb_id: String,
        @Query(value = "start", encoded = true) start: String,
        @Query(value = "limit", encoded = true) limit: String
    ): Maybe<Success<List<NotiItem>>>

    /**
     * The Kotlin names userId and productId map to the server's mb_id and pd_id keys. Both default
     * to null, and null query values are not sent, so a call with no arguments produces a bare
     * request. The answer comes back as a BooleanResult inside a Flowable.
     */
    @GET("member/action.checkOrderedProduct.php")
    fun isOrderedProduct(
        @Query(value = "mb_id", encoded = true) userId: String? = null
        , @Query(value = "pd_id", encoded = true) productId: String? = null
    ): Flowable<BooleanResult>
}
