package com.soldelor.makers.data.source.feed;

import b.a.d_2;
import b.a.h_2;
import b.a.k;

import c.d.b.j;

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

import d.w;

import java.util.List;

/**
 * Stateless singleton. Every method gets the service from MakersApiManger with the same base URL
 * and forwards its arguments in the order given. Return types differ per call (h_2, d_2 or k),
 * matching FeedDataSource, so each caller must handle the shape its method declares.
 */
public final class FeedRemoteDataSource implements FeedDataSource {

    public static final FeedRemoteDataSource INSTANCE = new FeedRemoteDataSource();

    private FeedRemoteDataSource() {}

    @Override
    public h_2<Success<List<FeedItem>>> getFeedList(String mb_id, String start, String limit, String tag) {
        // No argument goes through j.b here. mb_id, start, limit and tag are all forwarded as
        // given.
        return MakersApiManger.INSTANCE.getService("https://www.shop.example").getFeedList(mb_id, start, limit, tag);
    }

    @Override
    public h_2<Success<List<FeedItem>>> getMainFeed(String mb_id, String start, String limit) {
        return MakersApiManger.INSTANCE.getService("https://www.shop.example").getMainFeed(mb_id, start, limit);
    }

    @Override
    public d_2<Success<List<FeedItem>>> getFeedListMyPage(String id, String start, String limit, String tag) {
        return MakersApiManger.INSTANCE.getService("https://www.shop.example").getFeedListMyPage(id, start, limit, tag);
    }

    @Override
    public d_2<Success<List<FeedItem>>> getHashTagFeedList(String mb_id, String start, String limit, String tag) {
        // Only tag goes through j.b. mb_id, start and limit are forwarded as given.
        j.b(tag, "tag");
        return MakersApiManger.INSTANCE.getService("https://www.shop.example").getHashTagFeedList(mb_id, start, limit, tag);
    }

    @Override
    public k<Success<FeedItem>> getFeedItem(String fd_id, String mb_id) {
        j.b(fd_id, "fd_id");
        return MakersApiManger.INSTANCE.getService("https://www.shop.example").getFeedItem(fd_id, mb_id);
    }

    @Override
    public k<Success<FeedDetail>>getFeedDetail(String fd_id, String mb_id) {
        j.b(fd_id, "fd_id");
        return MakersApiManger.INSTANCE.getService("https://www.shop.example").getFeedDetail(fd_id, mb_id);
    }

    @Override
    public k<Success<String>> callFeedLike(String mb_id, String fd_id) {
        j.b(mb_id, "mb_id");
        j.b(fd_id, "fd_id");

        return MakersApiManger.INSTANCE.getService("https://www.shop.example").callFeedLike(mb_id, fd_id);

    }

    @Override
    public k<Success<String>> callFeedLikeCancel(String mb_id, String fd_id) {
        j.b(mb_id, "mb_id");
        j.b(fd_id, "fd_id");

        return MakersApiManger.INSTANCE.getService("https://www.shop.example").callFeedLikeCancel(mb_id, fd_id);

    }

    @Override
    public k<Success<List<CommentList>>> getFeedCommentList(String fd_id) {
        j.b(fd_id, "fd_id");
        // The service method behind this is getCommentList.
        return MakersApiManger.INSTANCE.getService("https://www.shop.example").getCommentList(fd_id);
    }

    @Override
    public k<Success<CommentInsertResponse>> setFeedCommentInsert(String mb_id, String fd_id, String cm_parent_id, String cm_comment) {
        j.b(mb_id, "mb_id");
        j.b(fd_id, "fd_id");
        j.b(cm_parent_id, "cm_parent_id");
        j.b(cm_comment, "cm_comment");

        // The service method behind this is setCommentInsert. cm_parent_id is passed through j.b
        // like the other three arguments.
        return MakersApiManger.INSTANCE.getService("https://www.shop.example").setCommentInsert(mb_id, fd_id,cm_parent_id, cm_comment);
    }

    @Override
    public d_2<Success<List<CommentList>>> getProductCommentList(String pd_id) {
        j.b(pd_id, "pd_id");
        // The service method behind this is getProductComment.
        return MakersApiManger.INSTANCE.getService("https://www.shop.example").getProductComment(pd_id);
    }

    @Override
    public d_2<Success<CommentInsertResponse>> setProductCommentInsert(String mb_id, String pd_id, String cm_parent_id, String cm_comment) {
        j.b(mb_id, "mb_id");
        j.b(pd_id, "pd_id");
        j.b(cm_parent_id, "cm_parent_id");
        j.b(cm_comment, "cm_comment");

        return MakersApiManger.INSTANCE.getService("https://www.shop.example").setProductCommentInsert(mb_id, pd_id, cm_parent_id, cm_comment);
    }

    /**
     * The result is FeedDeleteResponse itself, not wrapped in Success as most other calls are.
     * setCommentDelete and setProductCommentDelete share this type.
     */
    @Override
    public k<FeedDeleteResponse> setFeedDelete(String mb_id, String fd_id) {
        j.b(mb_id, "mb_id");
        j.b(fd_id, "fd_id");
        return MakersApiManger.INSTANCE.getService("https://www.shop.example").setFeedDelete(mb_id, fd_id);
    }

    @Override
    public k<FeedDeleteResponse> setCommentDelete(String mb_id, String cm_id) {
        j.b(mb_id, "mb_id");
        j.b(cm_id, "cm_id");
        return MakersApiManger.INSTANCE.getService("https://www.shop.example").setCommentDelete(mb_id, cm_id);
    }

    @Override
    public k<Success<UploadResponse>> setFeedEditUpload(String mb_id, String fd_id, String fd_subject, String fd_content, String fd_hashTag) {
        j.b(mb_id, "mb_id");
        j.b(fd_id, "fd_id");
        j.b(fd_subject, "fd_subject");
        j.b(fd_content, "fd_content");
        j.b(fd_hashTag, "fd_hashTag");

        return MakersApiManger.INSTANCE.getService("https://www.shop.example").setFeedEditUpload(mb_id,fd_id,fd_subject,fd_content,fd_hashTag);

    }

    /**
     * This returns d_2, while setFeedDelete and setCommentDelete return k for the same response
     * type.
     */
    @Override
    public d_2<FeedDeleteResponse> setProductCommentDelete(String mb_id, String cm_id) {
        j.b(mb_id, "mb_id");
        j.b(cm_id, "cm_id");
        return MakersApiManger.INSTANCE.getService("https://www.shop.example").setProductCommentDelete(mb_id, cm_id);
    }

    /**
     * All six arguments go through j.b. The img list reference is handed on with the text fields.
     */
    @Override
    public k<Success<UploadResponse>> setGalleryFeedUpload(String id, String category, String subject, String content, String hashTag, List<w.b_2> img) {
        j.b(id, "id");
        j.b(category, "category");
        j.b(subject, "subject");
        j.b(content, "content");
        j.b(hashTag, "hashTag");
        j.b(img, "img");
        return MakersApiManger.INSTANCE.getService("https://www.shop.example").setGalleryFeedUpload(id, category, subject, content, hashTag,img);
    }

    @Override
    public k<Success<UploadResponse>> setShopFeedUpload(String id, String category, String subject, String content, String hashTag, String pdID) {
        j.b(id, "id");
        j.b(category, "category");
        j.b(subject, "subject");
        j.b(content, "content");
        j.b(hashTag, "hashTag");
        j.b(pdID, "pdID");

        return MakersApiManger.INSTANCE.getService("https://www.shop.example").setShopFeedUpload(id, category, subject, content, hashTag,pdID);
    }

    @Override
    public k<Success<UploadResponse>> setDesignUpload(String id, String category, String subject, String content, String hashTag, String itID) {
        j.b(id, "id");
        j.b(category, "category");
        j.b(subject, "subject");
        j.b(content, "content");
        j.b(hashTag, "hashTag");
        j.b(itID, "itID");
        return MakersApiManger.INSTANCE.getService("https://www.shop.example").setDesignUpload(id, category, subject, content, hashTag,itID);
    }

    @Override
    public k<Design<ShopDesign>> getShopDesign(String userID, String limit, String start) {
        j.b(userID, "userID");
        j.b(limit, "limit");
        return MakersApiManger.INSTANCE.getService("https://www.shop.example").getShopDesign(userID, limit, start);
    }

    @Override
    public k<Product<ShopProduct>> getShopProduct(String userID, int page, String start,String limit) {
        j.b(userID, "userID");
        j.b(start, "start");
        j.b(limit, "limit");
        return MakersApiManger.INSTANCE.getService("https://www.shop.example").getShopProduct(userID, page, start,limit);
    }

    @Override
    public h_2<Success<List<NotiItem>>> getNotiList(String mb_id, String start, String limit) {
        // Only mb_id goes through j.b. start and limit are forwarded as given.
        j.b(mb_id, "mb_id");

        return MakersApiManger.INSTANCE.getService("https://www.shop.example").getNotiList(mb_id, start, limit);
    }

    @Override
    public k<Success<ReportFeedResponse>> setReportFeed(String mb_id, String fd_id, String rp_category, String rp_content) {
        j.b(mb_id, "mb_id");
        j.b(fd_id, "fd_id");
        j.b(rp_category, "rp_category");
        j.b(rp_content, "rp_content");
        return MakersApiManger.INSTANCE.getService("https://www.shop.example").setReportFeed(mb_id, fd_id, rp_category, rp_content);
    }

    @Override
    public k<Success<ReportFeedResponse>> setReportComment(String mb_id, String cm_id, String rp_category, String rp_content) {
        j.b(mb_id, "mb_id");
        j.b(cm_id, "cm_id");
        j.b(rp_category, "rp_category");
        j.b(rp_content, "rp_content");
        return MakersApiManger.INSTANCE.getService("https://www.shop.example").setReportComment(mb_id, cm_id, rp_category, rp_content);
    }

}
