/*
 * Drives one event's detail screen. initData fetches the detail for an id from an EventRepository
 * backed by the remote source. It runs the request on the io scheduler and delivers the result on
 * the main thread, where the detail image goes to the view or the error goes to ServerErrorHandler
 * with the view's activity. Requests are kept in a CompositeDisposable that clear cancels.
 * Separately, every back-press event on the Rx bus makes the view run onBack(false).
 */
package com.soldelor.makers.community.view.event.event.presenter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.Flowable;

import kotlin.jvm.internal.Intrinsics;

import com.soldelor.makers.common.eventbus.RxEventBus;
import com.soldelor.makers.common.utils.ServerErrorHandler;
import com.soldelor.makers.community.view.base.BasePresenter;
import com.soldelor.makers.data.Success;
import com.soldelor.makers.data.events.EventOnBackPressed;
import com.soldelor.makers.data.source.event.EventDataSource;
import com.soldelor.makers.data.source.event.EventRemoteDataSource;
import com.soldelor.makers.data.source.event.EventRepository;
import com.soldelor.makers.data.source.event.dto.EventDetail;

public final class EventDetailPresenter
  extends BasePresenter<EventDetailContract.View>
  implements EventDetailContract.Presenter
{
  /**
   * clear empties this container but leaves it usable, so later initData calls still register.
   */
  private final CompositeDisposable mDisposable = new CompositeDisposable();
  
  private final EventDataSource eventRepository;
  
  public EventDetailPresenter()
  {
	  eventRepository = (EventDataSource)new EventRepository((EventDataSource)EventRemoteDataSource.INSTANCE);
  }
  
  protected Disposable[] registerEventsInCreate()
  {
    // Reacts to every EventOnBackPressed on the bus, whatever posted it.
    return new Disposable[] { RxEventBus.INSTANCE.getEvent().ofType(EventOnBackPressed.class).subscribe((io.reactivex.functions.Consumer)new io.reactivex.functions.Consumer()
    {
      public final void accept(Object event)
      {
        EventDetailContract.View localView = getMView();
        // If no view is attached when the event arrives, throwNpe throws inside the subscriber.
        if (localView == null) {
          Intrinsics.throwNpe();
        }
        localView.onBack(false);
      }
    }) };
  }
  
  protected Disposable[] registerEventsInResume()
  {
    return new Disposable[0];
  }
  
  public void clear() {mDisposable.clear();}
  
  public void initData(String ev_id)
  {
    Intrinsics.checkParameterIsNotNull(ev_id, "ev_id");
    // Each call starts a new subscription, so repeated calls fetch again and call setView again.
    Flowable<Success<EventDetail>> _obsGetEventDetail = eventRepository.getEventDetail(ev_id);
    
    final CompositeDisposable _compDisposable = mDisposable;
    	
    // onBackpressureBuffer keeps every emission instead of dropping any. subscribeOn keeps the
    // fetch off the main thread, and observeOn brings results back to it for view calls.
    Disposable _obsGetEventDetail_1 = _obsGetEventDetail.onBackpressureBuffer().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
    		.subscribe((io.reactivex.functions.Consumer)new io.reactivex.functions.Consumer()
    		  {
    		    public final void onEventDetailLoaded(Success<EventDetail> success)
    		    {
    		      EventDetailContract.View localView = getMView();
    		      if (localView == null) {
    		        Intrinsics.throwNpe();
    		      }
    		      // Only the detail image field of the loaded data reaches the view.
    		      localView.setView(success.getData().getEv_detail_img());
    		    }
    		    
    		    public void accept(Object o)
    		    {
    		      onEventDetailLoaded((Success)o);
    		    }
    	}, (io.reactivex.functions.Consumer)new io.reactivex.functions.Consumer()
    	  {
    	    public final void onEventDetailError(Throwable throwable){
    	      ServerErrorHandler  Td = ServerErrorHandler.INSTANCE;
    	      Intrinsics.checkExpressionValueIsNotNull(throwable, "it");
    	      EventDetailContract.View localView = getMView();
    	      if (localView == null) {
    	        Intrinsics.throwNpe();
    	      }
    	      // The activity is taken from the view, so the error path also needs an attached
    	      // view.
    	      Td.error(throwable, localView.getViewActivity());
    	    }
    	    
    	    public void accept(Object o)
    	    {
    	      onEventDetailError((Throwable)o);
    	    }
    	});
    // Registered here so that clear can cancel a fetch that is still pending.
    _compDisposable.add(_obsGetEventDetail_1);
  }
}
