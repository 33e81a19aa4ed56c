package com.soldelor.makers.data.utils

import b.a.d_2
import b.a.h_2
import b.a.k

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

import d.w

import f.c.f_2
import f.c.l
import f.c.o
import f.c.q
import f.c.t

import java.util.ArrayList
import java.util.HashMap

/**
 * Each method ties one server script path to a typed response. Several scripts back more than one
 * method: feed_update.php serves gallery, shop, design and edit uploads, told apart only by which
 * fields are sent. So a change to one of those parameter lists must match what that script expects
 * for that case. Kotlin defaults declared here, such as cm_parent_id "0" for comment inserts,
 * apply to every caller that omits the argument.
 */
interface MakersApiService {

    /**
     * Takes only mb_id; the badge count is per member.
     */
    @f_2(a = "api/shop_cart_count.php")
    fun getCartBadgeCount(@t(a = "mb_id", b = true) mb_id: String): k<CartBadgeCount>

    /**
     * No parameters; the script decides which events are current.
     */
    @f_2(a = "api/shop_current_event_list.php")
    fun getEventList(): d_2<Success<List<EventData>>>

    /**
     * No parameters; the script decides which plans are current.
     */
    @f_2(a = "api/shop_current_planning_list.php")
    fun getPlanList(): d_2<Success<List<PlanData>>>

    /**
     * No parameters; the script decides which banners are current.
     */
    @f_2(a = "api/shop_current_banner_list.php")
    fun getBannerList(): d_2<Success<List<BannerData>>>

    /**
     * Looks up a single event by ev_id.
     */
    @f_2(a = "api/shop_event_detail.php")
    fun getEventDetail(@t(a = "ev_id", b = true) ev_id: String): d_2<Success<EventDetail>>

    /**
     * Looks up a single plan by sp_id. Its product list is fetched separately through
     * getPlanDetailProduct.
     */
    @f_2(a = "api/shop_planning_detail.php")
    fun getPlanDetail(@t(a = "sp_id", b = true) sp_id: String): d_2<Success<PlanDetail>>

    /**
     * All paging, category and sort values are Strings. Callers convert numbers before the call,
     * for example start "0" and limit "20".
     */
    @f_2(a = "api/shop_planning_product_list.php")
    fun getPlanDetailProduct(
        @t(a = "sp_id", b = true) sp_id: String,
        @t(a = "mb_id", b = true) mb_id: String,
        @t(a = "start", b = true) start: String,
        @t(a = "limit", b = true) limit: String,
        @t(a = "cate1", b = true) cate1: String,
        @t(a = "sort", b = true) sort: String
    ): d_2<Success<PlanDetailProduct>>

    /**
     * Unlike getPrimaryCategory, the payload here is a map from a String key to a list of
     * CategoryData, not a flat list.
     */
    @f_2(a = "/api/shop_category2_list.php")
    fun getSecondCategory(
        @t(a = "pd_type", b = true) pd_type: String
    ): d_2<PrimaryCategory<HashMap<String, List<CategoryData>>>>

    /**
     * Returns a flat list of CategoryData for the given pd_type.
     */
    @f_2(a = "/api/shop_category1_list.php")
    fun getPrimaryCategory(
        @t(a = "pd_type", b = true) pd_type: String
    ): d_2<PrimaryCategory<List<CategoryData>>>

    //상품 리스트
    @f_2(a = "/api/shop_product_list2.php")
    fun getProduct(
        @t(a = "mb_id", b = true) mb_id: String,
        @t(a = "keyword", b = true) keyword: String,
        @t(a = "start", b = true) start: String,
        @t(a = "limit", b = true) limit: String,
        @t(a = "cate1", b = true) cate1: String,
        @t(a = "sort", b = true) sort: String,
        @t(a = "filter", b = true) filter: String
    ): d_2<Product<ProductData>>

    /**
     * 자동검색어 API
     */
    @f_2(a = "/api/search_real_list.php")
    fun getAutoCompleteWord(@t(a = "keyword", b = true) keyword: String, @t(a = "mb_id") mb_id: String): d_2<AutoCompleteWord>

    /**
     * 피드 탭 - 주목할만한 검색어 API
     */
    @f_2(a = "api/search_hit_list.php")
    fun getHitSearchWord(): k<HitSearchWordArray>

    /**
     * 피드 탭 - 새로운 검색어 API
     */
    @f_2(a = "/api/search_new_list.php")
    fun getNewSearchWord(
        @t(a = "mb_id", b = true) mb_id: String
        , @t(a = "limit", b = true) limit: String? = null
    ): k<NewSearchWordArray>

    /**
     * 피드 탭 - 검색어 저장
     */
    @f_2(a = "api/my_search_save.php")
    fun callKeywordSave(
        @t(a = "mb_id", b = true) mb_id: String
        , @t(a = "keyword", b = true) keyword: String? = null
    ): k<Result>

    /**
     * 피드 탭 - 검색어 삭제
     */
    @f_2(a = "/api/my_search_delete.php")
    fun callKeywordDelete(
        @t(a = "mb_id", b = true) mb_id: String
        , @t(a = "sch_keyword", b = true) sch_keyword: String? = null
    ): k<Result>

    /**
     * 개별 상품 상세 API
     */
    @f_2(a = "/api/shop_product_detail.php")
    fun getProductDetail(@t(a = "mb_id", b = true) mb_id: String, @t(a = "pd_id", b = true) pd_id: String): d_2<ProductDetailResult>


    /**
     * 개별 상품 좋아요 API
     */
    @f_2(a = "/api/shop_like_insert.php")
    fun callProductLike(
        @t(a = "mb_id", b = true) mb_id: String,
        @t(a = "pd_id", b = true) pd_id: String
    ): d_2<Result>

    /**
     * 개별 상품 좋아요 취소 API
     */
    @f_2(a = "/api/shop_like_delete.php")
    fun callProductLikeCancle(
        @t(a = "mb_id", b = true) mb_id: String,
        @t(a = "pd_id", b = true) pd_id: String
    ): d_2<Result>

    /** 미디어 스트림 API 서비스 */

    /**
     * 미디어 스트림 피드 업로드
     */
    @l
    @o(a = "/feed/feed_update.php")
    fun setGalleryFeedUpload(
        @t(a = "mb_id", b = true) mb_id: String,
        @t(a = "fd_category", b = true) fd_category: String,
        @t(a = "fd_subject", b = true) fd_subject: String,
        @t(a = "fd_content", b = true) fd_content: String,
        @t(a = "fd_hash_tag", b = true) fd_hash_tag: String,
        @q parts: List<w.b_2>
    ): k<Success<UploadResponse>>

    /**
     * 제품 스트림 피드 업로드
     */
    @o(a = "/feed/feed_update.php")
    fun setShopFeedUpload(
        @t(a = "mb_id", b = true) mb_id: String,
        @t(a = "fd_category", b = true) fd_category: String,
        @t(a = "fd_subject", b = true) fd_subject: String,
        @t(a = "fd_content", b = true) fd_content: String,
        @t(a = "fd_hash_tag", b = true) fd_hash_tag: String,
        @t(a = "pd_id", b = true) pd_id: String
    ): k<Success<UploadResponse>>

    /**
     * 디자인 스트림 피드 업로드
     */
    @o(a = "/feed/feed_update.php")
    fun setDesignUpload(
        @t(a = "mb_id", b = true) mb_id: String,
        @t(a = "fd_category", b = true) fd_category: String,
        @t(a = "fd_subject", b = true) fd_subject: String,
        @t(a = "fd_content", b = true) fd_content: String,
        @t(a = "fd_hash_tag", b = true) fd_hash_tag: String,
        @t(a = "design_it_id", b = true) design_it_id: String
    ): k<Success<UploadResponse>>

    /**
     * 스트림 피드 수정하기
     */
    @o(a = "/feed/feed_update.php")
    fun setFeedEditUpload(
        @t(a = "mb_id", b = true) mb_id: String,
        @t(a = "fd_id", b = true) fd_id: String,
        @t(a = "fd_subject", b = true) fd_subject: String,
        @t(a = "fd_content", b = true) fd_content: String,
        @t(a = "fd_hash_tag", b = true) fd_hash_tag: String
    ): k<Success<UploadResponse>>

    /**
     * 스트림 피드 삭제하기
     */
    @o(a = "feed/feed_delete.php")
    fun setFeedDelete(
        @t(a = "mb_id", b = true) mb_id: String,
        @t(a = "fd_id", b = true) fd_id: String
    ): k<FeedDeleteResponse>

    /**
     * 스트림 피드 상세보기
     */
    @f_2(a = "/feed/feed_detail.php")
    fun getFeedItem(
        @t(a = "fd_id") fd_id: String,
        @t(a = "mb_id") mb_id: String? = null
    ): k<Success<FeedItem>>

    /**
     * 스트림 피드 신고하기
     */
    @o(a = "feed/feed_report.php")
    fun setReportFeed(
        @t(a = "mb_id", b = true) mb_id: String,
        @t(a = "fd_id", b = true) fd_id: String,
        @t(a = "rp_category", b = true) rp_category: String,
        @t(a = "rp_content", b = true) rp_content: String
    ): k<Success<ReportFeedResponse>>

    /**
     * 스트림 피드 상세보기
     */
    @f_2(a = "/feed/feed_detail.php")
    fun getFeedDetail(
        @t(a = "fd_id") fd_id: String,
        @t(a = "mb_id") mb_id: String? = null
    ): k<Success<FeedDetail>>

    /**
     * 스트림 피드 댓글 등록하기
     */
    @o(a = "feed/feed_comment_insert.php")
    fun setCommentInsert(
        @t(a = "mb_id", b = true) mb_id: String,
        @t(a = "fd_id", b = true) fd_id: String,
        @t(a = "cm_parent_id", b = true) cm_parent_id: String = "0",
        @t(a = "cm_comment", b = true) cm_comment: String
    ): k<Success<CommentInsertResponse>>

    /**
     * 스트림 피드 댓글 삭제하기
     */
    @o(a = "feed/feed_comment_delete.php")
    fun setCommentDelete(
        @t(a = "mb_id", b = true) mb_id: String,
        @t(a = "cm_id", b = true) cm_id: String
    ): k<FeedDeleteResponse>

    /**
     * 스트림 피드 댓글 신고하기
     */
    @o(a = "feed/feed_comment_report.php")
    fun setReportComment(
        @t(a = "mb_id", b = true) mb_id: String,
        @t(a = "cm_id", b = true) cm_id: String,
        @t(a = "rp_category", b = true) rp_category: String,
        @t(a = "rp_content", b = true) rp_content: String
    ): k<Success<ReportFeedResponse>>

    /**
     * 스트림 피드 좋아요 하기
     */
    @f_2(a = "feed/feed_like.php")
    fun callFeedLike(
        @t(a = "mb_id", b = true) mb_id: String,
        @t(a = "fd_id") fd_id: String
    ): k<Success<String>>

    /**
     * 스트림 피드 좋아요 취소하기
     */
    @f_2(a = "feed/feed_cancel_like.php")
    fun callFeedLikeCancel(
        @t(a = "mb_id", b = true) mb_id: String,
        @t(a = "fd_id") fd_id: String
    ): k<Success<String>>

    /**
     * User Profile API
     */
    @f_2(a = "api/my_profile.php")
    fun getUserProfile(@t(a = "user_id") user_id: String): k<UserData<UserProfile>>

    /**
     * Design API
     */
    @f_2(a = "/api/shop_design_list.php")
    fun getShopDesign(
        @t(a = "mb_id", b = true) mb_id: String,
        @t(a = "limit", b = true) limit: String = "20",
        @t(a = "last_it_id", b = true) last_it_id: String
    ): k<Design<ShopDesign>>

    /**
     * Shares shop_product_list.php with myProductList below but declares status as Int defaulting
     * to 1, while myProductList sends it as a String with no default. A change to the endpoint's
     * parameters has to be made in both places. Paging defaults are start "0" and limit "20", so a
     * call with no arguments asks for the first 20 rows.
     */
    @f_2(a = "/api/shop_product_list.php")
    fun getShopProduct(
        @t(a = "user_id", b = true) user_id: String? = null,
        @t(a = "status", b = true) status: Int? = 1,
        @t(a = "start", b = true) start: String = "0",
        @t(a = "limit", b = true) limit: String = "20"
    ): k<Product<ShopProduct>>

    /**
     * Same path and parameter as getMyPageFollowCount; only the response wrapper differs. Keep
     * both in step if the script's response changes.
     */
    @f_2(a = "/feed/feed_follow_count.php")
    fun getFollowCount(
        @t(a = "search_id", b = true) search_id: String
    ): k<Success<FollowCount>>

    /**
     * Needs both mb_id and search_id; search_id names the profile whose followers are listed. The
     * list comes back as an ArrayList, not a read-only List.
     */
    @f_2(a = "/feed/feed_follower_list.php")
    fun getFollowerList(
        @t(a = "mb_id", b = true) mb_id: String,
        @t(a = "search_id", b = true) search_id: String
    ): k<Success<ArrayList<FollowData>>>

    /**
     * Same parameters and response shape as getFollowerList; only the path differs.
     */
    @f_2(a = "/feed/feed_following_list.php")
    fun getFollowingList(
        @t(a = "mb_id", b = true) mb_id: String,
        @t(a = "search_id", b = true) search_id: String
    ): k<Success<ArrayList<FollowData>>>

    /**
     * No paging parameters are sent, so whatever the script returns for fd_id arrives in one
     * response.
     */
    @f_2(a = "feed/feed_comment_list.php")
    fun getCommentList(
        @t(a = "fd_id", b = true) fd_id: String
    ): k<Success<List<CommentList>>>

    /**
     * 개별 상품 댓글 달기
     */
    @o(a = "api/product_comment_insert.php")
    fun setProductCommentInsert(
        @t(a = "mb_id", b = true) mb_id: String,
        @t(a = "pd_id", b = true) pd_id: String,
        @t(a = "cm_parent_id", b = true) cm_parent_id: String = "0",
        @t(a = "cm_comment", b = true) cm_comment: String
    ): d_2<Success<CommentInsertResponse>>

    /**
     * 개별 상품 댓글 삭제
     */
    @o(a = "api/product_comment_delete.php")
    fun setProductCommentDelete(
        @t(a = "mb_id", b = true) mb_id: String,
        @t(a = "cm_id", b = true) cm_id: String
    ): d_2<FeedDeleteResponse>

    /**
     * 개별 상품 댓글 GET
     */
    @f_2(a = "api/product_comment_list.php")
    fun getProductComment(
        @t(a = "pd_id", b = true) pd_id: String
    ): d_2<Success<List<CommentList>>>

    /**
     * Same path as getShopProduct but with user_id and status required. A caller must always state
     * which user and which status it wants, instead of relying on defaults.
     */
    @f_2(a = "/api/shop_product_list.php")
    fun myProductList(
        @t(a = "user_id", b = true) user_id: String,
        @t(a = "status", b = true) status: String
    ): d_2<Product<ShopProduct>>

    /**
     * 스트림 피드 메인 리스트
     */
    @f_2(a = "feed/feed_timeline.php")
    fun getMainFeed(
        @t(a = "mb_id", b = true) mb_id: String? = null,
        @t(a = "start", b = true) start: String? = null,
        @t(a = "limit", b = true) limit: String? = null
    ): h_2<Success<List<FeedItem>>>

    /**
     * 스트림 피드 유저 리스트
     */
    @f_2(a = "feed/feed_list.php")
    fun getFeedList(
        @t(a = "mb_id", b = true) mb_id: String? = null,
        @t(a = "start", b = true) start: String? = null,
        @t(a = "limit", b = true) limit: String? = null,
        @t(a = "search_id", b = true) search_id: String? = null
    ): h_2<Success<List<FeedItem>>>

    /**
     * 마이페이지 스트림 피드 유저 리스트
     */
    @f_2(a = "feed/feed_list.php")
    fun getFeedListMyPage(
        @t(a = "mb_id", b = true) mb_id: String? = null,
        @t(a = "start", b = true) start: String? = null,
        @t(a = "limit", b = true) limit: String? = null,
        @t(a = "search_id", b = true) search_id: String? = null
    ): d_2<Success<List<FeedItem>>>

    /**
     * 해시태그 별 스트림 피드 조회
     */
    @f_2(a = "feed/feed_list_tag.php")
    fun getHashTagFeedList(
        @t(a = "mb_id", b = true) mb_id: String,
        @t(a = "start", b = true) start: String,
        @t(a = "limit", b = true) limit: String,
        @t(a = "tag", b = true) tag: String
    ):d_2<Success<List<FeedItem>>>

    /**
     * The annotation shares the line with the declaration. The search is by tag, with start and
     * limit passed as strings, so callers format paging numbers themselves.
     */
    @f_2(a = "/feed/feed_search_tag.php")fun getFeedSearch(
        @t(a = "keyword", b = true) keyword: String,
        @t(a = "start", b = true) start: String,
        @t(a = "limit", b = true) limit: String
    ): d_2<Success<List<FeedSearchData>>>

    /**
     * Searches people by nickname. Paging works as in getFeedSearch, with string start and limit.
     */
    @f_2(a = "/feed/feed_search_nickname.php")
    fun getPeopleSearch(
        @t(a = "keyword", b = true) keyword: String,
        @t(a = "start", b = true) start: String,
        @t(a = "limit", b = true) limit: String
    ): d_2<Success<List<PeopleSearchData>>>

    /**
     * Duplicate of getFollowCount with a different response wrapper, for callers that need this
     * wrapper type.
     */
    @f_2(a = "/feed/feed_follow_count.php")
    fun getMyPageFollowCount(
        @t(a = "search_id", b = true) search_id: String
    ): d_2<Success<FollowCount>>

    /**
     * Follow and unfollow take the same two ids and return the same FollowAndUnFollow type.
     * Swapping which script a caller hits flips the relationship without a compile error.
     */
    @f_2(a = "/feed/feed_follow.php")
    fun callFollow(@t(a = "mb_id", b = true) mb_id: String, @t(a = "follow_mb_id", b = true) follow_mb_id: String): k<FollowAndUnFollow>

    /**
     * Counterpart of callFollow. Only the path differs.
     */
    @f_2(a = "/feed/feed_unfollow.php")
    fun callUnFollow(@t(a = "mb_id", b = true) mb_id: String, @t(a = "follow_mb_id", b = true) follow_mb_id: String): k<FollowAndUnFollow>

    /**
     * 유저 스트림 피드 알림 내역 리스트
     */
    @f_2(a = "feed/feed_notification_list.php")
    fun getNotiList(
        @t(a = "mb_id", b = true) mb_id: String,
        @t(a = "start", b = true) start: String,
        @t(a = "limit", b = true) limit: String
    ): h_2<Success<List<NotiItem>>>

    /**
     * The Kotlin names userId and productId differ from the wire names mb_id and pd_id. Renaming
     * the parameters is harmless, but the names in the annotations must stay as they are. Both
     * default to null, so a call can be written without arguments even though the check is about
     * one member and one product.
     */
    @f_2(a = "member/action.checkOrderedProduct.php")
    fun isOrderedProduct(
        @t(a = "mb_id", b = true) userId: String? = null
        , @t(a = "pd_id", b = true) productId: String? = null
    ): d_2<BooleanResult>
}
