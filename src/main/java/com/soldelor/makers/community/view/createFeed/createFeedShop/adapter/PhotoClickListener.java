/*
 * Click handler attached to each bound product cell. It captures the holder, product and adapter
 * at bind time. On a click it toggles that product's selection in the adapter and then posts an
 * EventCreateFeedInitScrollPostion on RxEventBus.
 */
package com.soldelor.makers.community.view.createFeed.createFeedShop.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.soldelor.makers.common.eventbus.RxEventBus;
import com.soldelor.makers.community.view.createFeed.createFeedShop.adapter.viewHolder.ShopHolder;
import com.soldelor.makers.data.events.EventCreateFeedInitScrollPostion;
import com.soldelor.makers.data.source.user.dto.ShopProduct;

final class PhotoClickListener implements View.OnClickListener {
    final ShopHolder holder;
    final ShopProduct product;
    final ShopRecyclerAdapter adapter;
    final RecyclerView.ViewHolder viewHolder;

    PhotoClickListener(ShopHolder holder, ShopProduct product, ShopRecyclerAdapter adapter,
            RecyclerView.ViewHolder viewHolder) {
        this.holder = holder;
        this.product = product;
        this.adapter = adapter;
        this.viewHolder = viewHolder;
    }

    /**
     * The selection is toggled before the scroll event is sent.
     */
    @Override
    public final void onClick(View it) {
        ShopRecyclerAdapter adapter = this.adapter;
        ShopHolder holder = this.holder;
        ShopProduct product = this.product;

        adapter.photoClick(holder, product);
        RxEventBus.INSTANCE.send(new EventCreateFeedInitScrollPostion());
    }
}
