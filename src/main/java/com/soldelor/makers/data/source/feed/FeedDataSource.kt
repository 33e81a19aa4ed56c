/*
 * Declares reactive operations for reading feeds, shop designs and products, comments and
 * notifications, and for liking, reporting, deleting, editing and uploading feed content. Most
 * results arrive wrapped in Success, but the shop queries return Design or Product wrappers and
 * the three delete calls return FeedDeleteResponse directly. The stream type varies by call: the
 * main, keyword and notification lists use Maybe; the my-page, hashtag and product-comment calls
 * use Flowable; the rest use Observable. Paging values and sizes pass as strings, with defaults
 * only where declared.
 */
package com.soldelor.makers.data.source.feed

import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import com.soldelor.makers.data.Success
import com.soldelor.makers.data.source.feed.dto.CommentInsertResponse
import com.soldelor.makers.data.source.feed.dto.CommentList
import com.soldelor.makers.data.source.feed.dto.FeedDeleteResponse
import com.soldelor.makers.data.source.feed.dto.FeedDetail
import com.soldelor.makers.data.source.feed.dto.FeedItem
import com.soldelor.makers.data.source.feed.dto.NotiItem
import com.soldelor.makers.data.source.feed.dto.ReportFeedResponse
import com.soldelor.makers.data.source.feed.dto.UploadResponse
import com.soldelor.makers.data.source.user.dto.Design
import com.soldelor.makers.data.source.user.dto.Product
import com.soldelor.makers.data.source.user.dto.ShopDesign
import com.soldelor.makers.data.source.user.dto.ShopProduct
import okhttp3.MultipartBody

interface FeedDataSource {
    fun getFeedItem(feedId:String,userId: String?=null):Observable<Success<FeedItem>>

    /**
     * page and size are strings that default to null, and the Maybe result can complete with no
     * value instead of emitting one list.
     */
    fun getMainFeed(userId: String?=null, page:String?=null,size:String?=null):Maybe<Success<List<FeedItem>>>

    /**
     * Only shopId is required; size defaults to "20" and page to null.
     */
    fun getShopDesign(shopId:String, size: String="20",page:String?=null):Observable<Design<ShopDesign>>

    /**
     * A call with shopId alone uses type 1, sort "0" and size "4".
     */
    fun getShopProduct(shopId: String,type:Int=1,sort: String="0", size: String="4"):Observable<Product<ShopProduct>>

    fun getFeedList(userId: String?=null, page:String?=null,size:String?=null,keyword:String?=null):Maybe<Success<List<FeedItem>>>
    /**
     * Takes the same parameters as getFeedList but returns Flowable rather than Maybe.
     */
    fun getFeedListMyPage(userId: String?=null, page:String?=null,size:String?=null,keyword:String?=null):Flowable<Success<List<FeedItem>>>
    fun getFeedDetail(feedId:String,userId: String?=null):Observable<Success<FeedDetail>>
    fun callFeedLike(feedId: String,userId: String):Observable<Success<String>>
    fun callFeedLikeCancel(feedId:String,userId: String):Observable<Success<String>>

    /**
     * Unlike getFeedList, page and tag must be given, and userId and size, though nullable, have
     * no defaults, so callers pass null explicitly.
     */
    fun getHashTagFeedList(userId:String?,page: String,size: String?,tag:String):Flowable<Success<List<FeedItem>>>

    fun getFeedCommentList(feedId: String): Observable<Success<List<CommentList>>>

    /**
     * Because userId follows the defaulted parentId, a caller keeping parentId at "0" must pass
     * userId by name, as in setFeedCommentInsert(id, text, userId = uid).
     */
    fun setFeedCommentInsert(feedId:String,content:String,parentId:String="0",userId: String):Observable<Success<CommentInsertResponse>>
    /**
     * Mirrors setFeedCommentInsert for products and shares its parentId default of "0", but
     * returns Flowable rather than Observable.
     */
    fun setProductCommentInsert(productId:String,content:String,parentId:String="0",userId: String):Flowable<Success<CommentInsertResponse>>
    /**
     * reason is required while extra is nullable with no default, so a report without extra passes
     * null; setReportFeed below takes the same shape for a feed.
     */
    fun setReportComment(commentId:String,userId:String,reason:String,extra:String?):Observable<Success<ReportFeedResponse>>
    fun setReportFeed(feedId:String,userId:String,reason:String,extra:String?):Observable<Success<ReportFeedResponse>>

    /**
     * The delete result comes back as FeedDeleteResponse without a Success wrapper; the product
     * variant on the next line uses Flowable instead.
     */
    fun setCommentDelete(commentId: String,userId: String):Observable<FeedDeleteResponse>
    fun setProductCommentDelete(commentId: String,userId: String):Flowable<FeedDeleteResponse>
    fun setFeedDelete(feedId: String, userId: String):Observable< FeedDeleteResponse>

    /**
     * Unlike the feed reads, userId is required here; page and size still default to null.
     */
    fun getNotiList(userId: String, page: String?=null, size: String?=null):Maybe<Success<List<NotiItem>>>

    fun setFeedEditUpload(feedId: String,userId: String,title:String,content: String,tag:String):Observable<Success<UploadResponse>>

    fun getProductCommentList(productId: String):Flowable<Success<List<CommentList>>>

    /**
     * The text fields are plain strings while the files travel in the parts list.
     */
    fun setGalleryFeedUpload(
        userId: String,
        contents: String,
        colors: String,
        images: String,
        ids: String,
        parts: List<MultipartBody.Part>):Observable<Success<UploadResponse>>

    /**
     * Takes no multipart parts, unlike setGalleryFeedUpload; images are referred to only through
     * the images_name string.
     */
    fun setShopFeedUpload(
        userId: String,
        shopId: String,
        design_name:String,
        contents: String,
        tags: String,
        images_name: String):Observable<Success<UploadResponse>>

    /**
     * Has the same text fields as setGalleryFeedUpload plus tags, but no multipart parts.
     */
    fun setDesignUpload(
        userId: String,
        contents: String,
        colors: String,
        tags: String,
        images: String,
        ids: String):Observable<Success<UploadResponse>>

}
