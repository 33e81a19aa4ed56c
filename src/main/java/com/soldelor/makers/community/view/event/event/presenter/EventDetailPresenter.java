package com.soldelor.makers.community.view.event.event.presenter;

import b.a.b.a_2;
import b.a.b.b_2;
import b.a.d_2;

import c.d.b.j;

import com.soldelor.makers.common.eventbus.RxEventBus;
import com.soldelor.makers.common.utils.ServerErrorHandler;
import com.soldelor.makers.community.view.base.BasePresenter;
import com.soldelor.makers.data.Success;
import com.soldelor.makers.data.events.EventOnBackPressed;
import com.soldelor.makers.data.source.event.EventDataSource;
import com.soldelor.makers.data.source.event.EventRemoteDataSource;
import com.soldelor.makers.data.source.event.EventRepository;
import com.soldelor.makers.data.source.event.dto.EventDetail;

/**
 * Loads one event's detail and forwards back-press bus events to the view.
 */
public final class EventDetailPresenter
  extends BasePresenter<EventDetailContract.View>
  implements EventDetailContract.Presenter
{
  private final a_2 mDisposable = new a_2();
  
  private final EventDataSource eventRepository;
  
  public EventDetailPresenter()
  {
	  eventRepository = (EventDataSource)new EventRepository((EventDataSource)EventRemoteDataSource.INSTANCE);
  }
  
  protected b_2[] registerEventsInCreate()
  {
    // Active from creation: every EventOnBackPressed on the bus calls onBack(false), and the
    // event's own contents are not read.
    return new b_2[] { RxEventBus.INSTANCE.getEvent().b(EventOnBackPressed.class).a((b.a.d.d_2)new b.a.d.d_2()
    {
      public final void accept(Object event)
      {
        EventDetailContract.View localView = getMView();
        if (localView == null) {
          j.a();
        }
        localView.onBack(false);
      }
    }) };
  }
  
  protected b_2[] registerEventsInResume()
  {
    // Nothing is registered for the resume phase.
    return new b_2[0];
  }
  
  /**
   * Works on the same container that every initData request is added to.
   */
  public void clear() {mDisposable.c();}
  
  public void initData(String ev_id)
  {
    j.b(ev_id, "ev_id");
    // Each call starts a new request, so several can be pending at once and each success calls
    // setView again.
    d_2<Success<EventDetail>> _obsGetEventDetail = eventRepository.getEventDetail(ev_id);
    
    final a_2 _compDisposable = mDisposable;
    	
    b_2 _obsGetEventDetail_1 = _obsGetEventDetail.b().b(b.a.h.a_2.b()).a(b.a.a.b.a_2.a())
    		.a((b.a.d.d_2)new b.a.d.d_2()
    		  {
    		    public final void onEventDetailLoaded(Success<EventDetail> success)
    		    {
    		      EventDetailContract.View localView = getMView();
    		      if (localView == null) {
    		        j.a();
    		      }
    		      // Only the detail image is used from the response.
    		      localView.setView(success.getData().getEv_detail_img());
    		    }
    		    
    		    public void accept(Object o)
    		    {
    		      onEventDetailLoaded((Success)o);
    		    }
    	}, (b.a.d.d_2)new b.a.d.d_2()
    	  {
    	    public final void onEventDetailError(Throwable throwable){
    	      ServerErrorHandler  Td = ServerErrorHandler.INSTANCE;
    	      j.a(throwable, "it");
    	      EventDetailContract.View localView = getMView();
    	      if (localView == null) {
    	        j.a();
    	      }
    	      // Errors go to ServerErrorHandler with the view's activity; the view itself is not
    	      // told.
    	      Td.error(throwable, localView.getViewActivity());
    	    }
    	    
    	    public void accept(Object o)
    	    {
    	      onEventDetailError((Throwable)o);
    	    }
    	});
    // Keeping the subscription in mDisposable ties it to clear().
    _compDisposable.a(_obsGetEventDetail_1);
  }
}
