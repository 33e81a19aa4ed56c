/*
 * Forwards every FeedDataSource operation to one wrapped source held in feedRemote, keeping
 * argument positions and returning that source's Maybe, Flowable or Observable untouched. One
 * shared instance lives in the static INSTANCE, which the Companion's getInstance sets on first
 * use; the class-level getInstance only calls into the Companion. Since checks here run before
 * delegation, a checked argument that is null throws inside the repository and never reaches the
 * source. The public constructor still allows instances outside INSTANCE.
 */
package com.soldelor.makers.data.source.feed;

import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Observable;

import kotlin.jvm.internal.DefaultConstructorMarker;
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

import okhttp3.MultipartBody;

import java.util.List;

/**
 * Delegating layer over the injected FeedDataSource. Each method repeats the Intrinsics.b calls of
 * FeedRemoteDataSource before forwarding, so the repository's argument rules do not depend on
 * which source is injected.
 */
public final class FeedRepository implements FeedDataSource {

    /**
     * Null until the first Companion.getInstance call. Nothing here clears it, so any source
     * passed to getInstance after that is discarded.
     */
    private static FeedRepository INSTANCE = null;
    /**
     * Created with a null marker, which only picks the public Companion constructor.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * Set once in the constructor and never null after it; every operation delegates here.
     */
    private final FeedDataSource feedRemote;

    public FeedRepository(FeedDataSource feedRemote) {
        super();
        // A null source throws here, before the field is assigned.
        Intrinsics.checkParameterIsNotNull(feedRemote, "feedRemote");
        this.feedRemote = feedRemote;
    }

    /**
     * Static shortcut that gives the same object as Companion.getInstance(source).
     */
    public static final FeedRepository getInstance(FeedDataSource source) {
        return Companion.getInstance(source);
    }

    @Override
    public Maybe<Success<List<FeedItem>>>getFeedList(String mb_id, String start, String limit, String tag) {
        // No Intrinsics.b call here, matching the remote source. All four arguments go through unchanged.
        return feedRemote.getFeedList(mb_id, start, limit, tag);
    }

    /**
     * Nothing is checked, so each of the three values reaches the source exactly as passed.
     */
    @Override
    public Maybe<Success<List<FeedItem>>>getMainFeed(String mb_id, String start, String limit) {
        return feedRemote.getMainFeed(mb_id, start, limit);

    }

    /**
     * Passes its arguments through like getFeedList does, but for the Flowable-returning page list
     * keyed by id.
     */
    @Override
    public Flowable<Success<List<FeedItem>>> getFeedListMyPage(String id, String start, String limit, String tag) {
        return feedRemote.getFeedListMyPage(id, start, limit, tag);

    }

    @Override
    public Flowable<Success<List<FeedItem>>>getHashTagFeedList(String mb_id, String start, String limit, String tag) {
        // Only tag goes through Intrinsics.b, as in the remote source.
        Intrinsics.checkParameterIsNotNull(tag, "tag");
        return feedRemote.getHashTagFeedList(mb_id, start, limit, tag);

    }

    /**
     * Only fd_id is checked; a null mb_id is delegated as it is.
     */
    @Override
    public Observable<Success<FeedItem>> getFeedItem(String fd_id, String mb_id) {
        Intrinsics.checkParameterIsNotNull(fd_id, "fd_id");
        return feedRemote.getFeedItem(fd_id, mb_id);

    }

    /**
     * Checks and forwarding match getFeedItem; only the result type, FeedDetail, differs.
     */
    @Override
    public Observable<Success<FeedDetail>>getFeedDetail(String fd_id, String mb_id) {
        Intrinsics.checkParameterIsNotNull(fd_id, "fd_id");
        return feedRemote.getFeedDetail(fd_id, mb_id);

    }

    /**
     * mb_id is checked first, so a call with both ids null fails naming mb_id.
     */
    @Override
    public Observable<Success<String>> callFeedLike(String mb_id, String fd_id) {
        Intrinsics.checkParameterIsNotNull(mb_id, "mb_id");
        Intrinsics.checkParameterIsNotNull(fd_id, "fd_id");
        return feedRemote.callFeedLike(mb_id, fd_id);

    }

    /**
     * Mirrors callFeedLike, delegating to the source's cancel call instead.
     */
    @Override
    public Observable<Success<String>> callFeedLikeCancel(String mb_id, String fd_id) {
        Intrinsics.checkParameterIsNotNull(mb_id, "mb_id");
        Intrinsics.checkParameterIsNotNull(fd_id, "fd_id");
        return feedRemote.callFeedLikeCancel(mb_id, fd_id);
    }

    /**
     * Delegates under the interface name; FeedRemoteDataSource maps this to the service's
     * getCommentList.
     */
    @Override
    public Observable<Success<List<CommentList>>> getFeedCommentList(String fd_id) {
        Intrinsics.checkParameterIsNotNull(fd_id, "fd_id");
        return feedRemote.getFeedCommentList(fd_id);

    }

    /**
     * All four values must be non-null, including cm_parent_id, so callers must supply a parent id
     * string on every insert.
     */
    @Override
    public Observable<Success<CommentInsertResponse>> setFeedCommentInsert(String mb_id, String fd_id, String cm_parent_id, String cm_comment) {
        Intrinsics.checkParameterIsNotNull(mb_id, "mb_id");
        Intrinsics.checkParameterIsNotNull(fd_id, "fd_id");
        Intrinsics.checkParameterIsNotNull(cm_parent_id, "cm_parent_id");
        Intrinsics.checkParameterIsNotNull(cm_comment, "cm_comment");

        return feedRemote.setFeedCommentInsert(mb_id, fd_id,cm_parent_id, cm_comment);
    }

    /**
     * Returns a Flowable, unlike the Observable of getFeedCommentList.
     */
    @Override
    public Flowable<Success<List<CommentList>>> getProductCommentList(String pd_id) {
        Intrinsics.checkParameterIsNotNull(pd_id, "pd_id");

        return feedRemote.getProductCommentList(pd_id);
    }

    @Override
    public Flowable<Success<CommentInsertResponse>> setProductCommentInsert(String mb_id, String pd_id, String cm_parent_id, String cm_comment) {
        Intrinsics.checkParameterIsNotNull(mb_id, "mb_id");
        Intrinsics.checkParameterIsNotNull(pd_id, "pd_id");
        Intrinsics.checkParameterIsNotNull(cm_parent_id, "cm_parent_id");
        Intrinsics.checkParameterIsNotNull(cm_comment, "cm_comment");

        return feedRemote.setProductCommentInsert(mb_id, pd_id, cm_parent_id, cm_comment);
    }

    /**
     * The result is a bare FeedDeleteResponse without the Success wrapper.
     */
    @Override
    public Observable<FeedDeleteResponse> setFeedDelete(String mb_id, String fd_id) {
        Intrinsics.checkParameterIsNotNull(mb_id, "mb_id");
        Intrinsics.checkParameterIsNotNull(fd_id, "fd_id");
        return feedRemote.setFeedDelete(mb_id, fd_id);
    }

    @Override
    public Observable<FeedDeleteResponse> setCommentDelete(String mb_id, String cm_id) {
        Intrinsics.checkParameterIsNotNull(mb_id, "mb_id");
        Intrinsics.checkParameterIsNotNull(cm_id, "cm_id");
        return feedRemote.setCommentDelete(mb_id, cm_id);
    }

    /**
     * All five edit fields are checked in declaration order, and the first null one is the name
     * given in the thrown exception's message.
     */
    @Override
    public Observable<Success<UploadResponse>> setFeedEditUpload(String mb_id, String fd_id, String fd_subject, String fd_content, String fd_hashTag) {
        Intrinsics.checkParameterIsNotNull(mb_id, "mb_id");
        Intrinsics.checkParameterIsNotNull(fd_id, "fd_id");
        Intrinsics.checkParameterIsNotNull(fd_subject, "fd_subject");
        Intrinsics.checkParameterIsNotNull(fd_content, "fd_content");
        Intrinsics.checkParameterIsNotNull(fd_hashTag, "fd_hashTag");

        return feedRemote.setFeedEditUpload(mb_id,fd_id,fd_subject,fd_content,fd_hashTag);

    }

    /**
     * img is only null-checked. An empty list passes and is forwarded as the same reference.
     */
    @Override
    public Observable<Success<UploadResponse>> setGalleryFeedUpload(String id, String category, String subject, String content, String hashTag, List<MultipartBody.Part> img) {
        Intrinsics.checkParameterIsNotNull(id, "id");
        Intrinsics.checkParameterIsNotNull(category, "category");
        Intrinsics.checkParameterIsNotNull(subject, "subject");
        Intrinsics.checkParameterIsNotNull(content, "content");
        Intrinsics.checkParameterIsNotNull(hashTag, "hashTag");
        Intrinsics.checkParameterIsNotNull(img, "img");
        return feedRemote.setGalleryFeedUpload(id, category, subject, content, hashTag,img);
    }

    /**
     * Returns a Flowable of the bare response, unlike the Observable-based feed and comment
     * deletes.
     */
    @Override
    public Flowable<FeedDeleteResponse> setProductCommentDelete(String mb_id, String cm_id) {
        Intrinsics.checkParameterIsNotNull(mb_id, "mb_id");
        Intrinsics.checkParameterIsNotNull(cm_id, "cm_id");
        return feedRemote.setProductCommentDelete(mb_id, cm_id);
    }

    /**
     * Makes the same five text checks as setGalleryFeedUpload, with pdID as the sixth checked
     * string.
     */
    @Override
    public Observable<Success<UploadResponse>> setShopFeedUpload(String id, String category, String subject, String content, String hashTag,String pdID) {
        Intrinsics.checkParameterIsNotNull(id, "id");
        Intrinsics.checkParameterIsNotNull(category, "category");
        Intrinsics.checkParameterIsNotNull(subject, "subject");
        Intrinsics.checkParameterIsNotNull(content, "content");
        Intrinsics.checkParameterIsNotNull(hashTag, "hashTag");
        Intrinsics.checkParameterIsNotNull(pdID, "pdID");
        return feedRemote.setShopFeedUpload(id, category, subject, content, hashTag, pdID);
    }

    /**
     * Like setShopFeedUpload, but the sixth checked value is itID and delegation goes to
     * setDesignUpload.
     */
    @Override
    public Observable<Success<UploadResponse>> setDesignUpload(String id, String category, String subject, String content, String hashTag, String itID) {
        Intrinsics.checkParameterIsNotNull(id, "id");
        Intrinsics.checkParameterIsNotNull(category, "category");
        Intrinsics.checkParameterIsNotNull(subject, "subject");
        Intrinsics.checkParameterIsNotNull(content, "content");
        Intrinsics.checkParameterIsNotNull(hashTag, "hashTag");
        Intrinsics.checkParameterIsNotNull(itID, "itID");
        return feedRemote.setDesignUpload(id, category, subject, content, hashTag, itID);
    }

    /**
     * start is not checked. Note the limit-then-start order, which is the opposite of
     * getShopProduct.
     */
    @Override
    public Observable<Design<ShopDesign>> getShopDesign(String userID, String limit, String start) {
        Intrinsics.checkParameterIsNotNull(userID, "userID");
        Intrinsics.checkParameterIsNotNull(limit, "limit");
        return feedRemote.getShopDesign(userID, limit, start);
    }

    /**
     * page is a primitive int and cannot be null; the three strings are checked before delegating.
     */
    @Override
    public Observable<Product<ShopProduct>>getShopProduct(String userID, int page, String start,String limit) {
        Intrinsics.checkParameterIsNotNull(userID, "userID");
        Intrinsics.checkParameterIsNotNull(start, "start");
        Intrinsics.checkParameterIsNotNull(limit, "limit");
        return feedRemote.getShopProduct(userID, page, start,limit);

    }

    /**
     * Only mb_id is checked; start and limit go through as given.
     */
    @Override
    public Maybe<Success<List<NotiItem>>>getNotiList(String mb_id, String start, String limit) {
        Intrinsics.checkParameterIsNotNull(mb_id, "mb_id");
        return feedRemote.getNotiList(mb_id, start, limit);

    }

    /**
     * rp_content is left unchecked, so it may reach the source as null.
     */
    @Override
    public Observable<Success<ReportFeedResponse>> setReportFeed(String mb_id, String fd_id, String rp_category, String rp_content) {
        Intrinsics.checkParameterIsNotNull(mb_id, "mb_id");
        Intrinsics.checkParameterIsNotNull(fd_id, "fd_id");
        Intrinsics.checkParameterIsNotNull(rp_category, "rp_category");
        return feedRemote.setReportFeed(mb_id, fd_id, rp_category, rp_content);

    }


    /**
     * Follows the same pattern as setReportFeed, with cm_id replacing fd_id.
     */
    @Override
    public Observable<Success<ReportFeedResponse>> setReportComment(String mb_id, String cm_id, String rp_category, String rp_content) {
        Intrinsics.checkParameterIsNotNull(mb_id, "mb_id");
        Intrinsics.checkParameterIsNotNull(cm_id, "cm_id");
        Intrinsics.checkParameterIsNotNull(rp_category, "rp_category");
        return feedRemote.setReportComment(mb_id, cm_id, rp_category, rp_content);

    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The marker is ignored; this overload is the public route to the private constructor.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Creates the repository only when INSTANCE is null. Later calls return that first object
         * and ignore the feedRemote they are given, though Intrinsics.b still runs on it.
         */
        public final FeedRepository getInstance(FeedDataSource feedRemote) {
            Intrinsics.checkParameterIsNotNull(feedRemote, "feedRemote");
            // A local copy of the shared field makes the null check and the returned value the
            // same object.
            FeedRepository repository = INSTANCE;
            if (repository == null) {
                repository = new FeedRepository(feedRemote);
                INSTANCE = repository;
            }
            return repository;
        }

    }
}
