/*
 * Handles the actions of a feed "more" menu. Edit and report hand the caller's bundle to other
 * screens as events on RxEventBus. Delete sends the current user id and the feed id to the feed
 * repository, runs the call on the io scheduler and handles the result on the main thread. A
 * "true" success value broadcasts a refresh event and closes the view, any other value shows a
 * toast, and errors go to ServerErrorHandler. Each delete subscription is held in mDisposable
 * until clear() disposes it.
 */
package com.soldelor.makers.community.view.feedmore.presenter;

import android.os.Bundle;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import kotlin.jvm.internal.Intrinsics;

import com.soldelor.makers.common.eventbus.RxEventBus;
import com.soldelor.makers.common.utils.ServerErrorHandler;
import com.soldelor.makers.community.view.base.BasePresenter;
import com.soldelor.makers.community.view.feedmore.presenter.FeedMoreContract.View;
import com.soldelor.makers.data.UserInfo;
import com.soldelor.makers.data.events.EventFeedDeleteRefresh;
import com.soldelor.makers.data.events.EventFeedUploadFragmentCall;
import com.soldelor.makers.data.events.EventReportFeedFragmentCall;
import com.soldelor.makers.data.source.feed.FeedDataSource;
import com.soldelor.makers.data.source.feed.FeedRemoteDataSource;
import com.soldelor.makers.data.source.feed.FeedRepository;
import com.soldelor.makers.data.source.feed.dto.FeedDeleteResponse;

public final class FeedMorePresenter extends BasePresenter<View> implements FeedMoreContract.Presenter {
    /**
     * Holds pending delete subscriptions so that clear() can dispose them and stop late results
     * from reaching the view.
     */
    private final CompositeDisposable mDisposable = new CompositeDisposable();
    private final FeedDataSource feedRepository = (FeedDataSource)new FeedRepository((FeedDataSource)FeedRemoteDataSource.INSTANCE);

    protected Disposable[] registerEventsInCreate() {
        return new Disposable[0];
    }

    /**
     * No bus events are registered on create or resume, so both methods return empty arrays.
     */
    protected Disposable[] registerEventsInResume() {
        return new Disposable[0];
    }

    public void showFeedEditPage(Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(bundle, "bundle");
        // Writes the flag into the caller's own bundle before sending it, so whoever receives
        // EventFeedUploadFragmentCall sees isEdit set to true.
        bundle.putBoolean("isEdit", true);
        RxEventBus.INSTANCE.send(new EventFeedUploadFragmentCall(bundle));
    }

    public void showReportFeedPage(Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(bundle, "bundle");
        RxEventBus.INSTANCE.send(new EventReportFeedFragmentCall(bundle));
    }

    /**
     * position is not sent to the server. It is only carried in EventFeedDeleteRefresh once the
     * delete succeeds.
     */
    public void feedDelete(String fd_id, int position) {
        Intrinsics.checkParameterIsNotNull(fd_id, "fd_id");
        FeedDataSource feedRepository = this.feedRepository;
        String userID = UserInfo.INSTANCE.getUserID();
        // A missing user id goes to Intrinsics.a() before any request is built.
        if(userID == null) {
            Intrinsics.throwNpe();
        }

        Observable<FeedDeleteResponse> deleteSingle = feedRepository.setFeedDelete(userID, fd_id);
        // subscribeOn moves the request to the io scheduler. observeOn brings both callbacks back
        // to the main thread so they can touch the view.
        mDisposable.add(deleteSingle.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe((Consumer) (new Consumer() {
            public final void onDeleteSucceeded(FeedDeleteResponse response) {
                // success is a string compared to "true" with areEqual, which also accepts null. A
                // value of "false" or null shows the toast.
                if(Intrinsics.areEqual(response.getSuccess(), "true")) {
                    // The refresh event is sent before onBack. For position 4 it carries (true,
                    // 4).
                    RxEventBus.INSTANCE.send(new EventFeedDeleteRefresh(true, Integer.valueOf(position)));
                    ((View)FeedMorePresenter.this.getMView()).onBack();
                } else {
                    ((View)FeedMorePresenter.this.getMView()).showToast("Delete Failed.");
                }

            }

            @Override
            public void accept(Object o) {
                onDeleteSucceeded((FeedDeleteResponse) o);
            }
        }), (Consumer) (new Consumer() {
            public final void onError(Throwable it) {
                ServerErrorHandler handler = ServerErrorHandler.INSTANCE;
                Intrinsics.checkExpressionValueIsNotNull(it, "it");
                handler.error(it, ((View)FeedMorePresenter.this.getMView()).getViewActivity());
            }

            @Override
            public void accept(Object o) {
                onError((Throwable) o);
            }
        })));
    }

    /**
     * clear() disposes the held subscriptions but leaves the container open, so later deletes can
     * still add to it.
     */
    public void clear() {
        mDisposable.clear();
    }

}
