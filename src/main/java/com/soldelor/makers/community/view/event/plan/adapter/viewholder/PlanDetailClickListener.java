/*
 * Click handler that captures one PlanData and, on each click, posts an
 * EventPlanDetailFragmentCall to RxEventBus with a Bundle holding the plan's sp_id under the key
 * sp_id.
 */
package com.soldelor.makers.community.view.event.plan.adapter.viewholder;

import android.os.Bundle;
import android.view.View;

import com.soldelor.makers.common.eventbus.RxEventBus;
import com.soldelor.makers.data.events.EventPlanDetailFragmentCall;
import com.soldelor.makers.data.source.event.dto.PlanData;

final class PlanDetailClickListener implements View.OnClickListener {
    final PlanData data;

    PlanDetailClickListener(PlanData planData) {
        this.data = planData;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Bundle bundle = new Bundle();
        // The id is read at click time from the captured object.
        bundle.putString("sp_id", this.data.getSp_id());
        RxEventBus.INSTANCE.send(new EventPlanDetailFragmentCall(bundle, true));
    }
}
