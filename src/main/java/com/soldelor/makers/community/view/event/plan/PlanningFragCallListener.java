/*
 * Single shared click handler, used by PlanningFrag's planning label, that holds no state and on
 * every click posts an EventCallEventFragment carrying an empty Bundle to RxEventBus.
 */
package com.soldelor.makers.community.view.event.plan;

import android.os.Bundle;
import android.view.View;

import com.soldelor.makers.common.eventbus.RxEventBus;
import com.soldelor.makers.data.events.EventCallEventFragment;

final class PlanningFragCallListener implements View.OnClickListener {
    public static final PlanningFragCallListener instance = new PlanningFragCallListener();

    PlanningFragCallListener() {
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        RxEventBus.INSTANCE.send(new EventCallEventFragment(new Bundle()));
    }
}
