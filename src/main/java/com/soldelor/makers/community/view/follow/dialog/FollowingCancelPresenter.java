package com.soldelor.makers.community.view.follow.dialog;

import b.a.b.a_2;
import b.a.b.b_2;
import b.a.d.d_2;
import b.a.k;

import c.d.b.j;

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

/**
 * Sends the unfollow request for the dialog's "id" argument on behalf of the logged-in user.
 */
public final class FollowingCancelPresenter extends BasePresenter<View> implements FollowingCancelContract.Presenter {
    private a_2 mCompositeDisposable = new a_2();
    private final  UserDataSource userRepository = (UserDataSource)(new UserRepository((UserDataSource)UserRemoteDataSource.INSTANCE));

    protected b_2[] registerEventsInCreate() {
        return new b_2[0];
    }

    protected b_2[] registerEventsInResume() {
        return new b_2[0];
    }

    public void callUnfollow() {
        if(((View)this.getMView()).getArgument() != null) {
            UserDataSource userRepository = this.userRepository;
            String userID = UserInfo.INSTANCE.getUserID();
            // A missing user id goes to j.a() before the request is built.
            if(userID == null) {
                j.a();
            }

            View view = (View)this.getMView();
            if(view == null) {
                j.a();
            }
            String targetId = view.getArgument().getString("id");
            j.a(targetId, "mView!!.getArgument().getString(USER_ID)");
            k<FollowAndUnFollow> unfollow = userRepository.callUnFollow(userID, targetId);
            mCompositeDisposable.a(unfollow.b(b.a.h.a_2.b()).a(b.a.a.b.a_2.a()).a((d_2) (new d_2() {
                public final void onUnfollowSucceeded(FollowAndUnFollow it) {
                    ((View)FollowingCancelPresenter.this.getMView()).callDismiss();
                    // Bundle.getInt returns 0 for a missing "position" key, so the refresh event
                    // would then carry position 0.
                    RxEventBus.INSTANCE.send((Object)(new EventRefreshFollow(true, ((View)FollowingCancelPresenter.this.getMView()).getArgument().getInt("position"))));
                }

                @Override
                public void accept(Object o) {
                    onUnfollowSucceeded((FollowAndUnFollow) o);
                }
            }), (d_2) (new d_2() {
                public final void onError(Throwable it) {
                    ServerErrorHandler handler = ServerErrorHandler.INSTANCE;
                    j.a(it, "it");
                    // Server errors go to the shared handler with the view's activity. The dialog
                    // stays open in this case.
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
        mCompositeDisposable.c();
    }

    public final a_2 getMCompositeDisposable() {
        return mCompositeDisposable;
    }

    public final UserDataSource getUserRepository() {
        return userRepository;
    }

    /**
     * Replacing the container means clear() only acts on requests added after the swap.
     */
    public final void setMCompositeDisposable(a_2 mCompositeDisposable) {
        j.b(mCompositeDisposable, "<set-?>");
        this.mCompositeDisposable = mCompositeDisposable;
    }

}
