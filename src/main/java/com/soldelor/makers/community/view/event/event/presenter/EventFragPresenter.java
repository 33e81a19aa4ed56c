/*
 * Drives the event list screen. getEventList requests the events from an EventRepository backed by
 * the remote source, on the io scheduler. On the main thread it passes the list to the view's
 * addItem, or sends a failure to ServerErrorHandler with the view's activity. Subscriptions are
 * collected so clear can cancel them, and no bus events are registered.
 */
package com.soldelor.makers.community.view.event.event.presenter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.Flowable;

import kotlin.jvm.internal.Intrinsics;

import com.soldelor.makers.common.utils.ServerErrorHandler;
import com.soldelor.makers.community.view.base.BasePresenter;
import com.soldelor.makers.data.Success;
import com.soldelor.makers.data.source.event.EventDataSource;
import com.soldelor.makers.data.source.event.EventRemoteDataSource;
import com.soldelor.makers.data.source.event.EventRepository;
import com.soldelor.makers.data.source.event.dto.EventData;

import java.util.List;

public final class EventFragPresenter
  extends BasePresenter<EventFragContract.View>
  implements EventFragContract.Presenter
{
  private CompositeDisposable mDisposable = new CompositeDisposable();
  /**
   * Each presenter instance builds its own repository over the shared remote source.
   */
  private EventDataSource eventRepository = (EventDataSource)new EventRepository((EventDataSource)EventRemoteDataSource.INSTANCE);
  
  protected Disposable[] registerEventsInCreate()
  {
    return new Disposable[0];
  }
  
  protected Disposable[] registerEventsInResume()
  {
    return new Disposable[0];
  }
  
  public void clear()
  {
    mDisposable.clear();
  }
  
  public void getEventList()
  {
    // Each call subscribes anew and delivers another full list to addItem.
    Flowable<Success<List<EventData>>> _obsGetEvent = eventRepository.getEventList();
    CompositeDisposable _compDisposable = mDisposable;
    // Buffered, fetched on io and observed on the main thread, so addItem touches the UI on the UI
    // thread.
    Disposable _obsGetEvent_1 = _obsGetEvent.onBackpressureBuffer().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
    		.subscribe((io.reactivex.functions.Consumer)new io.reactivex.functions.Consumer()
    		{
    			public final void onEventListLoaded(Success<List<EventData>> success)
    			{
    				EventFragContract.View localView = getMView();
    				// With no view attached, throwNpe throws inside the subscriber.
    				if (localView == null) {
    					Intrinsics.throwNpe();
    				}
    				localView.addItem((List)success.getData());
    			}
    			
    			public void accept(Object o)
    			{
    				onEventListLoaded((Success)o);
    			}
    	}, (io.reactivex.functions.Consumer)new io.reactivex.functions.Consumer()
    	{
    		public final void onEventListError(Throwable throwable)
    		{
    			ServerErrorHandler Te = ServerErrorHandler.INSTANCE;
    			Intrinsics.checkExpressionValueIsNotNull(throwable, "it");
    			EventFragContract.View localView = getMView();
    			if (localView == null) {
    				Intrinsics.throwNpe();
    			}
    			// Without an attached view this throws before ServerErrorHandler is reached.
    			Te.error(throwable, localView.getViewActivity());
    		}
    		
    		public void accept(Object o)
    		{
    			onEventListError((Throwable)o);
    		}
    	});
    // Kept so that clear can cancel a load still in flight.
    _compDisposable.add(_obsGetEvent_1);
  }
}
