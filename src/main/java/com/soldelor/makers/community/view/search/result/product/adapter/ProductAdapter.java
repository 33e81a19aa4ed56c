/*
 * Backs a RecyclerView with product search results and forwards taps as EventProductClick values
 * through one shared PublishSubject. The list can be appended to, replaced whole, cleared, or
 * edited in place by position or by product id. updateByPdId rewrites the like and comment fields
 * of the matching item and refreshes its row. Paging is handled by a ScrollEndListener created
 * from the load-more listener, which addScrollEndListener attaches to a list.
 */
package com.soldelor.makers.community.view.search.result.product.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.Observer;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

import com.soldelor.makers.community.R;
import com.soldelor.makers.community.common.ScrollEndListener;
import com.soldelor.makers.community.view.search.result.product.adapter.viewholder.ProductViewHolder;
import com.soldelor.makers.data.events.EventProductClick;
import com.soldelor.makers.data.source.search.dto.ProductData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ProductAdapter extends RecyclerView.Adapter<ProductViewHolder> {
    private final ArrayList<ProductData> productList = new ArrayList<>();
    private final PublishSubject<EventProductClick> clickSubject = PublishSubject.create();
    private final ScrollEndListener.OnLoadMoreListener onLoadMoreListener;
    private final ScrollEndListener scrollEndListener;

    public final ScrollEndListener.OnLoadMoreListener getOnLoadMoreListener() {
        return this.onLoadMoreListener;
    }

    @Override
    public int getItemCount() {
        return this.productList.size();
    }

    public final PublishSubject<EventProductClick> getClickSubject() {
        return this.clickSubject;
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");

        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.c_item_search_result_product_list, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "view");

        Context context = parent.getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "parent.context");
        return new ProductViewHolder(view, context);
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");

        final ProductData data = productList.get(position);
        holder.bind(data);
        // The bound item is passed to the holder's click observable, and the shared subject is
        // subscribed to it on every bind.
        holder.getClickObserver(data).subscribe((Observer) clickSubject);
    }

    public final void addItem(List<ProductData> data) {
        Intrinsics.checkParameterIsNotNull(data, "data");
        productList.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Unlike addItem, this drops the existing rows first; an empty list leaves the adapter empty,
     * the same as clearItem.
     */
    public final void replaceItem(List<ProductData> data) {
        Intrinsics.checkParameterIsNotNull(data, "data");
        productList.clear();
        productList.addAll(data);
        notifyDataSetChanged();
    }

    public final void clearItem() {
        productList.clear();
        notifyDataSetChanged();
    }

    /**
     * Swaps one row in place and sends a change notice, not a removal and an insertion, so the
     * size stays the same; position must be inside the list or remove throws.
     */
    public final void replacePosition(ProductData data, int position) {
        Intrinsics.checkParameterIsNotNull(data, "data");
        this.productList.remove(position);
        this.productList.add(position, data);
        this.notifyItemChanged(position);
    }

    public final void setMoreLoading(boolean moreLoading) {
        scrollEndListener.setMoreLoading(moreLoading);
    }

    public final boolean getMoreLoading() {
        return this.scrollEndListener.isMoreLoading();
    }

    /**
     * Finds the first product whose pd_id equals pdId, using null-safe equality, and overwrites
     * its like count, comment count and both flags. If nothing matches, nothing happens and the
     * counts are never checked. If a product matches, a null likeCount throws NullPointerException
     * before anything is written. A null commentCount throws only after the like count has been
     * set.
     */
    public final void updateByPdId(String pdId, String likeCount, String commentCount,
            boolean isMyComment, boolean isLike) {
        Iterator iterator = ((Iterable) this.productList).iterator();

        // Stays null when the loop ends without a match.
        Object found;
        while (true) {
            if (!iterator.hasNext()) {
                found = null;
                break;
            }

            Object element = iterator.next();
            ProductData it = (ProductData) element;
            if (Intrinsics.areEqual(it.getPd_id(), pdId)) {
                found = element;
                break;
            }
        }

        ProductData it = (ProductData) found;
        if (it != null) {
            if (likeCount == null) {
                Intrinsics.throwNpe();
            }

            it.setLikeCount(likeCount);
            if (commentCount == null) {
                Intrinsics.throwNpe();
            }

            it.setCount_comment(commentCount);
            // The booleans become the string flags the data holds: true gives "1" and false gives
            // "0"; isMyComment is mapped the same way below.
            String likeFlag;
            if (isLike) {
                likeFlag = "1";
            } else {
                // unreachable branch of an exhaustive boolean match
                if (isLike) {
                    throw new NoWhenBranchMatchedException();
                }

                likeFlag = "0";
            }

            it.set_like(likeFlag);
            String myCommentFlag;
            if (isMyComment) {
                myCommentFlag = "1";
            } else {
                if (isMyComment) {
                    throw new NoWhenBranchMatchedException();
                }

                myCommentFlag = "0";
            }

            it.setMy_comment(myCommentFlag);
            // The position is found again with indexOf, which returns the first element equal to
            // the updated item.
            this.notifyItemChanged(this.productList.indexOf(it));
        }

    }

    /**
     * The ScrollEndListener wraps the same listener that getOnLoadMoreListener returns.
     */
    public ProductAdapter(ScrollEndListener.OnLoadMoreListener onLoadMoreListener) {
        super();
        Intrinsics.checkParameterIsNotNull(onLoadMoreListener, "onLoadMoreListener");
        this.onLoadMoreListener = onLoadMoreListener;
        this.scrollEndListener = new ScrollEndListener(this.onLoadMoreListener);
    }

    public final void addScrollEndListener(RecyclerView view, LinearLayoutManager linearLayoutManager) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        Intrinsics.checkParameterIsNotNull(linearLayoutManager, "linearLayoutManager");
        scrollEndListener.setListener(view, linearLayoutManager);
    }
}
