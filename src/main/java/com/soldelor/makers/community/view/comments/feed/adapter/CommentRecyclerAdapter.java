/*
 * Backs a RecyclerView of comments with a list that callers fill through addItem and empty through
 * clear. Each row's holder gets the adapter's shared swipe subject and swipe-position map when it
 * is created. On every bind it also gets the feed status and a fresh subscription, which is kept
 * in one CompositeDisposable, and its click stream is fed into the adapter's click subject.
 * close() ends the kept subscriptions. The counting methods read only the current list and each
 * comment's replies.
 */
package com.soldelor.makers.community.view.comments.feed.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import kotlin.jvm.internal.Intrinsics;

import com.soldelor.makers.community.R;
import com.soldelor.makers.community.view.comments.feed.adapter.viewholder.CommentViewHolder;
import com.soldelor.makers.data.UserInfo;
import com.soldelor.makers.data.events.EventCommentHolderClick;
import com.soldelor.makers.data.source.feed.dto.CommentList;
import com.soldelor.makers.data.source.feed.dto.CommentReplies;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class CommentRecyclerAdapter extends RecyclerView.Adapter<CommentViewHolder> {
    /**
     * Handed to every holder at creation, so swipe events from all rows come out on this one
     * subject.
     */
    private final PublishSubject<Integer> swipeSubject;
    private final PublishSubject<EventCommentHolderClick> clickSubject;
    private final CompositeDisposable compositeDisposable;
    /**
     * One map shared by every holder for swipe state. clear() empties it along with the list, so
     * no state is left over once the rows are gone.
     */
    private final HashMap<String, Integer> swipeOpenPosition;
    /**
     * Records the subscription each holder made most recently, so a rebind of a recycled holder
     * can find and drop the old one.
     */
    private final HashMap<CommentViewHolder, Disposable> holderDisposables = new HashMap<>();
    private final ArrayList<CommentList> commentList;
    /**
     * Fixed at construction and passed unchanged to every bind.
     */
    private final String feed_status;

    public CommentRecyclerAdapter(String feed_status) {
        this.feed_status = feed_status;
        this.swipeSubject = PublishSubject.create();
        this.clickSubject = PublishSubject.create();
        this.compositeDisposable = new CompositeDisposable();
        this.swipeOpenPosition = new HashMap<>();
        this.commentList = new ArrayList<>();
    }

    public final PublishSubject<Integer> getSwipeSubject() {
        return this.swipeSubject;
    }

    public final PublishSubject<EventCommentHolderClick> getClickSubject() {
        return this.clickSubject;
    }

    public final CompositeDisposable getCompositeDisposable() {
        return this.compositeDisposable;
    }

    public final HashMap<String, Integer> getSwipeOpenPosition() {
        return this.swipeOpenPosition;
    }

    public final ArrayList<CommentList> getCommentList() {
        return this.commentList;
    }

    public final String getFeed_status() {
        return feed_status;
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.c_item_comment_list, parent, false);
        Context context = parent.getContext();
        PublishSubject<Integer> swipeSubject = this.swipeSubject;
        HashMap<String, Integer> swipeOpenPosition = this.swipeOpenPosition;
        return new CommentViewHolder(view, context, swipeSubject, swipeOpenPosition);
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        CommentList comment = this.commentList.get(position);
        holder.bind(comment, feed_status);
        // Each bind replaces the holder's previous subscription. They stay held until close()
        // disposes of the container.
        Disposable subscription = holder.subscribe();
        // put returns the value that was mapped before, or null on the holder's first bind.
        Disposable previous = this.holderDisposables.put(holder, subscription);
        if (previous != null) {
            // CompositeDisposable.remove also disposes the old subscription, so a recycled holder
            // keeps only one live subscription in the container.
            this.compositeDisposable.remove(previous);
        }
        this.compositeDisposable.add(subscription);
        ImageView endLine;
        // Holders are recycled, so both branches must set the divider. For example, with 4
        // comments only position 3 hides it, and a holder that last showed position 3 gets it back
        // when bound at position 1.
        if(position == this.getItemCount() - 1) {
            endLine = holder.getEndLine();
            endLine.setVisibility(View.GONE);
        } else {
            endLine = holder.getEndLine();
            endLine.setVisibility(View.VISIBLE);
        }

        // Only rows after the first get the parent top margin.
        if(position > 0) {
            holder.setCommentParentMarginTop();
        }

        // Each holder's click observer sends its events into the adapter's clickSubject, the one
        // subject that getClickSubject exposes.
        holder.getClickObserver().subscribe(clickSubject);
    }

    @Override
    public int getItemCount() {
        return this.commentList.size();
    }

    public final void addItem(CommentList item) {
        this.commentList.add(item);
        // A full data-set change makes the RecyclerView rebind its rows, not just the new one.
        this.notifyDataSetChanged();
    }

    public final void addItem(List<CommentList> item) {
        this.commentList.addAll(item);
        this.notifyDataSetChanged();
    }

    public final void clear() {
        this.commentList.clear();
        this.swipeOpenPosition.clear();
        this.notifyDataSetChanged();
    }

    public final void close() {
        // clear() disposes of every subscription but leaves the container open, so later binds can
        // still add to it.
        this.compositeDisposable.clear();
        this.holderDisposables.clear();
    }

    // True when the current user wrote one of the comments or one of their replies.
    public final boolean hasMyCount() {
        for (CommentList comment : this.commentList) {
            if (Intrinsics.areEqual(comment.getMb_id(), UserInfo.INSTANCE.getUserID())) {
                return true;
            }
            for (CommentReplies reply : comment.getReplies()) {
                if (Intrinsics.areEqual(reply.getMb_id(), UserInfo.INSTANCE.getUserID())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Counts the top-level comments plus all their replies. For example, 3 comments with 2, 0 and
     * 1 replies give 3 + 3 = 6.
     */
    public final int getAllCommentCount() {
        int count = this.getItemCount();

        for (CommentList comment : this.commentList) {
            count += comment.getReplies().size();
        }

        return count;
    }
}
