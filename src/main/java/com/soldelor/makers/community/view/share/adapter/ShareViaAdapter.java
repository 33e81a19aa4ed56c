/*
 * Lists share targets in a RecyclerView and reports row taps to an optional listener. The
 * constructor keeps the full list in items but fills a separate data list with only the entries
 * that have an app icon; item count, binding and positions all refer to data. Each row is inflated
 * from c_item_share_via and bound through ShareViaViewHolder, and a tap is forwarded with the
 * holder and its bind-time position.
 */
package com.soldelor.makers.community.view.share.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kotlin.jvm.internal.Intrinsics;

import com.soldelor.makers.community.R;
import com.soldelor.makers.community.view.share.adapter.viewholder.ShareViaViewHolder;
import com.soldelor.makers.data.share.via.ShareItem;

import java.util.ArrayList;
import java.util.Iterator;

public final class ShareViaAdapter extends RecyclerView.Adapter<ShareViaViewHolder> {
    private final ArrayList<ShareItem> items;
    private final Context context;
    /**
     * Rows actually displayed; starts as the icon-filtered copy of items and can be replaced
     * through setData.
     */
    private ArrayList<ShareItem> data;

    public ShareViaAdapter(ArrayList<ShareItem> items, Context context) {
        super();
        Intrinsics.checkParameterIsNotNull(items, "items");
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.items = items;
        this.context = context;

        this.data = new ArrayList<>();

        // Only items that have an app icon are shown
        Iterator<ShareItem> iterator = items.iterator();

        // For example, three items where the second has a null icon give data a size of two, so
        // getItemCount returns 2 and position 1 shows the third item.
        while(iterator.hasNext()) {
            ShareItem item = iterator.next();
            if (item.getAppIcon() != null) {
                data.add(item);
            }
        }
    }

    public final Context getContext() {
        return this.context;
    }

    public final ArrayList<ShareItem> getData() {
        return this.data;
    }

    public int getItemCount() {
        return this.data.size();
    }

    public final ArrayList<ShareItem> getItems() {
        return this.items;
    }

    public final ShareViaAdapter.ShareViaClickListener getShareViaClickListener() {
        return this.shareViaClickListener;
    }

    public void onBindViewHolder(final ShareViaViewHolder holder, final int position) {
        Intrinsics.checkParameterIsNotNull(holder, "viewHolder");
        holder.bind((ShareItem)this.data.get(position));
        // A new listener is set on every bind, replacing the one from the holder's earlier
        // position. The adapter's listener is looked up at click time, so one set after binding
        // still gets clicks; with none set, clicks are ignored.
        holder.itemView.setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            public final void onClick(View v) {
                ShareViaAdapter.ShareViaClickListener listener = ShareViaAdapter.this.getShareViaClickListener();
                if (listener != null) {
                    listener.onClicked(holder, position);
                }

            }
        }));
    }

    public ShareViaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        // attachToRoot is false because the RecyclerView adds the row itself; parent only supplies
        // layout parameters.
        View view = LayoutInflater.from(this.context).inflate(R.layout.c_item_share_via, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "view");
        return new ShareViaViewHolder(view);
    }

    /**
     * Replaces the displayed list as given, without filtering by icon and without notifying the
     * adapter of the change.
     */
    public final void setData(ArrayList<ShareItem> data) {
        Intrinsics.checkParameterIsNotNull(data, "<set-?>");
        this.data = data;
    }

    public final void setShareViaClickListener(ShareViaAdapter.ShareViaClickListener shareViaClickListener) {
        this.shareViaClickListener = shareViaClickListener;
    }

    /**
     * Null until setShareViaClickListener is called.
     */
    private ShareViaAdapter.ShareViaClickListener shareViaClickListener;

    public interface ShareViaClickListener {
        void onClicked(ShareViaViewHolder holder, int position);
    }
}
