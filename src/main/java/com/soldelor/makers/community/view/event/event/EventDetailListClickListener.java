/*
 * One shared, stateless click listener: each click posts an EventCallEventFragment carrying an
 * empty Bundle on the RxEventBus, leaving the navigation to whatever listens for that event.
 */
package com.soldelor.makers.community.view.event.event;

import android.os.Bundle;
import android.view.View;

import com.soldelor.makers.common.eventbus.RxEventBus;
import com.soldelor.makers.data.events.EventCallEventFragment;

final class EventDetailListClickListener implements View.OnClickListener {
    public static final EventDetailListClickListener instance = new EventDetailListClickListener();

    EventDetailListClickListener() {
    }

    public final void onClick(View it) {
        RxEventBus.INSTANCE.send(new EventCallEventFragment(new Bundle()));
    }
}
