/*
 * Backs a RecyclerView with hashtag feed search results: it inflates one row per entry and gives
 * each row the search keyword for highlighting. Taps on rows flow from each FeedViewHolder's click
 * observable into one shared PublishSubject, which callers read through getClickSubject. addItem,
 * addItemMore, removeItem and changeItem each edit feedList first and then send the matching
 * change notice. Paging state lives in a ScrollEndListener built from the load-more listener.
 * addScrollEndListener hands it the list and its LinearLayoutManager, and setMoreLoading and
 * getMoreLoading write and read its loading flag.
 */
package com.soldelor.makers.community.view.search.result.feed.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.Observer;

import kotlin.jvm.internal.Intrinsics;

import com.soldelor.makers.community.R;
import com.soldelor.makers.community.common.ScrollEndListener;
import com.soldelor.makers.community.view.search.result.feed.adapter.viewholder.FeedViewHolder;
import com.soldelor.makers.data.events.EventHashTagFeedClick;
import com.soldelor.makers.data.source.search.dto.FeedSearchData;

import java.util.ArrayList;
import java.util.List;

public final class FeedRecyclerAdapter extends RecyclerView.Adapter<FeedViewHolder> {
    private final ArrayList<FeedSearchData> feedList = new ArrayList<>();
    /**
     * Shared by all rows: each bind subscribes it to that row's click observable, so it re-emits
     * clicks from any row.
     */
    private final PublishSubject<EventHashTagFeedClick> subject = PublishSubject.create();
    private final ScrollEndListener.OnLoadMoreListener onLoadMoreListener;
    private final ScrollEndListener scrollEndListener;
    private final String keyword;

    @Override
    public int getItemCount() {
        return feedList.size();
    }
    
    public final ScrollEndListener.OnLoadMoreListener getOnLoadMoreListener() {
        return this.onLoadMoreListener;
    }

    @Override
    public FeedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.c_item_search_result_feed_list, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "view");
        Context context = parent.getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "parent.context");
        return new FeedViewHolder(view, context);
    }

    @Override
    public void onBindViewHolder(FeedViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        FeedSearchData data = (FeedSearchData)this.feedList.get(position);
        holder.bind(data, this.keyword);
        // The subscription is what installs the row's click listener, so a rebound holder gets a
        // fresh listener.
        holder.getClickObserver().subscribe((Observer)subject);
    }

    public final void addItem(List<FeedSearchData> data) {
        Intrinsics.checkParameterIsNotNull(data, "data");
        this.feedList.addAll(data);
        this.notifyDataSetChanged();
    }

    public final void addItemMore(List<FeedSearchData> data) {
        Intrinsics.checkParameterIsNotNull(data, "data");
        this.feedList.addAll(data);
        // The start index is the old size. With 10 rows and 5 new ones the size becomes 15, and
        // the notice covers 5 rows from index 10.
        this.notifyItemRangeInserted(this.feedList.size() - data.size(), data.size());
    }

    public final void removeItem(int position) {
        this.feedList.remove(position);
        this.notifyItemRemoved(position);
    }

    /**
     * Replaces the single row at position with all the rows in data. With 10 rows, position 3 and
     * two items, row 3 is removed and the two items go in at 3 and 4, so the list grows to 11. The
     * notices are one removal at 3, then an insertion of 2 at 3. An empty data list only removes
     * the row.
     */
    public final void changeItem(int position, List<FeedSearchData> data) {
        Intrinsics.checkParameterIsNotNull(data, "data");
        this.feedList.remove(position);
        this.feedList.addAll(position, data);
        this.notifyItemRemoved(position);
        this.notifyItemRangeInserted(position, data.size());
    }
    
    public final void setMoreLoading(boolean moreLoading) {
        this.scrollEndListener.setMoreLoading(moreLoading);
     }

    public final boolean getMoreLoading() {
        return this.scrollEndListener.isMoreLoading();
     }
    

    public final PublishSubject<EventHashTagFeedClick> getClickSubject() {
        return this.subject;
     }

    public final void addScrollEndListener(RecyclerView view, LinearLayoutManager linearLayoutManager) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        Intrinsics.checkParameterIsNotNull(linearLayoutManager, "linearLayoutManager");
        this.scrollEndListener.setListener(view, linearLayoutManager);
    }
    
    public final String getKeyword() {
        return this.keyword;
     }

    /**
     * Both arguments must be non-null or the checks throw; the ScrollEndListener wraps the same
     * listener that getOnLoadMoreListener returns.
     */
    public FeedRecyclerAdapter(String keyword, ScrollEndListener.OnLoadMoreListener onLoadMoreListener) {
        super();
        Intrinsics.checkParameterIsNotNull(keyword, "keyword");
        Intrinsics.checkParameterIsNotNull(onLoadMoreListener, "onLoadMoreListener");
        this.keyword = keyword;
        this.onLoadMoreListener = onLoadMoreListener;
        this.scrollEndListener = new ScrollEndListener(this.onLoadMoreListener);
    }
}
