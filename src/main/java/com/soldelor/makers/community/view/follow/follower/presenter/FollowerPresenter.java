/*
 * Loads the follower list for the signed-in user from the user repository and reacts to follow
 * events posted on the app-wide RxEventBus. checkUserInfo is the entry point: with no user ID it
 * shows the empty state, otherwise it requests the list for the "search_id" argument and routes
 * the reply through followSubscribe. registerEventsInResume returns two bus subscriptions:
 * EventCallFollowApi triggers a follow request whose success marks the row "Y", and
 * EventRefreshFollow marks a row "N" without any request. Network calls run on the io scheduler,
 * deliver results on the main thread, and are collected in one CompositeDisposable that clear()
 * empties.
 */
package com.soldelor.makers.community.view.follow.follower.presenter;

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

/**
 * Follower presenter implementation
 * Repository pattern API server remote data loading
 */
public final class FollowerPresenter extends BasePresenter<FollowerContract.View> implements FollowerContract.Presenter {

    private final UserDataSource userRepository;
    /**
     * Holds only the network request subscriptions; the event-bus subscriptions are handed back to
     * the caller instead.
     */
    private final CompositeDisposable mCompositeDisposable;

    /**
     * 팔로우
     */
    private void callFollowApi(final EventCallFollowApi event){
        String userID = UserInfo.INSTANCE.getUserID();
        // Unlike checkUserInfo, only a null ID is rejected here; an empty string is passed on to
        // the request.
        if (userID == null) {
            throw new NullPointerException();
        }
        // The target user comes from the event's data, while the event's position identifies which
        // row to update afterwards.
        Observable<FollowAndUnFollow> follow = userRepository.callFollow(userID, event.getData().getMb_id());
        mCompositeDisposable.add(
                follow.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()) // UI 쓰레드에서
                        .subscribe(new Consumer<FollowAndUnFollow>() {
                            @Override
                            public void accept(FollowAndUnFollow followAndUnFollow) {
                                // The response body is not inspected; any successful emission
                                // marks the row as followed.
                                getMView().itemDataChange(event.getPosition(),"Y");
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                ServerErrorHandler handler = ServerErrorHandler.INSTANCE;
                                // Errors are passed to the shared handler together with the view's
                                // activity.
                                handler.error(throwable, getMView().getViewActivity());
                            }
                        }));
    }

    /**
     * follow status
     *
     * @param success server response handling
     */
    private void followSubscribe(Success<ArrayList<FollowData>> success) {
        // The success field is compared as the string "true"; any other value, null included,
        // falls through to the empty state.
        if ("true".equals(success.getSuccess())) {
            // A successful but empty list still shows the empty panel rather than an empty list.
            if (success.getData().isEmpty()) {
                getMView().showNoData();
            } else {
                // The panel is hidden before rows are appended so that an earlier empty state does
                // not stay over the new data.
                getMView().hideNoData();
                getMView().addItem(success.getData());
            }
        } else {
            getMView().showNoData();
        }
    }

    /**
     * request a follower list to server
     */
    private final void getFollowerList() {
        String userID = UserInfo.INSTANCE.getUserID();
        if (userID == null) {
            throw new NullPointerException();
        }
        // getString returns null when the bundle has no "search_id" key, and that null is passed
        // to the repository as is.
        Observable<Success<ArrayList<FollowData>>> followerList = this.userRepository.getFollowerList(userID, getMView().getArgument().getString("search_id"));
        CompositeDisposable compositeDisposable = mCompositeDisposable;
        Disposable disposable = followerList.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Success<ArrayList<FollowData>>>() {
            public final void accept(Success<ArrayList<FollowData>> it) {
                FollowerPresenter presenter = FollowerPresenter.this;
                presenter.followSubscribe(it);
            }
        }, new Consumer<Throwable>() {
            public final void accept(Throwable it) {
                ServerErrorHandler handler = ServerErrorHandler.INSTANCE;
                handler.error(it, getMView().getViewActivity());
            }
        });
        compositeDisposable.add(disposable);
    }

    /**
     * 이벤트로 받은 포지션의 팔로우 상태를 "N"으로 변경
     */
    private void itemRefresh( EventRefreshFollow event){
        // Only the UI changes here; no request is sent for this event.
        getMView().itemDataChange(event.getPosition(),"N");
    }


    public void checkUserInfo() {
        String userID = UserInfo.INSTANCE.getUserID();
        // Both a null and an empty ID count as signed out, and then nothing is requested.
        if (userID == null || userID.length() == 0) {
            this.getMView().showNoData();
        } else {
            this.getFollowerList();
        }

    }

    public void clear() {
        // clear disposes the pending requests but leaves the container usable, so checkUserInfo
        // can run again afterwards.
        mCompositeDisposable.clear();
    }

    protected Disposable[] registerEventsInResume() {
        Disposable[] disposables = new Disposable[]{
                 RxEventBus.INSTANCE.getEvent().ofType(EventCallFollowApi.class).subscribe(new Consumer<EventCallFollowApi>() {
                    @Override
                    public final void accept(EventCallFollowApi it) {
                        FollowerPresenter presenter = FollowerPresenter.this;
                        presenter.callFollowApi(it);
                    }
                })
                , RxEventBus.INSTANCE.getEvent().ofType(EventRefreshFollow.class).subscribe(new Consumer<EventRefreshFollow>() {
            @Override
            public final void accept(EventRefreshFollow it) {
                FollowerPresenter presenter = FollowerPresenter.this;
                presenter.itemRefresh(it);
            }
        })
        };
        return disposables;
    }

    @Override
    protected Disposable[] registerEventsInCreate() {
        // Nothing is subscribed at creation; all event handling is registered through
        // registerEventsInResume.
        return new Disposable[0];
    }

    public FollowerPresenter() {
        // The repository is built over the remote user data source, so both the list and the
        // follow call are server requests.
        userRepository = (UserDataSource)UserRepository.Companion.getInstance((UserDataSource)UserRemoteDataSource.INSTANCE);
        mCompositeDisposable = new CompositeDisposable();
    }
}
