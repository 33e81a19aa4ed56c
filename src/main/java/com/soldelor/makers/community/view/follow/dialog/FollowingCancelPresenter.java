/*
 * Unfollows the user named in the dialog's argument bundle. It sends the current user id and the
 * bundle's "id" to the user repository, runs the call on the io scheduler and handles the result
 * on the main thread. On success it dismisses the dialog and broadcasts EventRefreshFollow with
 * the bundle's "position". Errors go to ServerErrorHandler with the view's activity. Subscriptions
 * are kept in mCompositeDisposable until clear() disposes them.
 */
package com.soldelor.makers.community.view.follow.dialog;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import kotlin.jvm.internal.Intrinsics;

import com.soldelor.makers.common.eventbus.RxEventBus;
import com.soldelor.makers.common.utils.ServerErrorHandler;
import com.soldelor.makers.community.view.base.BasePresenter;
import com.soldelor.makers.community.view.follow.dialog.FollowingCancelContract.View;
import com.soldelor.makers.data.UserInfo;
import com.soldelor.makers.data.events.EventRefreshFollow;
import com.soldelor.makers.data.source.user.UserDataSource;
import com.soldelor.makers.data.source.user.UserRemoteDataSource;
import com.soldelor.makers.data.source.user.UserRepository;
import com.soldelor.makers.data.source.user.dto.FollowAndUnFollow;

public final class FollowingCancelPresenter extends BasePresenter<View> implements FollowingCancelContract.Presenter {
    /**
     * Not final, because setMCompositeDisposable can replace it. Subscriptions added before a
     * replacement stay in the old container, out of reach of clear().
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private final  UserDataSource userRepository = (UserDataSource)(new UserRepository((UserDataSource)UserRemoteDataSource.INSTANCE));

    protected Disposable[] registerEventsInCreate() {
        return new Disposable[0];
    }

    protected Disposable[] registerEventsInResume() {
        return new Disposable[0];
    }

    public void callUnfollow() {
        // With no argument bundle the method does nothing and sends no request.
        if(((View)this.getMView()).getArgument() != null) {
            UserDataSource userRepository = this.userRepository;
            String userID = UserInfo.INSTANCE.getUserID();
            // A missing user id goes to Intrinsics.throwNpe() before the request is built.
            if(userID == null) {
                Intrinsics.throwNpe();
            }

            View view = (View)this.getMView();
            if(view == null) {
                Intrinsics.throwNpe();
            }
            // The target user comes from the dialog's "id" entry. A null value fails the check on
            // the next line before any request is made.
            String targetId = view.getArgument().getString("id");
            Intrinsics.checkExpressionValueIsNotNull(targetId, "mView!!.getArgument().getString(USER_ID)");
            Observable<FollowAndUnFollow> unfollow = userRepository.callUnFollow(userID, targetId);
            mCompositeDisposable.add(unfollow.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe((Consumer) (new Consumer() {
                public final void onUnfollowSucceeded(FollowAndUnFollow it) {
                    ((View)FollowingCancelPresenter.this.getMView()).callDismiss();
                    // The event is sent after callDismiss and reads "position" with getInt, which
                    // yields 0 when the key is missing. A bundle position of 3 sends (true, 3).
                    RxEventBus.INSTANCE.send(new EventRefreshFollow(true, ((View)FollowingCancelPresenter.this.getMView()).getArgument().getInt("position")));
                }

                @Override
                public void accept(Object o) {
                    onUnfollowSucceeded((FollowAndUnFollow) o);
                }
            }), (Consumer) (new Consumer() {
                public final void onError(Throwable it) {
                    ServerErrorHandler handler = ServerErrorHandler.INSTANCE;
                    Intrinsics.checkExpressionValueIsNotNull(it, "it");
                    // The view's activity is passed so ServerErrorHandler has a context for
                    // reporting the failure.
                    handler.error(it, ((View)FollowingCancelPresenter.this.getMView()).getViewActivity());
                }

                @Override
                public void accept(Object o) {
                    onError((Throwable) o);
                }
            })));
        }

    }

    public void clear() {
        // Disposes the pending unfollow but keeps the container usable for a later call.
        mCompositeDisposable.clear();
    }

    public final CompositeDisposable getMCompositeDisposable() {
        return mCompositeDisposable;
    }

    public final UserDataSource getUserRepository() {
        return userRepository;
    }

    public final void setMCompositeDisposable(CompositeDisposable mCompositeDisposable) {
        Intrinsics.checkParameterIsNotNull(mCompositeDisposable, "<set-?>");
        // Replaces the container after rejecting null. Pending work in the old one is not disposed
        // here.
        this.mCompositeDisposable = mCompositeDisposable;
    }

}
