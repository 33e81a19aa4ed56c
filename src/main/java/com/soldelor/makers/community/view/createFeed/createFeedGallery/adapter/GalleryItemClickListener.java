/*
 * Click handler for one gallery photo cell. It holds the holder, the bound GalleryItem and the
 * adapter captured at bind time. On click it has the adapter add or remove that item from the
 * selection, then posts an EventCreateFeedInitScrollPostion on the shared RxEventBus.
 */
package com.soldelor.makers.community.view.createFeed.createFeedGallery.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.soldelor.makers.common.eventbus.RxEventBus;
import com.soldelor.makers.community.view.createFeed.createFeedGallery.adapter.viewHolder.GalleryHolder;
import com.soldelor.makers.data.events.EventCreateFeedInitScrollPostion;

final class GalleryItemClickListener implements View.OnClickListener {
    final GalleryHolder holder;
    final GalleryItem item;
    final GalleryRecyclerAdapter adapter;
    final RecyclerView.ViewHolder viewHolder;

    GalleryItemClickListener(GalleryHolder holder, GalleryItem item, GalleryRecyclerAdapter adapter, RecyclerView.ViewHolder viewHolder) {
        this.holder = holder;
        this.item = item;
        this.adapter = adapter;
        this.viewHolder = viewHolder;
    }

    @Override
    public final void onClick(View it) {
        GalleryRecyclerAdapter adapter = this.adapter;
        GalleryHolder holder = this.holder;
        GalleryItem item = this.item;
        // The selection and its ADD, REMOVE or MESSAGE event are handled before the scroll-reset
        // event is posted.
        adapter.photoClick(holder, item);
        RxEventBus.INSTANCE.send(new EventCreateFeedInitScrollPostion());
    }

}
