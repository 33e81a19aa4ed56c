/*
 * Maps each FeedDataSource operation (feed lists, single posts, likes, post and product comments,
 * deletions, uploads, shop listings, notifications and reports) onto a service call from
 * MakersApiManger. Arguments a method checks throw on null before the service is fetched.
 * Unchecked ones, mostly paging values and some member ids, are passed through even when null. The
 * write operations check every argument they take, except rp_content in the two report calls.
 */
package com.soldelor.makers.data.source.feed;

import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Observable;

import kotlin.jvm.internal.Intrinsics;

import com.soldelor.makers.data.Success;
import com.soldelor.makers.data.source.feed.dto.CommentInsertResponse;
import com.soldelor.makers.data.source.feed.dto.CommentList;
import com.soldelor.makers.data.source.feed.dto.FeedDeleteResponse;
import com.soldelor.makers.data.source.feed.dto.FeedDetail;
import com.soldelor.makers.data.source.feed.dto.FeedItem;
import com.soldelor.makers.data.source.feed.dto.NotiItem;
import com.soldelor.makers.data.source.feed.dto.ReportFeedResponse;
import com.soldelor.makers.data.source.feed.dto.UploadResponse;
import com.soldelor.makers.data.source.user.dto.Design;
import com.soldelor.makers.data.source.user.dto.Product;
import com.soldelor.makers.data.source.user.dto.ShopDesign;
import com.soldelor.makers.data.source.user.dto.ShopProduct;
import com.soldelor.makers.data.utils.MakersApiManger;

import okhttp3.MultipartBody;

import java.util.List;

/**
 * Stateless singleton. Every method gets the service from MakersApiManger with the same base URL
 * and forwards its arguments in the order given. Return types differ per call (Maybe, Flowable or Observable),
 * matching FeedDataSource, so each caller must handle the shape its method declares.
 */
public final class FeedRemoteDataSource implements FeedDataSource {

    /**
     * Eager single instance; the private constructor below keeps it the only one.
     */
    public static final FeedRemoteDataSource INSTANCE = new FeedRemoteDataSource();

    private FeedRemoteDataSource() {}

    @Override
    public Maybe<Success<List<FeedItem>>> getFeedList(String mb_id, String start, String limit, String tag) {
        // No argument goes through Intrinsics.b here. mb_id, start, limit and tag are all forwarded as
        // given.
        return MakersApiManger.INSTANCE.getService("https://www.shop.example").getFeedList(mb_id, start, limit, tag);
    }

    /**
     * Paged with start and limit but takes no tag. None of the three values is checked, so a null
     * mb_id reaches the service.
     */
    @Override
    public Maybe<Success<List<FeedItem>>> getMainFeed(String mb_id, String start, String limit) {
        return MakersApiManger.INSTANCE.getService("https://www.shop.example").getMainFeed(mb_id, start, limit);
    }

    /**
     * Keyed by id rather than mb_id. Like getFeedList it checks nothing, but it returns a Flowable
     * rather than a Maybe.
     */
    @Override
    public Flowable<Success<List<FeedItem>>> getFeedListMyPage(String id, String start, String limit, String tag) {
        return MakersApiManger.INSTANCE.getService("https://www.shop.example").getFeedListMyPage(id, start, limit, tag);
    }

    @Override
    public Flowable<Success<List<FeedItem>>> getHashTagFeedList(String mb_id, String start, String limit, String tag) {
        // Only tag goes through Intrinsics.b. mb_id, start and limit are forwarded as given.
        Intrinsics.checkParameterIsNotNull(tag, "tag");
        return MakersApiManger.INSTANCE.getService("https://www.shop.example").getHashTagFeedList(mb_id, start, limit, tag);
    }

    /**
     * Only fd_id is checked, so mb_id may be passed on as null.
     */
    @Override
    public Observable<Success<FeedItem>> getFeedItem(String fd_id, String mb_id) {
        Intrinsics.checkParameterIsNotNull(fd_id, "fd_id");
        return MakersApiManger.INSTANCE.getService("https://www.shop.example").getFeedItem(fd_id, mb_id);
    }

    /**
     * Handles its arguments the same way as getFeedItem, but asks the service for the FeedDetail
     * form.
     */
    @Override
    public Observable<Success<FeedDetail>>getFeedDetail(String fd_id, String mb_id) {
        Intrinsics.checkParameterIsNotNull(fd_id, "fd_id");
        return MakersApiManger.INSTANCE.getService("https://www.shop.example").getFeedDetail(fd_id, mb_id);
    }

    /**
     * mb_id is checked before fd_id, so a call with both null fails naming mb_id.
     */
    @Override
    public Observable<Success<String>> callFeedLike(String mb_id, String fd_id) {
        Intrinsics.checkParameterIsNotNull(mb_id, "mb_id");
        Intrinsics.checkParameterIsNotNull(fd_id, "fd_id");

        return MakersApiManger.INSTANCE.getService("https://www.shop.example").callFeedLike(mb_id, fd_id);

    }

    /**
     * Mirrors callFeedLike with the same checks in the same order; the service call is
     * callFeedLikeCancel.
     */
    @Override
    public Observable<Success<String>> callFeedLikeCancel(String mb_id, String fd_id) {
        Intrinsics.checkParameterIsNotNull(mb_id, "mb_id");
        Intrinsics.checkParameterIsNotNull(fd_id, "fd_id");

        return MakersApiManger.INSTANCE.getService("https://www.shop.example").callFeedLikeCancel(mb_id, fd_id);

    }

    @Override
    public Observable<Success<List<CommentList>>> getFeedCommentList(String fd_id) {
        Intrinsics.checkParameterIsNotNull(fd_id, "fd_id");
        // The service method has the general name getCommentList, not a feed-specific one.
        return MakersApiManger.INSTANCE.getService("https://www.shop.example").getCommentList(fd_id);
    }

    @Override
    public Observable<Success<CommentInsertResponse>> setFeedCommentInsert(String mb_id, String fd_id, String cm_parent_id, String cm_comment) {
        Intrinsics.checkParameterIsNotNull(mb_id, "mb_id");
        Intrinsics.checkParameterIsNotNull(fd_id, "fd_id");
        Intrinsics.checkParameterIsNotNull(cm_parent_id, "cm_parent_id");
        Intrinsics.checkParameterIsNotNull(cm_comment, "cm_comment");

        // The service method behind this is setCommentInsert. cm_parent_id is passed through Intrinsics.b
        // like the other three arguments.
        return MakersApiManger.INSTANCE.getService("https://www.shop.example").setCommentInsert(mb_id, fd_id,cm_parent_id, cm_comment);
    }

    /**
     * Calls the service's getProductComment. Unlike the feed comment list, this returns a
     * Flowable.
     */
    @Override
    public Flowable<Success<List<CommentList>>> getProductCommentList(String pd_id) {
        Intrinsics.checkParameterIsNotNull(pd_id, "pd_id");
        return MakersApiManger.INSTANCE.getService("https://www.shop.example").getProductComment(pd_id);
    }

    /**
     * Makes the same four checks as setFeedCommentInsert, with pd_id in place of fd_id, and
     * returns a Flowable instead.
     */
    @Override
    public Flowable<Success<CommentInsertResponse>> setProductCommentInsert(String mb_id, String pd_id, String cm_parent_id, String cm_comment) {
        Intrinsics.checkParameterIsNotNull(mb_id, "mb_id");
        Intrinsics.checkParameterIsNotNull(pd_id, "pd_id");
        Intrinsics.checkParameterIsNotNull(cm_parent_id, "cm_parent_id");
        Intrinsics.checkParameterIsNotNull(cm_comment, "cm_comment");

        return MakersApiManger.INSTANCE.getService("https://www.shop.example").setProductCommentInsert(mb_id, pd_id, cm_parent_id, cm_comment);
    }

    /**
     * The result is a bare FeedDeleteResponse, not wrapped in Success like most other calls here.
     */
    @Override
    public Observable<FeedDeleteResponse> setFeedDelete(String mb_id, String fd_id) {
        Intrinsics.checkParameterIsNotNull(mb_id, "mb_id");
        Intrinsics.checkParameterIsNotNull(fd_id, "fd_id");
        return MakersApiManger.INSTANCE.getService("https://www.shop.example").setFeedDelete(mb_id, fd_id);
    }

    /**
     * Returns the same unwrapped FeedDeleteResponse as setFeedDelete, taking cm_id in place of
     * fd_id.
     */
    @Override
    public Observable<FeedDeleteResponse> setCommentDelete(String mb_id, String cm_id) {
        Intrinsics.checkParameterIsNotNull(mb_id, "mb_id");
        Intrinsics.checkParameterIsNotNull(cm_id, "cm_id");
        return MakersApiManger.INSTANCE.getService("https://www.shop.example").setCommentDelete(mb_id, cm_id);
    }

    /**
     * All five strings are checked in declaration order and then sent to the service in that same
     * order.
     */
    @Override
    public Observable<Success<UploadResponse>> setFeedEditUpload(String mb_id, String fd_id, String fd_subject, String fd_content, String fd_hashTag) {
        Intrinsics.checkParameterIsNotNull(mb_id, "mb_id");
        Intrinsics.checkParameterIsNotNull(fd_id, "fd_id");
        Intrinsics.checkParameterIsNotNull(fd_subject, "fd_subject");
        Intrinsics.checkParameterIsNotNull(fd_content, "fd_content");
        Intrinsics.checkParameterIsNotNull(fd_hashTag, "fd_hashTag");

        return MakersApiManger.INSTANCE.getService("https://www.shop.example").setFeedEditUpload(mb_id,fd_id,fd_subject,fd_content,fd_hashTag);

    }

    /**
     * This returns Flowable, while setFeedDelete and setCommentDelete return Observable for the same response
     * type.
     */
    @Override
    public Flowable<FeedDeleteResponse> setProductCommentDelete(String mb_id, String cm_id) {
        Intrinsics.checkParameterIsNotNull(mb_id, "mb_id");
        Intrinsics.checkParameterIsNotNull(cm_id, "cm_id");
        // mb_id is checked before cm_id, as in the other delete calls.
        return MakersApiManger.INSTANCE.getService("https://www.shop.example").setProductCommentDelete(mb_id, cm_id);
    }

    /**
     * All six arguments go through Intrinsics.b. The img list reference is handed on with the text fields.
     */
    @Override
    public Observable<Success<UploadResponse>> setGalleryFeedUpload(String id, String category, String subject, String content, String hashTag, List<MultipartBody.Part> img) {
        Intrinsics.checkParameterIsNotNull(id, "id");
        Intrinsics.checkParameterIsNotNull(category, "category");
        Intrinsics.checkParameterIsNotNull(subject, "subject");
        Intrinsics.checkParameterIsNotNull(content, "content");
        Intrinsics.checkParameterIsNotNull(hashTag, "hashTag");
        // This check rejects only null; an empty img list passes and still produces a service
        // call.
        Intrinsics.checkParameterIsNotNull(img, "img");
        return MakersApiManger.INSTANCE.getService("https://www.shop.example").setGalleryFeedUpload(id, category, subject, content, hashTag,img);
    }

    /**
     * Makes the same five text checks as setGalleryFeedUpload, but the sixth value is the string
     * pdID rather than a list of image parts.
     */
    @Override
    public Observable<Success<UploadResponse>> setShopFeedUpload(String id, String category, String subject, String content, String hashTag, String pdID) {
        Intrinsics.checkParameterIsNotNull(id, "id");
        Intrinsics.checkParameterIsNotNull(category, "category");
        Intrinsics.checkParameterIsNotNull(subject, "subject");
        Intrinsics.checkParameterIsNotNull(content, "content");
        Intrinsics.checkParameterIsNotNull(hashTag, "hashTag");
        Intrinsics.checkParameterIsNotNull(pdID, "pdID");

        return MakersApiManger.INSTANCE.getService("https://www.shop.example").setShopFeedUpload(id, category, subject, content, hashTag,pdID);
    }

    /**
     * Differs from setShopFeedUpload only in its sixth value, itID, and in the service method it
     * calls.
     */
    @Override
    public Observable<Success<UploadResponse>> setDesignUpload(String id, String category, String subject, String content, String hashTag, String itID) {
        Intrinsics.checkParameterIsNotNull(id, "id");
        Intrinsics.checkParameterIsNotNull(category, "category");
        Intrinsics.checkParameterIsNotNull(subject, "subject");
        Intrinsics.checkParameterIsNotNull(content, "content");
        Intrinsics.checkParameterIsNotNull(hashTag, "hashTag");
        Intrinsics.checkParameterIsNotNull(itID, "itID");
        return MakersApiManger.INSTANCE.getService("https://www.shop.example").setDesignUpload(id, category, subject, content, hashTag,itID);
    }

    /**
     * The parameters run userID, limit, start, which is the reverse of getShopProduct's start,
     * limit. start alone is unchecked here and passes to the service as given.
     */
    @Override
    public Observable<Design<ShopDesign>> getShopDesign(String userID, String limit, String start) {
        Intrinsics.checkParameterIsNotNull(userID, "userID");
        Intrinsics.checkParameterIsNotNull(limit, "limit");
        return MakersApiManger.INSTANCE.getService("https://www.shop.example").getShopDesign(userID, limit, start);
    }

    /**
     * page is a primitive int, so it needs no null check; the other three strings are all checked.
     */
    @Override
    public Observable<Product<ShopProduct>> getShopProduct(String userID, int page, String start,String limit) {
        Intrinsics.checkParameterIsNotNull(userID, "userID");
        Intrinsics.checkParameterIsNotNull(start, "start");
        Intrinsics.checkParameterIsNotNull(limit, "limit");
        return MakersApiManger.INSTANCE.getService("https://www.shop.example").getShopProduct(userID, page, start,limit);
    }

    @Override
    public Maybe<Success<List<NotiItem>>> getNotiList(String mb_id, String start, String limit) {
        // Only mb_id goes through Intrinsics.b. start and limit are forwarded as given.
        Intrinsics.checkParameterIsNotNull(mb_id, "mb_id");

        return MakersApiManger.INSTANCE.getService("https://www.shop.example").getNotiList(mb_id, start, limit);
    }

    /**
     * rp_content is the one argument left unchecked, so a report can be sent with a null content
     * value.
     */
    @Override
    public Observable<Success<ReportFeedResponse>> setReportFeed(String mb_id, String fd_id, String rp_category, String rp_content) {
        Intrinsics.checkParameterIsNotNull(mb_id, "mb_id");
        Intrinsics.checkParameterIsNotNull(fd_id, "fd_id");
        Intrinsics.checkParameterIsNotNull(rp_category, "rp_category");
        return MakersApiManger.INSTANCE.getService("https://www.shop.example").setReportFeed(mb_id, fd_id, rp_category, rp_content);
    }

    /**
     * Makes the same checks as setReportFeed, with cm_id in place of fd_id; rp_content again
     * passes unchecked.
     */
    @Override
    public Observable<Success<ReportFeedResponse>> setReportComment(String mb_id, String cm_id, String rp_category, String rp_content) {
        Intrinsics.checkParameterIsNotNull(mb_id, "mb_id");
        Intrinsics.checkParameterIsNotNull(cm_id, "cm_id");
        Intrinsics.checkParameterIsNotNull(rp_category, "rp_category");
        return MakersApiManger.INSTANCE.getService("https://www.shop.example").setReportComment(mb_id, cm_id, rp_category, rp_content);
    }

}
