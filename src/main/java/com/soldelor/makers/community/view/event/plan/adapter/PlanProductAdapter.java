/*
 * Backs a product RecyclerView: keeps an in-memory list of ProductData, inflates each row as a
 * ProductViewHolder, and merges every row's clicks into one PublishSubject that callers read
 * through getClickSubject. Paging is delegated to a ScrollEndListener built around the supplied
 * load-more callback. Once attached with addScrollEndListener, it owns the moreLoading flag, which
 * callers read and reset through getMoreLoading and setMoreLoading. Data changes go through
 * addItem to append, replaceItem to swap the whole list, or replacePosition for one row.
 */
package com.soldelor.makers.community.view.event.plan.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.reactivex.subjects.PublishSubject;

import com.soldelor.makers.community.R;
import com.soldelor.makers.community.common.ScrollEndListener;
import com.soldelor.makers.community.view.search.result.product.adapter.viewholder.ProductViewHolder;
import com.soldelor.makers.data.events.EventProductClick;
import com.soldelor.makers.data.source.search.dto.ProductData;

import java.util.ArrayList;
import java.util.List;

public final class PlanProductAdapter extends RecyclerView.Adapter<ProductViewHolder> {
    private final PublishSubject<EventProductClick> clickSubject;
    private final ScrollEndListener.OnLoadMoreListener onLoadMoreListener;
    private final ArrayList<ProductData> productList;
    /**
     * Holds the loading flag that getMoreLoading and setMoreLoading delegate to.
     */
    private final ScrollEndListener scrollEndListener;

    public PlanProductAdapter(ScrollEndListener.OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
        this.productList = new ArrayList<>();
        this.clickSubject = PublishSubject.create();
        this.scrollEndListener = new ScrollEndListener(this.onLoadMoreListener);
    }

    public final ScrollEndListener.OnLoadMoreListener getOnLoadMoreListener() {
        return this.onLoadMoreListener;
    }

    public final boolean getMoreLoading() {
        return this.scrollEndListener.isMoreLoading();
    }

    public final void setMoreLoading(boolean moreLoading) {
        this.scrollEndListener.setMoreLoading(moreLoading);
    }

    public final PublishSubject<EventProductClick> getClickSubject() {
        return this.clickSubject;
    }

    public final void addScrollEndListener(RecyclerView recyclerView, LinearLayoutManager linearLayoutManager) {
        this.scrollEndListener.setListener(recyclerView, linearLayoutManager);
    }

    /**
     * Appends after the existing rows; an empty list still triggers a full refresh.
     */
    public final void addItem(List<ProductData> list) {
        this.productList.addAll(list);
        notifyDataSetChanged();
    }

    public final void replaceItem(List<ProductData> list) {
        this.productList.clear();
        this.productList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Only empties the list and calls no notify method, so the shown rows are refreshed only by a
     * later notify, such as the one in addItem.
     */
    public final void clearItem() {
        this.productList.clear();
    }

    /**
     * Removing and then inserting at the same index keeps the size and order, so only row i is
     * redrawn. i must lie in 0..size-1 or ArrayList throws IndexOutOfBoundsException; for example,
     * on a 3-item list only 0, 1 or 2 work.
     */
    public final void replacePosition(ProductData productData, int i) {
        this.productList.remove(i);
        this.productList.add(i, productData);
        notifyItemChanged(i);
    }

    @Override // android.support.v7.widget.RecyclerView.Adapter
    public int getItemCount() {
        return this.productList.size();
    }

    @Override // android.support.v7.widget.RecyclerView.Adapter
    public ProductViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.c_item_search_result_product_list, viewGroup, false);
        Context context = viewGroup.getContext();
        return new ProductViewHolder(inflate, context);
    }

    @Override // android.support.v7.widget.RecyclerView.Adapter
    public void onBindViewHolder(ProductViewHolder productViewHolder, int i) {
        ProductData productData = this.productList.get(i);
        productViewHolder.bind(productData);
        // forward the item's clicks into the shared click subject
        productViewHolder.getClickObserver(productData).subscribe(this.clickSubject);
    }
}
