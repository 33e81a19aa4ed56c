/*
 * Backs the notification list with one in-memory list and picks a row layout per item.
 * getItemViewType maps each item's nt_type to a type code, onCreateViewHolder inflates the
 * matching layout and holder, and onBindViewHolder hands the item at that position to the holder's
 * bind. New batches are appended and refresh the whole list, while follow changes set the item's
 * flag to "Y" or "N" and redraw only that row.
 */
package com.soldelor.makers.community.view.notifications.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldelor.makers.common.logs.OSLLogKt;
import com.soldelor.makers.community.R;
import com.soldelor.makers.community.view.notifications.adapter.viewholders.TypeCommentViewHolder;
import com.soldelor.makers.community.view.notifications.adapter.viewholders.TypeFollowViewHolder;
import com.soldelor.makers.community.view.notifications.adapter.viewholders.TypeLikeViewHolder;
import com.soldelor.makers.data.source.feed.dto.NotiItem;

import java.util.ArrayList;
import java.util.List;

public final class NotificationRecyclerAdapter  extends RecyclerView.Adapter<BaseHolder>{

    /**
     * Type codes returned by getItemViewType and matched in onCreateViewHolder; they must stay
     * distinct.
     */
    private final int TYPE_LIKE = 1;
    private final int TYPE_COMMENT = 2;
    private final int TYPE_FOLLOW = 3;
    /**
     * Positions from RecyclerView index straight into this list; getNotiList returns this same
     * list, and changes made through it are not announced to the view.
     */
    private final ArrayList<NotiItem> notiList = new ArrayList<NotiItem>();

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Any code other than TYPE_LIKE or TYPE_COMMENT gets the follow layout and holder.
        if (viewType == this.TYPE_LIKE) {
            // attachToRoot is false because RecyclerView attaches the row itself.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.c_item_notification_type_like, parent, false);
            Context context = parent.getContext();
            Resources resources = context.getResources();
            Context context1 = parent.getContext();
            return new TypeLikeViewHolder(view, resources, context1);
        } else if (viewType == this.TYPE_COMMENT) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.c_item_notification_type_comment, parent, false);
            Context context = parent.getContext();
            Resources resources = context.getResources();
            Context context1 = parent.getContext();
            return new TypeCommentViewHolder(view, resources, context1);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.c_item_notification_type_follow, parent, false);
            Context context = parent.getContext();
            Resources resources = context.getResources();
            Context context1 = parent.getContext();
            return new TypeFollowViewHolder(view, resources, context1);
        }
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        NotiItem it = this.notiList.get(position);
        // Each branch makes the same bind call; a BaseHolder of any other subtype would be left
        // unbound.
        if (holder instanceof TypeLikeViewHolder) {
            (holder).bind(it);
        } else if (holder instanceof TypeCommentViewHolder) {
            (holder).bind(it);
        } else if (holder instanceof TypeFollowViewHolder) {
            (holder).bind(it);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: "LKE" gives 1, "RPL" gives 2, and any other value gives 3. This includes null,
        // because the constant is on the left of equals.
        String temp = this.notiList.get(position).getNt_type();
        boolean isLike = "LKE".equals(temp);
        int viewType;
        if (isLike) {
            viewType = this.TYPE_LIKE;
        } else {
            boolean isComment = "RPL".equals(temp);
            if (isComment) {
                viewType = this.TYPE_COMMENT;
            } else {
                viewType = this.TYPE_FOLLOW;
            }
        }

        return viewType;
    }

    @Override
    public int getItemCount() {
        return this.notiList.size();
    }

    public final ArrayList<NotiItem> getNotiList() {
        return this.notiList;
    }

    public final void itemChangeFollow(int position) {
        // Throws IndexOutOfBoundsException for a position outside notiList; notifyItemChanged
        // rebinds only that row with the new flag.
        this.notiList.get(position).set_following("Y");
        this.notifyItemChanged(position);
    }

    public final void removeItemUnFollow(int position) {
        this.notiList.get(position).set_following("N");
        this.notifyItemChanged(position);
    }

    /**
     * Appends to the end and refreshes every row; an empty batch still triggers the full refresh.
     * The whole batch is logged through its toString.
     */
    public final void addItem(List<NotiItem> item) {
        String msg = "addItem : " + item;
        OSLLogKt.i("addItem", msg);
        this.notiList.addAll(item);
        this.notifyDataSetChanged();
    }
}
