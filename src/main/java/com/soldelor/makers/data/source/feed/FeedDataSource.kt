package com.soldelor.makers.data.source.feed

import b.a.d_2
import b.a.h_2
import b.a.k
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
import d.w

/**
 * Paging values travel as strings. Nullable ones may be left out, and defaults such as size "20"
 * or "4" apply only when a caller passes nothing.
 */
interface FeedDataSource {
    /**
     * userId is optional here, unlike the like, comment, report and upload calls, which require
     * it.
     */
    fun getFeedItem(feedId:String,userId: String?=null):k<Success<FeedItem>>

    fun getMainFeed(userId: String?=null, page:String?=null,size:String?=null):h_2<Success<List<FeedItem>>>

    fun getShopDesign(shopId:String, size: String="20",page:String?=null):k<Design<ShopDesign>>

    fun getShopProduct(shopId: String,type:Int=1,sort: String="0", size: String="4"):k<Product<ShopProduct>>

    fun getFeedList(userId: String?=null, page:String?=null,size:String?=null,keyword:String?=null):h_2<Success<List<FeedItem>>>
    /**
     * Takes the same parameters as getFeedList but returns d_2 rather than h_2.
     */
    fun getFeedListMyPage(userId: String?=null, page:String?=null,size:String?=null,keyword:String?=null):d_2<Success<List<FeedItem>>>
    fun getFeedDetail(feedId:String,userId: String?=null):k<Success<FeedDetail>>
    fun callFeedLike(feedId: String,userId: String):k<Success<String>>
    fun callFeedLikeCancel(feedId:String,userId: String):k<Success<String>>

    fun getHashTagFeedList(tag:String,userId:String,page: String,size: String):d_2<Success<List<FeedItem>>>

    fun getFeedCommentList(feedId: String): k<Success<List<CommentList>>>

    fun setFeedCommentInsert(feedId:String,content:String,parentId:String="0",userId: String):k<Success<CommentInsertResponse>>
    /**
     * Mirrors setFeedCommentInsert for products and shares its parentId default of "0", but
     * returns d_2 rather than k.
     */
    fun setProductCommentInsert(productId:String,content:String,parentId:String="0",userId: String):d_2<Success<CommentInsertResponse>>
    /**
     * extra is nullable, so a report may carry only a reason.
     */
    fun setReportComment(commentId:String,userId:String,reason:String,extra:String?):k<Success<ReportFeedResponse>>
    fun setReportFeed(feedId:String,userId:String,reason:String,extra:String?):k<Success<ReportFeedResponse>>

    /**
     * Delete results come back as FeedDeleteResponse directly, not wrapped in Success like the
     * other calls.
     */
    fun setCommentDelete(commentId: String,userId: String):k<FeedDeleteResponse>
    fun setProductCommentDelete(commentId: String,userId: String):d_2<FeedDeleteResponse>
    fun setFeedDelete(feedId: String, userId: String):k< FeedDeleteResponse>

    fun getNotiList(userId: String, page: String?=null, size: String?=null):h_2<Success<List<NotiItem>>>

    fun setFeedEditUpload(feedId: String,userId: String,title:String,content: String,tag:String):k<Success<UploadResponse>>

    fun getProductCommentList(productId: String):d_2<Success<List<CommentList>>>

    /**
     * Only this upload takes a parts list. The shop and design uploads pass images as plain
     * strings.
     */
    fun setGalleryFeedUpload(
        userId: String,
        contents: String,
        colors: String,
        images: String,
        ids: String,
        parts: List<w.b_2>):k<Success<UploadResponse>>

    fun setShopFeedUpload(
        userId: String,
        shopId: String,
        design_name:String,
        contents: String,
        tags: String,
        images_name: String):k<Success<UploadResponse>>

    fun setDesignUpload(
        userId: String,
        contents: String,
        colors: String,
        tags: String,
        images: String,
        ids: String):k<Success<UploadResponse>>

}
