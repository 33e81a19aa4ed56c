package com.soldelor.makers.community.view.event.event.presenter;

import b.a.b.a_2;
import b.a.b.b_2;
import b.a.d_2;

import c.d.b.j;

import com.soldelor.makers.common.utils.ServerErrorHandler;
import com.soldelor.makers.community.view.base.BasePresenter;
import com.soldelor.makers.data.Success;
import com.soldelor.makers.data.source.event.EventDataSource;
import com.soldelor.makers.data.source.event.EventRemoteDataSource;
import com.soldelor.makers.data.source.event.EventRepository;
import com.soldelor.makers.data.source.event.dto.EventData;

import java.util.List;

/**
 * Fetches the event list and hands it to the view; no bus events are registered.
 */
public final class EventFragPresenter
  extends BasePresenter<EventFragContract.View>
  implements EventFragContract.Presenter
{
  private a_2 mDisposable = new a_2();
  private EventDataSource eventRepository = (EventDataSource)new EventRepository((EventDataSource)EventRemoteDataSource.INSTANCE);
  
  protected b_2[] registerEventsInCreate()
  {
    return new b_2[0];
  }
  
  protected b_2[] registerEventsInResume()
  {
    return new b_2[0];
  }
  
  public void clear()
  {
    mDisposable.c();
  }
  
  /**
   * Every call adds a new request to mDisposable, and its result is appended by addItem, so
   * calling twice lists events twice.
   */
  public void getEventList()
  {
    d_2<Success<List<EventData>>> _obsGetEvent = eventRepository.getEventList();
    a_2 _compDisposable = mDisposable;
    b_2 _obsGetEvent_1 = _obsGetEvent.b().b(b.a.h.a_2.b()).a(b.a.a.b.a_2.a())
    		.a((b.a.d.d_2)new b.a.d.d_2()
    		{
    			public final void onEventListLoaded(Success<List<EventData>> success)
    			{
    				EventFragContract.View localView = getMView();
    				if (localView == null) {
    					j.a();
    				}
    				// The whole list goes to the view in one call; an empty list adds no rows.
    				localView.addItem((List)success.getData());
    			}
    			
    			public void accept(Object o)
    			{
    				onEventListLoaded((Success)o);
    			}
    	}, (b.a.d.d_2)new b.a.d.d_2()
    	{
    		public final void onEventListError(Throwable throwable)
    		{
    			ServerErrorHandler Te = ServerErrorHandler.INSTANCE;
    			j.a(throwable, "it");
    			EventFragContract.View localView = getMView();
    			if (localView == null) {
    				j.a();
    			}
    			// On failure nothing is added to the list; the error goes to ServerErrorHandler
    			// with the view's activity.
    			Te.error(throwable, localView.getViewActivity());
    		}
    		
    		public void accept(Object o)
    		{
    			onEventListError((Throwable)o);
    		}
    	});
    // Tracked in mDisposable so clear() acts on it too.
    _compDisposable.a(_obsGetEvent_1);
  }
}
