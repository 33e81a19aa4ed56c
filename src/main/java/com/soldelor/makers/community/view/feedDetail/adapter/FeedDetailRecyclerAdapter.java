/*
 * Shows a feed detail list in a RecyclerView with a header holder at position 0, a footer holder
 * at the last position and an item holder everywhere else, each built from its own layout. Every
 * position, header and footer included, binds the FeedItem at the same index of userFeedList.
 * Header and footer data therefore come from the first and last list entries. New items are
 * appended through addItem, which refreshes the whole list.
 */
package com.soldelor.makers.community.view.feedDetail.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.internal.Utility;
import com.soldelor.makers.community.R;
import com.soldelor.makers.community.view.feedDetail.adapter.viewHolder.FeedDetailFooterHolder;
import com.soldelor.makers.community.view.feedDetail.adapter.viewHolder.FeedDetailHeaderHolder;
import com.soldelor.makers.community.view.feedDetail.adapter.viewHolder.FeedDetailHolder;
import com.soldelor.makers.data.source.feed.dto.FeedItem;

import java.util.ArrayList;
import java.util.Collection;

public final class FeedDetailRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final int TYPE_ITEM;
    private final int TYPE_FOOTER;
    /**
     * Never assigned, so it stays 0, and because isPositionHeader compares positions to it,
     * position 0 is the header.
     */
    private int TYPE_HEADER;
    private ArrayList<FeedItem> userFeedList;

    @Override
    public int getItemViewType(int position) {
        int viewType;
        // Header is tested first, so in a one-item list position 0 is both header and footer and
        // gets the header type.
        if(this.isPositionHeader(position)) {
            viewType = this.TYPE_HEADER;
        } else if(this.isPositionFooter(position)) {
            viewType = this.TYPE_FOOTER;
        } else {
            viewType = this.TYPE_ITEM;
        }

        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;
        if(viewType == this.TYPE_HEADER) {
            view = LayoutInflater.from(this.context).inflate(R.layout.c_item_feed_detail_list_header, parent, false);
            Context parentContext = parent.getContext();
            viewHolder = new FeedDetailHeaderHolder(view, parentContext);
        } else if(viewType == this.TYPE_FOOTER) {
            view = LayoutInflater.from(this.context).inflate(R.layout.c_item_feed_detail_list_footer, parent, false);
            Context parentContext = parent.getContext();
            viewHolder = new FeedDetailFooterHolder(view, parentContext);
        } else {
            view = LayoutInflater.from(this.context).inflate(R.layout.c_item_feed_detail_list, parent, false);
            Context parentContext = parent.getContext();
            viewHolder = new FeedDetailHolder(view, parentContext);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FeedItem item = this.userFeedList.get(position);
        if(holder instanceof FeedDetailHeaderHolder) {
            FeedDetailHeaderHolder headerHolder = (FeedDetailHeaderHolder)holder;
            headerHolder.bind(item);
        } else if(holder instanceof FeedDetailHolder) {
            FeedDetailHolder itemHolder = (FeedDetailHolder)holder;
            itemHolder.bind(item);
        } else if(holder instanceof FeedDetailFooterHolder) {
            FeedDetailFooterHolder footerHolder = (FeedDetailFooterHolder)holder;
            footerHolder.bind(item);
        }

    }

    @Override
    public int getItemCount() {
        return this.userFeedList.size();
    }

    public final void addItem(ArrayList<FeedItem> item) {
        this.userFeedList.addAll((Collection)item);
        // notifyDataSetChanged rebinds every position, which also matters because the previous
        // last entry stops being the footer once items are appended.
        notifyDataSetChanged();
    }

    public final boolean isPositionHeader(int position) {
        boolean isHeader;
        if(position == this.TYPE_HEADER) {
            isHeader = true;
        } else {
            isHeader = false;
        }

        return isHeader;
    }

    public final boolean isPositionFooter(int position) {
        boolean isFooter;
        // For an empty list this compares against -1, which no position matches.
        if(position == this.userFeedList.size() - 1) {
            isFooter = true;
        } else {
            isFooter = false;
        }

        return isFooter;
    }

    public final Context getContext() {
        return this.context;
    }

    public final ArrayList<FeedItem> getUserFeedList() {
        return this.userFeedList;
    }

    /**
     * Replaces the list without notifying the adapter, so callers must trigger a refresh
     * themselves for the RecyclerView to show it.
     */
    public final void setUserFeedList(ArrayList<FeedItem> userFeedList) {
        this.userFeedList = userFeedList;
    }

    public FeedDetailRecyclerAdapter(Context context) {
        this.context = context;
        this.TYPE_ITEM = 1;
        this.TYPE_FOOTER = 2;
        // Starts with an empty list, and TYPE_ITEM and TYPE_FOOTER take 1 and 2, distinct from the
        // header's 0.
        this.userFeedList = Utility.arrayList(new FeedItem[0]);
    }
}
