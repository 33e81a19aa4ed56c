/*
 * Keeps its own growing list of follow entries and binds each one to a row view. Data enters only
 * through addItem, which appends and redraws everything. removeItem and itemChange edit one index
 * and notify just that row. Every bound row also receives the id given at construction through
 * followClick.
 */
package com.soldelor.makers.community.view.follow.following.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldelor.makers.community.R;
import com.soldelor.makers.community.view.follow.following.adapter.viewholder.FollowingViewHolder;
import com.soldelor.makers.data.source.user.dto.FollowData;

import java.util.ArrayList;

public final class FollowingRecyclerAdapter extends RecyclerView.Adapter<FollowingViewHolder> {
    /**
     * Passed to every holder in onBindViewHolder.
     */
    private final String userID;
    private final ArrayList<FollowData> followingList;

    public final String getUserID() {
        return this.userID;
    }

    public void addItem(ArrayList<FollowData> item) {
        // Appends rather than replaces, so repeated calls with the same entries list them twice;
        // notifyDataSetChanged is used because the inserted range is not reported.
        this.followingList.addAll(item);
        this.notifyDataSetChanged();
    }

    public void removeItem(int position){
        // remove(int) takes an index; an index outside 0..size-1 throws IndexOutOfBoundsException
        // before any notification.
        this.followingList.remove(position);
        this.notifyItemRemoved(position);
    }

    public FollowingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.c_item_followings_list, parent, false);
        Context context = parent.getContext();
        return new FollowingViewHolder(view, context);
    }

    public void onBindViewHolder(FollowingViewHolder holder, final int position) {
        FollowData item = this.followingList.get(position);
        holder.bind(item);
        // Runs on each bind after bind, giving the holder the constructor's id.
        holder.followClick(userID);
    }

    public void itemChange(int position, String isFollowing) {
        // Changes the stored FollowData in place through set_following, then redraws only that
        // row.
        this.followingList.get(position).set_following(isFollowing);
        this.notifyItemChanged(position);
    }

    public int getItemCount() {
        return this.followingList.size();
    }

    public FollowingRecyclerAdapter(String userID) {
        this.userID = userID;
        this.followingList = new ArrayList<FollowData>();
    }
}
