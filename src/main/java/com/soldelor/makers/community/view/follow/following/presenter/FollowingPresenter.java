/*
 * Loads the following list for the screen and keeps rows in step with follow events. checkUserInfo
 * either shows the empty state when no user id is stored or starts getFollowingList.
 * getFollowingList requests the list on an IO thread and handles the result on the main thread.
 * The subscriptions from registerEventsInResume react to bus events: one updates or removes a row,
 * and the other calls the follow API and marks the row on success. Network subscriptions collect
 * in mCompositeDisposable so that clear can cancel them.
 */
package com.soldelor.makers.community.view.follow.following.presenter;

import android.text.TextUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import com.soldelor.makers.common.eventbus.RxEventBus;
import com.soldelor.makers.common.utils.ServerErrorHandler;
import com.soldelor.makers.community.view.base.BasePresenter;
import com.soldelor.makers.data.Success;
import com.soldelor.makers.data.UserInfo;
import com.soldelor.makers.data.events.EventCallFollowApi;
import com.soldelor.makers.data.events.EventRefreshFollow;
import com.soldelor.makers.data.source.user.UserDataSource;
import com.soldelor.makers.data.source.user.UserRemoteDataSource;
import com.soldelor.makers.data.source.user.UserRepository;
import com.soldelor.makers.data.source.user.dto.FollowAndUnFollow;
import com.soldelor.makers.data.source.user.dto.FollowData;

import java.util.ArrayList;

public final class FollowingPresenter extends BasePresenter<FollowingContract.View> implements FollowingContract.Presenter {
    /**
     * Repository over the remote data source; every request here goes through it.
     */
    private final UserDataSource userRepository = UserRepository.Companion.getInstance(UserRemoteDataSource.INSTANCE);
    /**
     * Holds only the network subscriptions made here; the event-bus ones are returned from
     * registerEventsInResume instead.
     */
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    public void checkUserInfo() {
        CharSequence userID = (CharSequence)UserInfo.INSTANCE.getUserID();
        // A null or zero-length id means no logged-in user, so no request is made and only the
        // empty state is shown.
        if (userID == null || userID.length() == 0) {
            FollowingContract.View view = (FollowingContract.View)this.getMView();
            if (view == null) {
                throw new NullPointerException();
            }
            view.showNoData();
        } else {
            this.getFollowingList();
        }
    }

    private void getFollowingList() {
        String userID = UserInfo.INSTANCE.getUserID();
        // The id is read again rather than passed in; null throws before any request is built.
        if (userID == null) {
            throw new NullPointerException();
        }
        // The first id is the logged-in user; the second, from the arguments, is the user whose
        // following list is requested.
        Observable<Success<ArrayList<FollowData>>> followingList = this.userRepository.getFollowingList(userID, ((FollowingContract.View)this.getMView()).getArgument().getString("search_id"));
        // Work subscribes on the IO scheduler and is delivered on the Android main thread, so the
        // view calls in the callbacks run on the UI thread; the Disposable is kept so clear can
        // cancel it.
        this.mCompositeDisposable.add((Disposable)followingList.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe((Consumer)(new Consumer() {
            public final void a(Success<ArrayList<FollowData>> it) {
                FollowingPresenter.this.followSubscribe(it);
            }

            public void accept(Object o) {
                this.a((Success)o);
            }
        }), (Consumer)(new Consumer() {
            // Errors go to the shared ServerErrorHandler with the view's activity; the list is
            // left untouched.
            public final void a(Throwable error) {
                ServerErrorHandler handler = ServerErrorHandler.INSTANCE;
                FollowingContract.View view = (FollowingContract.View)FollowingPresenter.this.getMView();
                if (view == null) {
                    throw new NullPointerException();
                }

                handler.error(error, view.getViewActivity());
            }

            public void accept(Object o) {
                this.a((Throwable)o);
            }
        })));
    }

    private void followSubscribe(Success<ArrayList<FollowData>> it) {

        // Success is a string compared with "true"; any other value, including null, is handled
        // like an empty result.
        if ("true".equals(it.getSuccess())) {
            // A successful response must carry a non-null list, since isEmpty is called on it
            // directly; a non-empty list first hides the empty state and then is appended.
            if (it.getData().isEmpty()) {
                FollowingContract.View view = (FollowingContract.View)this.getMView();
                if (view == null) {
                    throw new NullPointerException();
                }

                view.showNoData();
            } else {
                ((FollowingContract.View)this.getMView()).hideNoData();
                ((FollowingContract.View)this.getMView()).addItem(it.getData());
            }
        } else {
            FollowingContract.View view = (FollowingContract.View)this.getMView();
            if (view == null) {
                throw new NullPointerException();
            }

            view.showNoData();
        }

    }

    /**
     * Each returned Disposable listens on the shared RxEventBus filtered by event class; every
     * call creates fresh subscriptions.
     */
    protected Disposable[] registerEventsInResume() {
        return new Disposable[]{RxEventBus.INSTANCE.getEvent().ofType(EventRefreshFollow.class).subscribe((Consumer)(new Consumer() {
            public final void accept(Object it) {
                EventRefreshFollow event = (EventRefreshFollow)it;
                FollowingPresenter.this.itemRefresh(event);
            }
        })), RxEventBus.INSTANCE.getEvent().ofType(EventCallFollowApi.class).subscribe((Consumer)(new Consumer() {
            public final void accept(Object it) {
                EventCallFollowApi event = (EventCallFollowApi)it;
                FollowingPresenter.this.callFollowApi(event);
            }
        }))};
    }

    // On the user's own following list an unfollowed entry is removed; elsewhere it is only marked as not followed.
    private void itemRefresh(EventRefreshFollow it) {
        // Compares the viewed id with the logged-in id; TextUtils.equals treats two nulls as
        // equal, so that case also removes the row.
        if (TextUtils.equals(((FollowingContract.View) this.getMView()).getArgument().getString("search_id"), UserInfo.INSTANCE.getUserID())) {
            FollowingContract.View view = (FollowingContract.View)this.getMView();
            if (view == null) {
                throw new NullPointerException();
            }

            view.itemRemoveChange(it.getPosition());
        } else {
            FollowingContract.View view = (FollowingContract.View)this.getMView();
            if (view == null) {
                throw new NullPointerException();
            }

            view.itemDataChange(it.getPosition(), "N");
        }

    }

    private void callFollowApi(final EventCallFollowApi event) {
        String userID = UserInfo.INSTANCE.getUserID();
        if (userID == null) {
            throw new NullPointerException();
        }
        // Sends the logged-in id and the member id from the event's data; the event's position is
        // captured to update that same row later.
        Observable<FollowAndUnFollow> follow = this.userRepository.callFollow(userID, event.getData().getMb_id());
        this.mCompositeDisposable.add((Disposable)follow.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe((Consumer)(new Consumer() {
            public final void onFollowSuccess(FollowAndUnFollow it) {
                FollowingContract.View view = (FollowingContract.View)FollowingPresenter.this.getMView();
                if (view == null) {
                    throw new NullPointerException();
                }

                // The response body is not inspected; any emitted value sets the row's flag to
                // "Y".
                view.itemDataChange(event.getPosition(), "Y");
            }

            public void accept(Object o) {
                this.onFollowSuccess((FollowAndUnFollow)o);
            }
        }), (Consumer)(new Consumer() {
            public final void onFollowError(Throwable it) {
                ServerErrorHandler handler = ServerErrorHandler.INSTANCE;
                FollowingContract.View view = (FollowingContract.View)FollowingPresenter.this.getMView();
                if (view == null) {
                    throw new NullPointerException();
                }

                // Failures are reported like list-loading errors, and the row keeps its current
                // flag.
                handler.error(it, view.getViewActivity());
            }

            public void accept(Object o) {
                this.onFollowError((Throwable)o);
            }
        })));
    }

    protected Disposable[] registerEventsInCreate() {
        // No subscriptions are needed at creation time.
        return new Disposable[0];
    }

    public void clear() {
        // clear disposes current requests but leaves the container usable, so a later
        // checkUserInfo can add new ones.
        this.mCompositeDisposable.clear();
    }
}
