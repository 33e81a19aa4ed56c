/*
 * Supplies a RecyclerView with FeedItem rows, creating a design, gallery or shop holder by each
 * item's category string. All three holder kinds inflate the same grid layout and receive the
 * context and page string given at construction, so only the holder class differs. addItem appends
 * rows and redraws everything, while setMyHomeList swaps the whole backing list without sending
 * any notification. getMyHomeList hands out the live list, so changes made through it change what
 * getItemCount reports.
 */
package com.soldelor.makers.community.view.myhome.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kotlin.jvm.internal.Intrinsics;

import com.soldelor.makers.common.logs.OSLLogKt;
import com.soldelor.makers.community.R;
import com.soldelor.makers.community.view.myhome.adapter.viewHolder.MyHomeDesignHolder;
import com.soldelor.makers.community.view.myhome.adapter.viewHolder.MyHomeGalleryHolder;
import com.soldelor.makers.community.view.myhome.adapter.viewHolder.MyHomeShopHolder;
import com.soldelor.makers.data.source.feed.dto.FeedItem;

import java.util.ArrayList;
import java.util.List;

public final class MyHomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Type ids kept as instance fields and set in the constructor to 1, 2 and 3, the same numbers
     * as MainRecyclerAdapter's constants.
     */
    private final int TYPE_DESIGN;
    private final int TYPE_SHOP;
    private final int TYPE_GALLERY;
    private ArrayList<FeedItem> myHomeList;
    private final Context context;
    /**
     * Passed unchanged to every holder this adapter creates.
     */
    private final String getCurrentPage;

    public MyHomeAdapter(Context context, String getCurrentPage) {
        this.context = context;
        this.getCurrentPage = getCurrentPage;
        TYPE_DESIGN = 1;
        TYPE_SHOP = 2;
        TYPE_GALLERY = 3;
        myHomeList = new ArrayList<FeedItem>();
    }

    public final void addItem(List<FeedItem> item) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        OSLLogKt.i("addItem", "addItem : " + item);
        // Appends to the existing rows rather than replacing them, then redraws every row.
        myHomeList.addAll(item);
        notifyDataSetChanged();
    }

    public final Context getContext() {
        return context;
    }

    public final String getGetCurrentPage() {
        return getCurrentPage;
    }

    @Override
    public int getItemCount() {
        return myHomeList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // "DESIGN" gives 1 and "GALLERY" gives 3; any other category, null included, falls through
        // to 2.
        return Intrinsics.areEqual(myHomeList.get(position).getFd_category(), "DESIGN") ? TYPE_DESIGN : (Intrinsics.areEqual(myHomeList.get(position).getFd_category(), "GALLERY") ? TYPE_GALLERY : TYPE_SHOP);
    }

    /**
     * Returns the live list, not a copy.
     */
    public final ArrayList<FeedItem> getMyHomeList() {
        return myHomeList;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");

        FeedItem it =  myHomeList.get(position);

        if ((holder instanceof MyHomeDesignHolder)) {
            Intrinsics.checkExpressionValueIsNotNull(it, "it");
            ((MyHomeDesignHolder) holder).bind(it);
        } else if ((holder instanceof MyHomeGalleryHolder)) {
            Intrinsics.checkExpressionValueIsNotNull(it, "it");
            ((MyHomeGalleryHolder) holder).bind(it);
        } else if ((holder instanceof MyHomeShopHolder)) {
            Intrinsics.checkExpressionValueIsNotNull(it, "it");
            ((MyHomeShopHolder) holder).bind(it);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        RecyclerView.ViewHolder viewHolder = null;


            // All three branches inflate c_item_my_home_grid_list; only the holder class built
            // around it differs.
            if (viewType == TYPE_DESIGN) {

                View viewDesign = LayoutInflater.from(parent.getContext()).inflate(R.layout.c_item_my_home_grid_list, parent, false);
                Intrinsics.checkExpressionValueIsNotNull(viewDesign, "view");
                Context context = parent.getContext();
                Intrinsics.checkExpressionValueIsNotNull(context, "parent.context");
                String getCurrentPage = this.getCurrentPage;
                viewHolder = new MyHomeDesignHolder(viewDesign, context, getCurrentPage);
            } else if (viewType == TYPE_GALLERY) {

                View viewGallery = LayoutInflater.from(parent.getContext()).inflate(R.layout.c_item_my_home_grid_list, parent, false);
                Intrinsics.checkExpressionValueIsNotNull(viewGallery, "view");
                Context context1 = parent.getContext();
                Intrinsics.checkExpressionValueIsNotNull(context1, "parent.context");
                String getCurrentPage = this.getCurrentPage;
                viewHolder = new MyHomeGalleryHolder(viewGallery, context1, getCurrentPage);
            } else {

                View viewShop = LayoutInflater.from(parent.getContext()).inflate(R.layout.c_item_my_home_grid_list, parent, false);
                Intrinsics.checkExpressionValueIsNotNull(viewShop, "view");
                Context context2 = parent.getContext();
                Intrinsics.checkExpressionValueIsNotNull(context2, "parent.context");
                String getCurrentPage = this.getCurrentPage;
                viewHolder = new MyHomeShopHolder(viewShop, context2, getCurrentPage);
            }

        return (RecyclerView.ViewHolder)viewHolder;
    }

    /**
     * Swaps the list reference only; no notify call is made here.
     */
    public final void setMyHomeList(ArrayList<FeedItem> arrayList) {
        Intrinsics.checkParameterIsNotNull(arrayList, "<set-?>");
        this.myHomeList = arrayList;
    }
}
