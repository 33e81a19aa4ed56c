/*
 * Sends a feed report to the server and manages the loading dialog and navigation around that
 * request. reportFeed shows a dialog and calls the feed repository on the io scheduler. Results
 * are observed on the main thread. Success flows through ReportFeedConsumer and a function
 * reference into subscribe, while errors go to an anonymous Consumer. Both paths hide the dialog
 * held in the dialog field. getImageUrl picks an image URL by the Bundle's category and caches it
 * in feedImageUri, and clear disposes any request still held in the CompositeDisposable.
 */
package com.soldelor.makers.community.view.report.reportFeed.presenter;

import android.app.Dialog;
import android.os.Bundle;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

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

public final class ReportFeedPresenter extends BasePresenter<ReportFeedContract.View>
        implements ReportFeedContract.Presenter {

    private final FeedDataSource feedRepository = new FeedRepository(FeedRemoteDataSource.INSTANCE);
    /**
     * Holds the report subscription so clear() can dispose it while it is still pending.
     */
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * Set by each reportFeed call and read by both result handlers, which hide whatever dialog is
     * stored here when they run.
     */
    private Dialog dialog;
    /**
     * Last URL from getImageUrl or setFeedImageUri; null until one of them runs.
     */
    private String feedImageUri;

    @Override
    public void clear() {
        mCompositeDisposable.clear();
    }

    /**
     * This presenter listens to no bus events, so both registration hooks return empty arrays.
     */
    @Override
    protected Disposable[] registerEventsInCreate() {
        return new Disposable[0];
    }

    @Override
    protected Disposable[] registerEventsInResume() {
        return new Disposable[0];
    }


    public final String getFeedImageUri() {
        return this.feedImageUri;
    }

    @Override
    public String getImageUrl(Bundle bundle) {
        String str;
        // The category chooses both the Bundle key and the URL builder. "GALLERY" uses feed_thumb
        // and "DESIGN" uses design_it_img. Anything else, including a null Bundle or a missing
        // category, falls to product_img, so a null Bundle ends as getProductImageURL(null).
        if (Intrinsics.areEqual(bundle != null ? bundle.getString("category") : null, "GALLERY")) {
            str = ConstsKt.getFeedImageURL(bundle != null ? bundle.getString("feed_thumb") : null);
        } else {
            if (Intrinsics.areEqual(bundle != null ? bundle.getString("category") : null, "DESIGN")) {
                str = ConstsKt.getDesginImageURL(bundle != null ? bundle.getString("design_it_img") : null);
            } else {
                str = ConstsKt.getProductImageURL(bundle != null ? bundle.getString("product_img") : null);
            }
        }
        // Cached so getFeedImageUri can return the URL later without the Bundle.
        this.feedImageUri = str;
        return this.feedImageUri;
    }

    @Override
    public void reportFeed(String fd_id, String userId, String content) {
        // fd_id and content are checked on entry; userId and the stored member id are checked
        // separately below.
        Intrinsics.checkParameterIsNotNull(fd_id, "fd_id");
        Intrinsics.checkParameterIsNotNull(content, "content");

        // The dialog is kept in a field because it is hidden later, after the response or error
        // arrives.
        dialog = ScreenUtilKt.showLoading(getMView().getViewContext());

        // A null member id from UserInfo or a null userId throws a NullPointerException before the
        // repository is called.
        String memberId = UserInfo.INSTANCE.getUserID();
        if (memberId == null) {
            Intrinsics.throwNpe();
        }
        if (userId == null) {
            Intrinsics.throwNpe();
        }
        Observable<Success<ReportFeedResponse>> reportFeed = feedRepository.setReportFeed(memberId, fd_id, userId, content);
        // Adding the subscription to the shared container is what lets clear() cancel this
        // request.
        CompositeDisposable mCompositeDisposable = this.mCompositeDisposable;
        // Bound reference to subscribe(Success), passed on as a Kotlin function.
        final class SubscribeAction extends FunctionReference implements Function1 {
            SubscribeAction(ReportFeedPresenter presenter) {
                super(1, presenter);
            }

            @Override
            public final KDeclarationContainer getOwner() {
                return Reflection.getOrCreateKotlinClass(ReportFeedPresenter.class);
            }

            @Override
            public final String getName() {
                return "subscribe";
            }

            @Override
            public final String getSignature() {
                return "subscribe(Lcom/soldelor/makers/data/Success;)V";
            }

            @Override
            public Object invoke(Object obj) {
                handleSuccess((Success) obj);
                return Unit.INSTANCE;
            }

            /**
             * invoke casts its argument to Success first, so a non-Success item raises
             * ClassCastException, and a null one fails the p1 check here.
             */
            public final void handleSuccess(Success<ReportFeedResponse> success) {
                Intrinsics.checkParameterIsNotNull(success, "p1");
                ((ReportFeedPresenter) this.receiver).subscribe(success);
            }
        }
        // Success path: emitted item, then ReportFeedConsumer.accept, then SubscribeAction.invoke,
        // then this presenter's subscribe(Success).
        Consumer successConsumer = new ReportFeedConsumer(new SubscribeAction(this));
        // The request runs on the io scheduler; both callbacks run on the Android main thread,
        // where the dialog and view can be touched.
        mCompositeDisposable.add(reportFeed.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(successConsumer, new Consumer() {
            // Server failures go to ServerErrorHandler with the view's activity. The loading
            // dialog is hidden on this path as well.
            public void handleError(Throwable it) {
                ScreenUtilKt.hideLoading(dialog);
                ServerErrorHandler serverErrorHandler = ServerErrorHandler.INSTANCE;
                Intrinsics.checkExpressionValueIsNotNull(it, "it");
                serverErrorHandler.error(it, getMView().getViewActivity());
            }

            @Override
            public void accept(Object obj) {
                handleError((Throwable) obj);
            }
        }));
    }

    public final void setFeedImageUri(String str) {
        this.feedImageUri = str;
    }

    /**
     * The dialog is hidden for every response. Only a success value equal to the string "true"
     * logs and calls viewOnBack. Any other value, such as "false", leaves the screen as it is with
     * no message.
     */
    private void subscribe(Success<ReportFeedResponse> it) {
        ScreenUtilKt.hideLoading(this.dialog);
        if (Intrinsics.areEqual(it.getSuccess(), "true")) {
            OSLLogKt.i("report feed success");
            ReportFeedContract.View mView = (ReportFeedContract.View) getMView();
            // A null view throws a NullPointerException here instead of being skipped.
            if (mView == null) {
                Intrinsics.throwNpe();
            }
            mView.viewOnBack();
        }
    }
}
