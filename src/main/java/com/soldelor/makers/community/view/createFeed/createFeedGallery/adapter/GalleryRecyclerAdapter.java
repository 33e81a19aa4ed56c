/*
 * Gallery grid adapter whose row 0 is a header and whose rows 1 to n show galleryItem entries
 * shifted by one. Up to five photos can be selected in click order. selectList keeps that order,
 * and each selected cell shows its 1-based place in it. A GalleryItemClickListener installed at
 * bind time calls photoClick, which adds or removes the item, refreshes the cells whose numbers
 * change and posts an EventFeedSelectList on the RxEventBus. The action is ADD, REMOVE, or MESSAGE
 * when a sixth photo is tried.
 */
package com.soldelor.makers.community.view.createFeed.createFeedGallery.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldelor.makers.common.eventbus.RxEventBus;
import com.soldelor.makers.community.R;
import com.soldelor.makers.community.view.createFeed.createFeedGallery.adapter.viewHolder.GalleryHeadHolder;
import com.soldelor.makers.community.view.createFeed.createFeedGallery.adapter.viewHolder.GalleryHolder;
import com.soldelor.makers.data.events.EventFeedSelectList;
import com.soldelor.makers.data.events.FeedSelectAction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class GalleryRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final ArrayList<GalleryItem> galleryItem;
    private final int TYPE_ITEM;
    /**
     * Selected items in the order they were chosen; an item's index plus one is the number shown
     * on its cell.
     */
    private ArrayList<GalleryItem> selectList;
    /**
     * Never assigned, so it stays 0, which keeps it distinct from TYPE_ITEM = 1.
     */
    private int TYPE_HEADER;

    public GalleryRecyclerAdapter(Context context, ArrayList<GalleryItem> galleryItem) {
        this.context = context;
        this.galleryItem = galleryItem;
        this.selectList = new ArrayList<>();
        this.TYPE_ITEM = 1;
    }

    public final Context getContext() {
        return this.context;
    }

    public final ArrayList<GalleryItem> getGalleryItem() {
        return this.galleryItem;
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty gallery still reports a count of 1.
        return this.galleryItem.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return this.isPositionHeader(position) ? this.TYPE_HEADER : this.TYPE_ITEM;
    }

    public final ArrayList<GalleryItem> getSelectList() {
        return this.selectList;
    }

    public final boolean isPositionHeader(int position) {
        return position == 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int pos) {
        if (holder instanceof GalleryHolder) {
            // With no gallery items only the header exists; this returns before
            // galleryItem.get(pos - 1) is reached.
            if (this.galleryItem.isEmpty()) {
                return;
            }

            // Adapter position pos maps to gallery index pos - 1 because row 0 is the header.
            final GalleryItem e = this.galleryItem.get(pos - 1);
            GalleryHolder holder1 = (GalleryHolder) holder;
            holder1.bind(e, this.context);
            selectUpdate(holder1, e);
            holder1.getPhoto().setOnClickListener(new GalleryItemClickListener(holder1, e, this, holder));
        }

        if (holder instanceof GalleryHeadHolder) {
            ((GalleryHeadHolder) holder).bind();
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == this.TYPE_HEADER) {
            View view = LayoutInflater.from(this.context).inflate(R.layout.c_item_create_feed_gallery_grid_list_header, parent, false);
            viewHolder = new GalleryHeadHolder(view);
        } else {
            View view = LayoutInflater.from(this.context).inflate(R.layout.c_item_create_feed_gallery_grid_list, parent, false);
            viewHolder = new GalleryHolder(view);
        }

        return viewHolder;
    }

    final void photoClick(GalleryHolder holder, GalleryItem item) {
        // indexOf compares with GalleryItem.equals, so that decides whether the clicked item
        // counts as already selected.
        int select = this.selectList.indexOf(item);
        if (select >= 0) {
            this.selectList.remove(item);
            // Items that came after the removed one get renumbered
            Iterable<GalleryItem> items = this.selectList;
            Collection shifted = new ArrayList();
            Iterator iterator = items.iterator();
            int i;
            for (i = 0; iterator.hasNext(); ++i) {
                Object element = iterator.next();
                GalleryItem current = (GalleryItem) element;
                // Indices are counted after the removal. Removing B from [A, B, C, D] gives select
                // = 1 and leaves [A, C, D], so C and D (i = 1, 2) are collected and their labels
                // drop from 3 and 4 to 2 and 3.
                boolean afterRemoved = i >= select;
                if (afterRemoved) {
                    shifted.add(element);
                }
            }

            for (GalleryItem shiftedItem : (List<GalleryItem>) shifted) {
                // Adding 1 turns the gallery index into the adapter position past the header row.
                this.notifyItemChanged(this.galleryItem.indexOf(shiftedItem) + 1);
            }

            // The clicked cell is cleared directly here rather than through a rebind.
            holder.imageCountVisible(View.GONE);
            TextView textCount = holder.getTextCount();
            textCount.setText((CharSequence) null);
            RxEventBus.INSTANCE.send(new EventFeedSelectList(FeedSelectAction.REMOVE, item.getGalleryImg()));
        } else {
            // With five already selected, the sixth is refused and a MESSAGE event with an empty
            // string is sent instead.
            if (this.selectList.size() > 4) {
                RxEventBus.INSTANCE.send(new EventFeedSelectList(FeedSelectAction.MESSAGE, ""));
                return;
            }

            this.selectList.add(item);
            // Only the new cell is refreshed, since appending to the end leaves the numbers of
            // earlier selections unchanged.
            notifyItemChanged(holder.getAdapterPosition());
            RxEventBus.INSTANCE.send(new EventFeedSelectList(FeedSelectAction.ADD, item.getGalleryImg()));
        }
    }

    /**
     * Shows the count badge with the item's 1-based place in selectList, or hides the badge when
     * the item is not selected.
     */
    private final void selectUpdate(GalleryHolder holder, GalleryItem item) {
        int index = this.selectList.indexOf(item);
        if (index >= 0) {
            holder.imageCountVisible(View.VISIBLE);
            TextView textCount = holder.getTextCount();
            textCount.setText((CharSequence) String.valueOf(index + 1));
        } else {
            holder.imageCountVisible(View.GONE);
        }
    }

    /**
     * The adapter keeps the passed list itself, so later changes by either side are seen by both;
     * cells show new numbers only when rebound.
     */
    public final void setSelectList(ArrayList<GalleryItem> selectList) {
        this.selectList = selectList;
    }
}
