/*
 * Loads the current user's notifications and handles follow actions raised from the notification
 * list. initNotification fetches on the io scheduler, drops responses not flagged successful,
 * unwraps the item list and gives it to the view on the main thread. While resumed, two event-bus
 * subscriptions send follow requests to callFollowApi and unfollow refreshes to the view. The
 * network subscriptions share mDisposable, so clear() cancels any load or follow call still in
 * flight.
 */
package com.soldelor.makers.community.view.notifications.presenter;

import android.os.Bundle;

import io.reactivex.functions.Consumer;
import io.reactivex.Maybe;
import io.reactivex.Observable;

import com.soldelor.makers.common.eventbus.RxEventBus;
import com.soldelor.makers.common.utils.ServerErrorHandler;
import com.soldelor.makers.community.view.base.BasePresenter;
import com.soldelor.makers.data.Success;
import com.soldelor.makers.data.UserInfo;
import com.soldelor.makers.data.events.EventCallNotiFollowApi;
import com.soldelor.makers.data.events.EventFollowingCancelFragmentCall;
import com.soldelor.makers.data.events.EventRefreshFollow;
import com.soldelor.makers.data.source.feed.FeedDataSource;
import com.soldelor.makers.data.source.feed.FeedRemoteDataSource;
import com.soldelor.makers.data.source.feed.FeedRepository;
import com.soldelor.makers.data.source.feed.dto.NotiItem;
import com.soldelor.makers.data.source.user.UserDataSource;
import com.soldelor.makers.data.source.user.UserRemoteDataSource;
import com.soldelor.makers.data.source.user.UserRepository;
import com.soldelor.makers.data.source.user.dto.FollowAndUnFollow;

import java.util.List;
import java.util.Objects;

public final class NotificationPresenter extends BasePresenter<NotificationContract.View>
	implements NotificationContract.Presenter {

	private final UserDataSource userRepository = UserRepository.Companion.getInstance(UserRemoteDataSource.INSTANCE);
	private final FeedDataSource feedRepository = new FeedRepository(FeedRemoteDataSource.INSTANCE);
	/**
	 * Holds only the network subscriptions from initNotification and callFollowApi; the event-bus
	 * subscriptions are returned to BasePresenter instead.
	 */
	private final io.reactivex.disposables.CompositeDisposable mDisposable = new io.reactivex.disposables.CompositeDisposable();

	@Override
	protected io.reactivex.disposables.Disposable[] registerEventsInResume() {
		// These two subscriptions are not added to mDisposable, so clear() leaves them running.
		return new io.reactivex.disposables.Disposable[]{
			// 팔로우 요청
			RxEventBus.INSTANCE.getEvent().ofType(EventCallNotiFollowApi.class)
				.subscribe((Consumer) obj -> {
					EventCallNotiFollowApi event= (EventCallNotiFollowApi)obj;
					callFollowApi(event);
				}),

			// 해제
			RxEventBus.INSTANCE.getEvent().ofType(EventRefreshFollow.class).subscribe((Consumer) obj -> {
				EventRefreshFollow event= (EventRefreshFollow)obj;
				itemRefresh(event);
			})

		};
	}

	@Override
	protected io.reactivex.disposables.Disposable[] registerEventsInCreate() {
		return new io.reactivex.disposables.Disposable[0];
	}

	@Override
	public void clear() {
		// clear() disposes the current subscriptions but, unlike dispose(), keeps the composite
		// usable, so initNotification can run again afterwards.
		mDisposable.clear();
	}

	@Override
	public void initNotification() {
		Maybe<Success<List<NotiItem>>> notiList = feedRepository.getNotiList(UserInfo.INSTANCE.getUserID(), "0", "100");
		// A response whose success is not "true" is filtered out, so the Maybe completes without
		// calling either consumer and the view gets nothing.
		mDisposable.add(
			notiList
				.subscribeOn(io.reactivex.schedulers.Schedulers.io())
				.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
				.filter(new SuccessFilter())
				.map(new ListExtractor())
				.subscribe(new FunctionConsumer(o -> {
					notiList((List<NotiItem>) o);
					// Returns Unit so that FunctionConsumer's non-null check on the result passes.
					return kotlin.Unit.INSTANCE;
				}), new Consumer() {
					@Override
					public void accept(Object o) {
						ServerErrorHandler.INSTANCE.error((Throwable) o, getMView().getViewActivity());
					}
				})
		);
	}

	private void notiList(List<NotiItem> itemList){
		getMView().addItem(itemList);
	}

	private void callFollowApi(EventCallNotiFollowApi event) {
		// Only "N" calls the follow API; any other value, including null, is handled as already
		// following and raises the cancel event instead.
		if("N".equals(event.getData().is_following())){
			Observable<FollowAndUnFollow> result = userRepository.callFollow(UserInfo.INSTANCE.getUserID(), Objects.requireNonNull(event.getData().getNt_from_mb_id()));
			mDisposable.add(
				result.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
					.subscribe(new Consumer() {
						@Override
						public void accept(Object followAndUnFollow) {
							getMView().itemChangeFollow(event.getPosition());
						}
					}, new Consumer() {
						@Override
						public void accept(Object e) {
							// 오류처리
							ServerErrorHandler.INSTANCE.error((Throwable) e, getMView().getViewActivity());
						}
					})
			);

		}else{
			// The bundle carries the sender id, nickname and list position, so the receiver of
			// EventFollowingCancelFragmentCall knows which sender and which row it concerns.
			Bundle bundle = new Bundle();
			bundle.putString("id", Objects.requireNonNull(event.getData()).getNt_from_mb_id());
			bundle.putString("name", Objects.requireNonNull(event.getData()).getFrom_mb_nick());
			bundle.putInt("position", event.getPosition());
			RxEventBus.INSTANCE.send(new EventFollowingCancelFragmentCall(bundle));
		}
	}

	private void itemRefresh(EventRefreshFollow event) {
		getMView().itemChangeUnFollow(Objects.requireNonNull(event.getPosition()));
	}
}
