/*
 * One shared, stateless click listener: each click posts an EventPlanFragmentCall with an empty
 * Bundle on the RxEventBus, for whichever subscriber acts on it.
 */
package com.soldelor.makers.community.view.event.event;

import android.os.Bundle;
import android.view.View;

import com.soldelor.makers.common.eventbus.RxEventBus;
import com.soldelor.makers.data.events.EventPlanFragmentCall;

final class EventPlanClickListener implements View.OnClickListener {
    public static final EventPlanClickListener instance = new EventPlanClickListener();

    EventPlanClickListener() {
    }

    public final void onClick(View it) {
        RxEventBus.INSTANCE.send(new EventPlanFragmentCall(new Bundle()));
    }
}
