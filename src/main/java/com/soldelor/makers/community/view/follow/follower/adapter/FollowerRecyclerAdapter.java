/*
 * Keeps follower entries in an in-memory list and binds each one to a FollowerViewHolder. addItem
 * appends rather than replaces, so repeated loads accumulate rows, while itemChange edits one
 * entry's follow flag in place and refreshes just that row.
 */
package com.soldelor.makers.community.view.follow.follower.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldelor.makers.community.R;
import com.soldelor.makers.community.view.follow.follower.adapter.viewholder.FollowerViewHolder;
import com.soldelor.makers.data.source.user.dto.FollowData;

import java.util.ArrayList;

public final class FollowerRecyclerAdapter extends RecyclerView.Adapter<FollowerViewHolder> {
    /**
     * Owned by the adapter and only ever grown by addItem; nothing removes entries.
     */
    private final ArrayList<FollowData> followerList = new ArrayList<>();

    public FollowerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.c_item_followers_list, parent, false);
        Context context = parent.getContext();
        return new FollowerViewHolder(view, context);
    }

    public void onBindViewHolder(FollowerViewHolder holderFollower, int position) {
        FollowData it = this.followerList.get(position);
        holderFollower.bind(it);
        // Click wiring is re-applied on every bind, so a recycled holder acts on the entry it is
        // currently showing.
        holderFollower.followClick();
    }

    public int getItemCount() {
        return this.followerList.size();
    }

    public final void addItem(ArrayList<FollowData> item) {
        this.followerList.addAll(item);
        // The whole list is redrawn because the appended range's start position is not tracked.
        this.notifyDataSetChanged();
    }

    public final void itemChange(int position, String isFollowing) {
        // An index outside the list throws IndexOutOfBoundsException from ArrayList.get.
        this.followerList.get(position).set_following(isFollowing);
        this.notifyItemChanged(position);
    }
}
