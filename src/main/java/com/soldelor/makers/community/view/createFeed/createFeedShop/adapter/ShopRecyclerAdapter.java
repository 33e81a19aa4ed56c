/*
 * Grid adapter holding an append-only list of shop products and at most one selected product.
 * photoClick toggles the selection and refreshes the old and new cells. Each rebind redraws the
 * check state and reports the selection on RxEventBus. Paging state lives in a ScrollEndListener
 * built from the load-more listener; addScrollEndListener attaches it to the RecyclerView, and the
 * moreLoading flag is stored there.
 */
package com.soldelor.makers.community.view.createFeed.createFeedShop.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldelor.makers.common.eventbus.RxEventBus;
import com.soldelor.makers.community.R;
import com.soldelor.makers.community.common.ScrollEndListener;
import com.soldelor.makers.community.view.createFeed.createFeedShop.adapter.viewHolder.ShopHolder;
import com.soldelor.makers.data.events.EventShopSelectItem;
import com.soldelor.makers.data.source.user.dto.ShopProduct;

import java.util.ArrayList;

public final class ShopRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Despite its name, holds a single selected product or null.
     */
    private ShopProduct selectList;

    public ShopRecyclerAdapter(Context context, ScrollEndListener.OnLoadMoreListener onLoadMoreListener) {
        super();
        this.context = context;
        this.onLoadMoreListener = onLoadMoreListener;
        shopItem = new ArrayList<>();
        scrollEndListener = new ScrollEndListener(this.onLoadMoreListener);
    }

    /**
     * Matching uses identity. The selected cell shows its check and sends an event with the
     * product's thumbnail and id; other cells hide the check. While nothing is selected, every
     * bind sends a "notSelect" event, so scrolling resends these events.
     */
    private final void selectUpdate(ShopHolder holder, ShopProduct e) {
        if (selectList == e) {
            holder.bgCheckState(View.VISIBLE);
            RxEventBus.INSTANCE.send(new EventShopSelectItem(true, e.getImg_thum(), e.getPd_id()));
        } else {
            holder.bgCheckState(View.INVISIBLE);
        }
        if (selectList == null) {
            RxEventBus.INSTANCE.send(new EventShopSelectItem(true, "notSelect", "null"));
        }
    }

    private final ArrayList<ShopProduct> shopItem;
    private final ScrollEndListener.OnLoadMoreListener onLoadMoreListener;
    private final Context context;
    private final ScrollEndListener scrollEndListener;

    @Override
    public int getItemCount() {
        return shopItem.size();
    }

    /**
     * Both indices are taken before the selection changes. For example, with the selection at 2,
     * tapping 5 selects 5 and refreshes 2 and 5. Tapping 5 again clears the selection and
     * refreshes 5 only once. With nothing selected, indexOf(null) gives -1.
     */
    final void photoClick(ShopHolder holder, ShopProduct e) {
        int selectHolderFlag = shopItem.indexOf(selectList);
        int seIndex = shopItem.indexOf(e);
        selectList = selectList == e ? null : e;
        notifyItemChanged(selectHolderFlag);
        if (selectHolderFlag != seIndex) {
            notifyItemChanged(seIndex);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.c_item_create_feed_shop_grid_list, parent, false);
        return new ShopHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binds the product, redraws its selection state, then attaches a new listener capturing
        // this position's product, replacing the one from any earlier bind.
        if (holder instanceof ShopHolder) {
            ShopProduct e = shopItem.get(position);
            ShopHolder shopHolder = (ShopHolder) holder;
            Context context = this.context;
            if (context == null) {
                throw new NullPointerException();
            }
            shopHolder.bind(e, context);
            selectUpdate(shopHolder, e);
            shopHolder.getProductLayout()
                    .setOnClickListener(new PhotoClickListener(shopHolder, e, this, holder));
        }
    }

    public final void addItem(ShopProduct e) {
        shopItem.add(e);
        notifyItemInserted(shopItem.size() - 1);
    }

    /**
     * The range starts at the new size minus the count added: 10 items plus a page of 5 notifies
     * the range starting at 10 with length 5.
     */
    public final void addItem(ArrayList<ShopProduct> e) {
        shopItem.addAll(e);
        notifyItemRangeInserted(shopItem.size() - e.size(), e.size());
    }

    /**
     * allCount is passed through unchanged; the fragment passes its span count of 4.
     */
    public final void addScrollEndListener(RecyclerView recyclerView, GridLayoutManager layoutManager, int allCount) {
        scrollEndListener.setGridListener(recyclerView, layoutManager, allCount);
    }

    public final Context getContext() {
        return context;
    }

    public final boolean getMoreLoading() {
        return scrollEndListener.isMoreLoading();
    }

    public final void setMoreLoading(boolean moreLoading) {
        scrollEndListener.setMoreLoading(moreLoading);
    }

    public final ShopProduct getSelectList() {
        return selectList;
    }

    public final void setSelectList(ShopProduct selectList) {
        this.selectList = selectList;
    }
}
