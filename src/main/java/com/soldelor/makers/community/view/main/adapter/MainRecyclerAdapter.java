/*
 * Supplies a RecyclerView with FeedItem rows held in one backing list, choosing a design, gallery
 * or shop holder from each item's category string. Every bound holder's click stream is subscribed
 * into one PublishSubject, so outside code gets clicks from all rows through getSubject. A
 * ScrollEndListener built from the load-more callback is attached to a RecyclerView by
 * addScrollEndListener, and its loading flag is read and written through getMoreLoading and
 * setMoreLoading. The list-changing methods pair their change with a matching notify call, except
 * clear, which only empties the list.
 */
package com.soldelor.makers.community.view.main.adapter;

import android.content.Context;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.Observable;
import io.reactivex.Observer;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.soldelor.makers.community.R;
import com.soldelor.makers.community.common.ScrollEndListener;
import com.soldelor.makers.community.utils.DiffUtilCallback;
import com.soldelor.makers.community.view.main.adapter.viewHolder.DesignHolder;
import com.soldelor.makers.community.view.main.adapter.viewHolder.GalleryHolder;
import com.soldelor.makers.community.view.main.adapter.viewHolder.ShopHolder;
import com.soldelor.makers.data.events.EventMainRecyclerHolderClick;
import com.soldelor.makers.data.source.feed.dto.FeedItem;

import java.util.ArrayList;
import java.util.List;

public final class MainRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final ScrollEndListener.OnLoadMoreListener onLoadMoreListener;
    private final ScrollEndListener scrollEndListener;
    /**
     * Single stream that each bound holder's click observable is subscribed into; callers listen
     * to it through getSubject.
     */
    private final PublishSubject<EventMainRecyclerHolderClick> subject;
    /**
     * Backing list for every row; positions passed to getItem, removeItem and replaceItem index
     * straight into it, so an out-of-range position throws IndexOutOfBoundsException.
     */
    private final ArrayList<FeedItem> mainFeedList;
    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder; the two
     * methods must use the same values.
     */
    public static final int TYPE_DESIGN = 1;
    public static final int TYPE_SHOP = 2;
    public static final int TYPE_GALLERY = 3;
    public static final Companion Companion = new Companion(null);

    public MainRecyclerAdapter(ScrollEndListener.OnLoadMoreListener onLoadMoreListener) {
        super();
        Intrinsics.checkParameterIsNotNull(onLoadMoreListener, "onLoadMoreListener");
        this.onLoadMoreListener = onLoadMoreListener;
        // The scroll listener wraps the same load-more callback and does nothing until
        // addScrollEndListener hands it a RecyclerView.
        scrollEndListener = new ScrollEndListener(this.onLoadMoreListener);
        subject = PublishSubject.create();
        mainFeedList = new ArrayList<FeedItem>();
    }

    /**
     * Appends one item and redraws every row, unlike addItemMore, which announces only the
     * inserted range.
     */
    public final void addItem(FeedItem item) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        mainFeedList.add(item);
        notifyDataSetChanged();
    }

    public final void addItem(List<FeedItem> item) {
        Intrinsics.checkParameterIsNotNull(item, "item");

        // The diff is computed while mainFeedList still holds the old rows, and its fine-grained
        // notifications are dispatched before the contents are swapped; the item comparisons
        // themselves live in DiffUtilCallback.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff((DiffUtil.Callback) new DiffUtilCallback(item, mainFeedList));
        Intrinsics.checkExpressionValueIsNotNull(diffResult, "DiffUtil.calculateDiff(D…back(item, mainFeedList))");
        diffResult.dispatchUpdatesTo(this);

        // Copies the new rows into the existing list instead of keeping the caller's list, so
        // later additions or removals on item do not reach the adapter.
        mainFeedList.clear();
        mainFeedList.addAll(item);
    }

    public final void addItemMore(List<FeedItem> item) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        mainFeedList.addAll(item);
        // The start index is taken after the append; with 10 rows and 5 new items the size becomes
        // 15, so the inserted range starts at 15 - 5 = 10 with count 5.
        notifyItemRangeInserted(mainFeedList.size() - item.size(), item.size());
    }

    public final void addScrollEndListener(RecyclerView view, LinearLayoutManager linearLayoutManager) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        Intrinsics.checkParameterIsNotNull(linearLayoutManager, "linearLayoutManager");
        // Hands the view and its layout manager to the scroll listener built in the constructor
        // around onLoadMoreListener.
        scrollEndListener.setListener(view, linearLayoutManager);
    }

    public final void clear() {
        // Empties the backing list only; no change notification is sent here.
        mainFeedList.clear();
    }

    public final FeedItem getItem(int position) {
        Object feed = mainFeedList.get(position);
        Intrinsics.checkExpressionValueIsNotNull(feed, "mainFeedList[position]");
        return (FeedItem) feed;
    }

    @Override
    public int getItemCount() {
        return mainFeedList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // "DESIGN" maps to 1 and "GALLERY" to 3; any other category, including null, falls through
        // to 2 and gets a shop holder.
        return Intrinsics.areEqual(mainFeedList.get(position).getFd_category(), "DESIGN") ? TYPE_DESIGN : (Intrinsics.areEqual(mainFeedList.get(position).getFd_category(), "GALLERY") ? TYPE_GALLERY : TYPE_SHOP);
    }

    public final boolean getMoreLoading() {
        // Reads the loading flag kept by the scroll listener; setMoreLoading writes the same flag.
        return scrollEndListener.isMoreLoading();
    }

    public final ScrollEndListener.OnLoadMoreListener getOnLoadMoreListener() {
        return onLoadMoreListener;
    }

    public final PublishSubject<EventMainRecyclerHolderClick> getSubject() {
        PublishSubject<EventMainRecyclerHolderClick> subject = this.subject;
        Intrinsics.checkExpressionValueIsNotNull(subject, "subject");
        return subject;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");

        FeedItem it = mainFeedList.get(position);
        Observable<EventMainRecyclerHolderClick> clickObserver;

        if ((holder instanceof DesignHolder)) {
            Intrinsics.checkExpressionValueIsNotNull(it, "it");
            ((DesignHolder) holder).bind(it);
            clickObserver = ((DesignHolder) holder).getClickObserver();

            // Emissions from the holder's click observable are forwarded into subject, so
            // subscribers of getSubject see clicks from every row type in one stream.
            clickObserver.subscribe((Observer) subject);
        } else if ((holder instanceof GalleryHolder)) {
            Intrinsics.checkExpressionValueIsNotNull(it, "it");
            GalleryHolder gallery_holder = (GalleryHolder) holder;

            gallery_holder.bind(it);

            clickObserver = gallery_holder.getClickObserver();
            clickObserver.subscribe((Observer) subject);
        } else if ((holder instanceof ShopHolder)) {
            Intrinsics.checkExpressionValueIsNotNull(it, "it");
            ((ShopHolder) holder).bind(it);
            clickObserver = ((ShopHolder) holder).getClickObserver();
            clickObserver.subscribe((Observer) subject);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        RecyclerView.ViewHolder viewHolder;

        // viewType comes from getItemViewType; the default branch covers TYPE_SHOP and any other
        // value.
        switch (viewType) {
            case TYPE_DESIGN:
                View viewDesign = LayoutInflater.from(parent.getContext()).inflate(R.layout.c_item_design_feed_list, parent, false);
                Intrinsics.checkExpressionValueIsNotNull(viewDesign, "view");
                Context context = parent.getContext();
                Intrinsics.checkExpressionValueIsNotNull(context, "parent.context");
                viewHolder = new DesignHolder(viewDesign, context);
                break;
            case TYPE_GALLERY:
                View viewGallery = LayoutInflater.from(parent.getContext()).inflate(R.layout.c_item_gallery_feed_list, parent, false);
                Intrinsics.checkExpressionValueIsNotNull(viewGallery, "view");
                Context context1 = parent.getContext();
                Intrinsics.checkExpressionValueIsNotNull(context1, "parent.context");
                viewHolder = new GalleryHolder(viewGallery, context1);
                break;
            default:
                View viewShop = LayoutInflater.from(parent.getContext()).inflate(R.layout.c_item_shop_feed_list, parent, false);
                Intrinsics.checkExpressionValueIsNotNull(viewShop, "view");
                Context context2 = parent.getContext();
                Intrinsics.checkExpressionValueIsNotNull(context2, "parent.context");
                viewHolder = new ShopHolder(viewShop, context2);
                break;
        }
        return viewHolder;
    }

    public final void removeItem(int position) {
        // After the removal, later rows shift up by one, which notifyItemRemoved at the same
        // position tells the RecyclerView.
        mainFeedList.remove(position);
        notifyItemRemoved(position);
    }

    public final void replaceItem(FeedItem item, int position) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        mainFeedList.set(position, item);
        // Replaces the row in place, so the list size and the other positions stay the same.
        notifyItemChanged(position);
    }

    public final void setMoreLoading(boolean loading) {
        scrollEndListener.setMoreLoading(loading);
    }

    /**
     * Holds no members; the constructor taking a DefaultConstructorMarker only delegates to the
     * private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
