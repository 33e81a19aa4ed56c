package com.soldelor.makers.data.source.feed;

import b.a.d_2;
import b.a.h_2;
import b.a.k;

import c.d.b.g_2;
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

import d.w;

import java.util.List;

/**
 * Delegating layer over the injected FeedDataSource. Each method repeats the j.b calls of
 * FeedRemoteDataSource before forwarding, so the repository's argument rules do not depend on
 * which source is injected.
 */
public final class FeedRepository implements FeedDataSource {

    private static FeedRepository INSTANCE = null;
    public static final Companion Companion = new Companion(null);
    private final FeedDataSource feedRemote;

    public FeedRepository(FeedDataSource feedRemote) {
        super();
        j.b(feedRemote, "feedRemote");
        this.feedRemote = feedRemote;
    }

    /**
     * Static shortcut for Companion.getInstance, with the same first-call-wins rule.
     */
    public static final FeedRepository getInstance(FeedDataSource source) {
        return Companion.getInstance(source);
    }

    @Override
    public h_2<Success<List<FeedItem>>>getFeedList(String mb_id, String start, String limit, String tag) {
        // No j.b call here, matching the remote source. All four arguments go through unchanged.
        return feedRemote.getFeedList(mb_id, start, limit, tag);
    }

    @Override
    public h_2<Success<List<FeedItem>>>getMainFeed(String mb_id, String start, String limit) {
        return feedRemote.getMainFeed(mb_id, start, limit);

    }

    @Override
    public d_2<Success<List<FeedItem>>> getFeedListMyPage(String id, String start, String limit, String tag) {
        return feedRemote.getFeedListMyPage(id, start, limit, tag);

    }

    @Override
    public d_2<Success<List<FeedItem>>>getHashTagFeedList(String mb_id, String start, String limit, String tag) {
        // Only tag goes through j.b, as in the remote source.
        j.b(tag, "tag");
        return feedRemote.getHashTagFeedList(mb_id, start, limit, tag);

    }

    @Override
    public k<Success<FeedItem>> getFeedItem(String fd_id, String mb_id) {
        // The order is fd_id before mb_id, the reverse of callFeedLike.
        j.b(fd_id, "fd_id");
        return feedRemote.getFeedItem(fd_id, mb_id);

    }

    @Override
    public k<Success<FeedDetail>>getFeedDetail(String fd_id, String mb_id) {
        j.b(fd_id, "fd_id");
        return feedRemote.getFeedDetail(fd_id, mb_id);

    }

    @Override
    public k<Success<String>> callFeedLike(String mb_id, String fd_id) {
        j.b(mb_id, "mb_id");
        j.b(fd_id, "fd_id");
        return feedRemote.callFeedLike(mb_id, fd_id);

    }

    @Override
    public k<Success<String>> callFeedLikeCancel(String mb_id, String fd_id) {
        j.b(mb_id, "mb_id");
        j.b(fd_id, "fd_id");
        return feedRemote.callFeedLikeCancel(mb_id, fd_id);
    }

    @Override
    public k<Success<List<CommentList>>> getFeedCommentList(String fd_id) {
        j.b(fd_id, "fd_id");
        return feedRemote.getFeedCommentList(fd_id);

    }

    @Override
    public k<Success<CommentInsertResponse>> setFeedCommentInsert(String mb_id, String fd_id, String cm_parent_id, String cm_comment) {
        j.b(mb_id, "mb_id");
        j.b(fd_id, "fd_id");
        j.b(cm_parent_id, "cm_parent_id");
        j.b(cm_comment, "cm_comment");

        return feedRemote.setFeedCommentInsert(mb_id, fd_id,cm_parent_id, cm_comment);
    }

    @Override
    public d_2<Success<List<CommentList>>> getProductCommentList(String pd_id) {
        j.b(pd_id, "pd_id");

        return feedRemote.getProductCommentList(pd_id);
    }

    @Override
    public d_2<Success<CommentInsertResponse>> setProductCommentInsert(String mb_id, String pd_id, String cm_parent_id, String cm_comment) {
        j.b(mb_id, "mb_id");
        j.b(pd_id, "pd_id");
        j.b(cm_parent_id, "cm_parent_id");
        j.b(cm_comment, "cm_comment");

        return feedRemote.setProductCommentInsert(mb_id, pd_id, cm_parent_id, cm_comment);
    }

    @Override
    public k<FeedDeleteResponse> setFeedDelete(String mb_id, String fd_id) {
        j.b(mb_id, "mb_id");
        j.b(fd_id, "fd_id");
        return feedRemote.setFeedDelete(mb_id, fd_id);
    }

    @Override
    public k<FeedDeleteResponse> setCommentDelete(String mb_id, String cm_id) {
        j.b(mb_id, "mb_id");
        j.b(cm_id, "cm_id");
        return feedRemote.setCommentDelete(mb_id, cm_id);
    }

    @Override
    public k<Success<UploadResponse>> setFeedEditUpload(String mb_id, String fd_id, String fd_subject, String fd_content, String fd_hashTag) {
        j.b(mb_id, "mb_id");
        j.b(fd_id, "fd_id");
        j.b(fd_subject, "fd_subject");
        j.b(fd_content, "fd_content");
        j.b(fd_hashTag, "fd_hashTag");

        return feedRemote.setFeedEditUpload(mb_id,fd_id,fd_subject,fd_content,fd_hashTag);

    }

    @Override
    public k<Success<UploadResponse>> setGalleryFeedUpload(String id, String category, String subject, String content, String hashTag, List<w.b_2> img) {
        j.b(id, "id");
        j.b(category, "category");
        j.b(subject, "subject");
        j.b(content, "content");
        j.b(hashTag, "hashTag");
        j.b(img, "img");
        return feedRemote.setGalleryFeedUpload(id, category, subject, content, hashTag,img);
    }

    @Override
    public d_2<FeedDeleteResponse> setProductCommentDelete(String mb_id, String cm_id) {
        j.b(mb_id, "mb_id");
        j.b(cm_id, "cm_id");
        return feedRemote.setProductCommentDelete(mb_id, cm_id);
    }

    @Override
    public k<Success<UploadResponse>> setShopFeedUpload(String id, String category, String subject, String content, String hashTag,String pdID) {
        j.b(id, "id");
        j.b(category, "category");
        j.b(subject, "subject");
        j.b(content, "content");
        j.b(hashTag, "hashTag");
        j.b(pdID, "pdID");
        return feedRemote.setShopFeedUpload(id, category, subject, content, hashTag, pdID);
    }

    @Override
    public k<Success<UploadResponse>> setDesignUpload(String id, String category, String subject, String content, String hashTag, String itID) {
        j.b(id, "id");
        j.b(category, "category");
        j.b(subject, "subject");
        j.b(content, "content");
        j.b(hashTag, "hashTag");
        j.b(itID, "itID");
        return feedRemote.setDesignUpload(id, category, subject, content, hashTag, itID);
    }

    @Override
    public k<Design<ShopDesign>> getShopDesign(String userID, String limit, String start) {
        j.b(userID, "userID");
        j.b(limit, "limit");
        return feedRemote.getShopDesign(userID, limit, start);
    }

    @Override
    public k<Product<ShopProduct>>getShopProduct(String userID, int page, String start,String limit) {
        j.b(userID, "userID");
        j.b(start, "start");
        j.b(limit, "limit");
        return feedRemote.getShopProduct(userID, page, start,limit);

    }

    @Override
    public h_2<Success<List<NotiItem>>>getNotiList(String mb_id, String start, String limit) {
        j.b(mb_id, "mb_id");
        return feedRemote.getNotiList(mb_id, start, limit);

    }

    @Override
    public k<Success<ReportFeedResponse>> setReportFeed(String mb_id, String fd_id, String rp_category, String rp_content) {
        j.b(mb_id, "mb_id");
        j.b(fd_id, "fd_id");
        j.b(rp_category, "rp_category");
        j.b(rp_content, "rp_content");
        return feedRemote.setReportFeed(mb_id, fd_id, rp_category, rp_content);

    }


    @Override
    public k<Success<ReportFeedResponse>> setReportComment(String mb_id, String cm_id, String rp_category, String rp_content) {
        j.b(mb_id, "mb_id");
        j.b(cm_id, "cm_id");
        j.b(rp_category, "rp_category");
        j.b(rp_content, "rp_content");
        return feedRemote.setReportComment(mb_id, cm_id, rp_category, rp_content);

    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The marker argument is never read. The Companion field passes null.
         */
        public Companion(g_2 marker) {
            this();
        }

        /**
         * Creates the repository only when INSTANCE is null. Later calls return that first object
         * and ignore the feedRemote they are given, though j.b still runs on it.
         */
        public final FeedRepository getInstance(FeedDataSource feedRemote) {
            j.b(feedRemote, "feedRemote");
            FeedRepository repository = INSTANCE;
            if (repository == null) {
                repository = new FeedRepository(feedRemote);
                INSTANCE = repository;
            }
            return repository;
        }

    }
}
