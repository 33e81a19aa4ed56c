/*
 * Grid adapter for shop designs that keeps at most one selected design. Designs are appended
 * through addItem. A ScrollEndListener built from the load-more callback is attached to the grid
 * by addScrollEndListener, and its loading flag is read and set through getMoreLoading and
 * setMoreLoading. Each bind loads the thumbnail, shows or hides the check overlay and installs a
 * DesignItemClickListener. That listener calls photoClick, which toggles selectList and refreshes
 * the affected rows, and those rebinds post EventDesignSelectItem on the RxEventBus.
 */
package com.soldelor.makers.community.view.createFeed.createFeedDesign.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldelor.makers.common.eventbus.RxEventBus;
import com.soldelor.makers.community.R;
import com.soldelor.makers.community.common.ScrollEndListener;
import com.soldelor.makers.community.view.createFeed.createFeedDesign.adapter.viewHolder.DesignHolder;
import com.soldelor.makers.data.events.EventDesignSelectItem;
import com.soldelor.makers.data.source.user.dto.ShopDesign;

import java.util.ArrayList;
import java.util.List;

public final class DesignRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final ScrollEndListener.OnLoadMoreListener onLoadMoreListener;
    private final ScrollEndListener scrollEndListener;
    private final ArrayList<ShopDesign> designItem;

    private String imageItem;
    /**
     * The single selected design, compared by reference in photoClick and selectUpdate; null means
     * nothing is selected.
     */
    private ShopDesign selectList;

    public DesignRecyclerAdapter(Context context, ScrollEndListener.OnLoadMoreListener onLoadMoreListener) {
        this.context = context;
        this.onLoadMoreListener = onLoadMoreListener;
        this.designItem = new ArrayList<>();
        this.scrollEndListener = new ScrollEndListener(onLoadMoreListener);
    }

    public final void addItem(ShopDesign item) {
        designItem.add(item);
        notifyItemInserted(designItem.size() - 1);
    }

    public final void addItem(List<ShopDesign> item) {
        designItem.addAll(item);
        // The range starts at the old size: adding 3 designs to 10 gives size 13, so the insert
        // starts at 13 - 3 = 10 with count 3.
        notifyItemRangeInserted(designItem.size() - item.size(), item.size());
    }

    public final void addScrollEndListener(RecyclerView view, GridLayoutManager layoutManager, int visibleThreshold) {
        scrollEndListener.setGridListener(view, layoutManager, visibleThreshold);
    }

    public final Context getContext() {
        return this.context;
    }

    public final String getImageItem() {
        return this.imageItem;
    }

    @Override
    public int getItemCount() {
        return designItem.size();
    }

    public final boolean getMoreLoading() {
        return scrollEndListener.isMoreLoading();
    }

    public final ShopDesign getSelectList() {
        return this.selectList;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DesignHolder) {
            final ShopDesign e = designItem.get(position);
            DesignHolder designHolder = (DesignHolder) holder;
            designHolder.bind(e);
            // This runs on every bind, so selection events are sent whenever a row is rebound, not
            // only when it is clicked.
            selectUpdate(designHolder, e);
            // A fresh listener is made per bind so a click on a recycled holder carries the design
            // now bound to it.
            designHolder.getDesignLayout().setOnClickListener(new DesignItemClickListener(designHolder, e, this, holder));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.c_item_create_feed_design_grid_list, parent, false);
        Context context1 = parent.getContext();
        return new DesignHolder(view, context1);
    }

    // Toggles the single selection and refreshes the previously and newly selected rows
    final void photoClick(DesignHolder holder, ShopDesign item) {
        // Both indices are taken before selectList changes, so i1 is the row of the previous
        // selection.
        int i1 = designItem.indexOf(this.selectList);
        int i2 = designItem.indexOf(item);
        // Clicking the selected design again clears the selection; clicking another design
        // replaces it.
        this.selectList = this.selectList == item ? null : item;
        notifyItemChanged(i1);
        // Clicking the selected row gives i1 == i2, so that row is refreshed only once.
        if (i1 != i2) {
            notifyItemChanged(i2);
        }

    }

    /**
     * Sends EventDesignSelectItem(true, item) for the selected row, and
     * EventDesignSelectItem(true, null) on every bind while nothing is selected, so one refresh
     * pass can send that null event several times.
     */
    private final void selectUpdate(DesignHolder holder, ShopDesign item) {
        if (this.selectList == item) {
            holder.bgCheckState(View.VISIBLE);
            RxEventBus.INSTANCE.send(new EventDesignSelectItem(true, item));
        } else {
            holder.bgCheckState(View.INVISIBLE);
        }

        if (this.selectList == null) {
            RxEventBus.INSTANCE.send(new EventDesignSelectItem(true, null));
        }
    }

    public final void setImageItem(String imageItem) {
        this.imageItem = imageItem;
    }

    public final void setMoreLoading(boolean moreLoading) {
        this.scrollEndListener.setMoreLoading(moreLoading);
    }

    /**
     * Replaces the selection without notifying, so rows show the change only when they are next
     * rebound.
     */
    public final void setSelectList(ShopDesign selectList) {
        this.selectList = selectList;
    }
}
