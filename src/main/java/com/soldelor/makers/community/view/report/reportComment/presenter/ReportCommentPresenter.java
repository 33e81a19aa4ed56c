/*
 * Sends a comment report through the feed repository and handles the loading dialog and screen
 * exit around it. reportComment shows a dialog and starts the request; on success the dialog is
 * hidden and the view goes back if the server answered "true", and on error the dialog is hidden
 * and the error goes to the shared server-error handler. The dialog field is shared by both
 * callbacks, and each subscription goes into one composite disposable that clear() cancels.
 */
package com.soldelor.makers.community.view.report.reportComment.presenter;

import android.app.Dialog;
import android.os.Bundle;

import io.reactivex.Observable;

import com.soldelor.makers.common.logs.OSLLogKt;
import com.soldelor.makers.common.utils.ServerErrorHandler;
import com.soldelor.makers.community.utils.ScreenUtilKt;
import com.soldelor.makers.community.view.base.BasePresenter;
import com.soldelor.makers.data.Success;
import com.soldelor.makers.data.UserInfo;
import com.soldelor.makers.data.common.ConstsKt;
import com.soldelor.makers.data.source.feed.FeedDataSource;
import com.soldelor.makers.data.source.feed.FeedRemoteDataSource;
import com.soldelor.makers.data.source.feed.FeedRepository;
import com.soldelor.makers.data.source.feed.dto.ReportFeedResponse;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ReportCommentPresenter extends BasePresenter<ReportCommentContract.View> implements ReportCommentContract.Presenter {
    /**
     * Repository built once per presenter around the remote feed source.
     */
    private final FeedDataSource feedRepository;
    private final CompositeDisposable mCompositeDisposable;
    /**
     * Loading dialog from the latest reportComment call, which both result callbacks hide; a
     * second call made before the first finishes replaces this reference.
     */
    private Dialog dialog;
    /**
     * Last address built by getImageUrl; it can also be set from outside.
     */
    private String feedImageUri;

    public ReportCommentPresenter() {
        this.feedRepository = (FeedDataSource) new FeedRepository((FeedDataSource) FeedRemoteDataSource.INSTANCE);
        this.mCompositeDisposable = new CompositeDisposable();
    }

    /**
     * No base-class events are registered at create or resume time, so work starts only through
     * reportComment.
     */
    @Override
    protected Disposable[] registerEventsInCreate() {
        return new Disposable[0];
    }

    @Override
    protected Disposable[] registerEventsInResume() {
        return new Disposable[0];
    }

    /**
     * Cancels in-flight report requests so neither callback runs; unlike dispose, clear leaves the
     * container usable, so later reports still work.
     */
    public void clear() {
        this.mCompositeDisposable.clear();
    }

    public final String getFeedImageUri() {
        return this.feedImageUri;
    }

    public final void setFeedImageUri(String feedImageUri) {
        this.feedImageUri = feedImageUri;
    }

    /**
     * Needs an attached view, a known user id and a non-null category, and a null in any of them
     * throws NullPointerException before the request is built; cmId and content are passed on as
     * given.
     */
    public void reportComment(String cmId, String category, String content) {
        ReportCommentContract.View view = (ReportCommentContract.View) this.getMView();
        if (view == null) {
            Intrinsics.throwNpe();
        }
        this.dialog = ScreenUtilKt.showLoading(view.getViewContext());
        String userId = UserInfo.INSTANCE.getUserID();
        if (userId == null) {
            Intrinsics.throwNpe();
        }

        FeedDataSource feedRepository = this.feedRepository;
        if (category == null) {
            Intrinsics.throwNpe();
        }

        Observable<Success<ReportFeedResponse>> request = feedRepository.setReportComment(userId, cmId, category, content);
        CompositeDisposable compositeDisposable = this.mCompositeDisposable;
        // The network call runs on the IO scheduler, and the callbacks return on the main thread,
        // where the dialog and view can be touched.
        Observable<Success<ReportFeedResponse>> scheduled = request.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        // Returns Unit so it fits Function1; FunctionConsumer then adapts it to Rx's Consumer.
        Function1<Success<ReportFeedResponse>, Unit> onSuccess = success -> {
            subscribe(success);
            return Unit.INSTANCE;
        };
        compositeDisposable.add(scheduled.subscribe(new FunctionConsumer(onSuccess), new Consumer<Throwable>() {
            @Override
            public void accept(Throwable it) {
                // Hides the dialog first so it does not stay up after a failed request.
                ScreenUtilKt.hideLoading(ReportCommentPresenter.this.dialog);
                ServerErrorHandler handler = ServerErrorHandler.INSTANCE;
                ReportCommentContract.View errorView = (ReportCommentContract.View) ReportCommentPresenter.this.getMView();
                if (errorView == null) {
                    Intrinsics.throwNpe();
                }
                handler.error(it, errorView.getViewActivity());
            }
        }));
    }

    private final void subscribe(Success<ReportFeedResponse> success) {
        ScreenUtilKt.hideLoading(this.dialog);
        // The success flag is a string compared exactly with "true"; any other value, including
        // null, hides the dialog but leaves the view open.
        if (Intrinsics.areEqual(success.getSuccess(), "true")) {
            OSLLogKt.i("report feed success");
            ReportCommentContract.View view = (ReportCommentContract.View) this.getMView();
            if (view == null) {
                Intrinsics.throwNpe();
            }
            view.viewOnBack();
        }

    }

    /**
     * Picks the image by the bundle's "category": GALLERY reads feed_thumb, DESIGN reads
     * design_it_img, and anything else reads product_img, each through its own ConstsKt builder. A
     * null bundle falls to the last branch with a null value.
     */
    public String getImageUrl(Bundle bundle) {
        String imageUrl;
        if (Intrinsics.areEqual(bundle != null ? bundle.getString("category") : null, "GALLERY")) {
            imageUrl = ConstsKt.getFeedImageURL(bundle != null ? bundle.getString("feed_thumb") : null);
        } else if (Intrinsics.areEqual(bundle != null ? bundle.getString("category") : null, "DESIGN")) {
            imageUrl = ConstsKt.getDesginImageURL(bundle != null ? bundle.getString("design_it_img") : null);
        } else {
            imageUrl = ConstsKt.getProductImageURL(bundle != null ? bundle.getString("product_img") : null);
        }

        // Stored here so getFeedImageUri returns the same address later.
        this.feedImageUri = imageUrl;
        return imageUrl;
    }
}
