/*
 * Handles a click on an event image: it puts the event's id in a Bundle under "ev_id" and posts it
 * on the Rx event bus as a request for the event detail screen.
 */
package com.soldelor.makers.community.view.event.event.adapter.viewholder;

import android.os.Bundle;
import android.view.View;

import com.soldelor.makers.common.eventbus.RxEventBus;
import com.soldelor.makers.data.events.EventCallEventDetailFragment;
import com.soldelor.makers.data.source.event.dto.EventData;

final class EventClickListener implements View.OnClickListener
{
  final EventData data;
  
  EventClickListener(EventData data)
  {
    this.data = data;
  }
  
  public final void onClick(View view)
  {
    Bundle bundle = new Bundle();
    bundle.putString("ev_id", data.getEv_id());
    RxEventBus.INSTANCE.send(new EventCallEventDetailFragment(bundle, true));
  }
}
