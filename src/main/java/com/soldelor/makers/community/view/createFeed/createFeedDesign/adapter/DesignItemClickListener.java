/*
 * Click handler for one design grid cell. It holds the holder, the bound ShopDesign and the
 * adapter captured at bind time. On click it has the adapter toggle the selection for that design,
 * then posts an EventCreateFeedInitScrollPostion on the shared RxEventBus.
 */
package com.soldelor.makers.community.view.createFeed.createFeedDesign.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.soldelor.makers.common.eventbus.RxEventBus;
import com.soldelor.makers.community.view.createFeed.createFeedDesign.adapter.viewHolder.DesignHolder;
import com.soldelor.makers.data.events.EventCreateFeedInitScrollPostion;
import com.soldelor.makers.data.source.user.dto.ShopDesign;

final class DesignItemClickListener implements View.OnClickListener {
    final DesignHolder holder;
    final ShopDesign design;
    final DesignRecyclerAdapter adapter;
    final RecyclerView.ViewHolder viewHolder;

    DesignItemClickListener(DesignHolder holder, ShopDesign design, DesignRecyclerAdapter adapter, RecyclerView.ViewHolder viewHolder) {
        this.holder = holder;
        this.design = design;
        this.adapter = adapter;
        this.viewHolder = viewHolder;
    }

    @Override
    public final void onClick(View it) {
        DesignRecyclerAdapter adapter = this.adapter;
        DesignHolder holder = this.holder;
        ShopDesign design = this.design;
        // The adapter changes its selection and queues the row refreshes before the scroll-reset
        // event is posted.
        adapter.photoClick(holder, design);
        RxEventBus.INSTANCE.send(new EventCreateFeedInitScrollPostion());
    }

}
