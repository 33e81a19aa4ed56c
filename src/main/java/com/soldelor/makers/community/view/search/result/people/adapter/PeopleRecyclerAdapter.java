/*
 * Backs a RecyclerView with people search results: one inflated row per PeopleSearchData, with the
 * search keyword handed to each row on bind. Taps on rows are merged into one PublishSubject of
 * the tapped PeopleSearchData, which callers read through getClickSubject. Rows are only appended,
 * through addItem or addItemMore. Paging state lives in a ScrollEndListener built from the
 * load-more listener and attached to a list with addScrollEndListener.
 */
package com.soldelor.makers.community.view.search.result.people.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.Observer;

import kotlin.jvm.internal.Intrinsics;

import com.soldelor.makers.community.R;
import com.soldelor.makers.community.common.ScrollEndListener;
import com.soldelor.makers.community.view.search.result.people.adapter.viewholder.PeopleViewHolder;
import com.soldelor.makers.data.source.search.dto.PeopleSearchData;

import java.util.ArrayList;
import java.util.List;

public final class PeopleRecyclerAdapter extends RecyclerView.Adapter<PeopleViewHolder> {
    /**
     * Created empty in the constructor and only ever appended to.
     */
    private final ArrayList<PeopleSearchData> peopleList;
    private final PublishSubject<PeopleSearchData> subject;
    private final ScrollEndListener.OnLoadMoreListener onLoadMoreListener;
    private final ScrollEndListener scrollEndListener;
    private final String keyword;

    @Override
    public int getItemCount() {
        return this.peopleList.size();
    }

    @Override
    public PeopleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");

        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.c_item_search_result_people_list, parent, false);

        Intrinsics.checkExpressionValueIsNotNull(view, "view");
        Context context = parent.getContext();

        Intrinsics.checkExpressionValueIsNotNull(context, "parent.context");
        return new PeopleViewHolder(view, context);
    }

    public final PublishSubject<PeopleSearchData> getClickSubject() {
        return this.subject;
    }

    @Override
    public void onBindViewHolder(PeopleViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        PeopleSearchData data = this.peopleList.get(position);
        holder.bind(data, this.keyword);
        // Each bind subscribes the shared subject to this holder's clicks, so the subject re-emits
        // the data of whichever row is tapped.
        holder.getClickObserver().subscribe((Observer) this.subject);
    }

    /**
     * Appends and redraws everything; with an empty list the count stays the same, but visible
     * rows are still rebound.
     */
    public final void addItem(List<PeopleSearchData> data) {
        Intrinsics.checkParameterIsNotNull(data, "data");
        this.peopleList.addAll(data);
        this.notifyDataSetChanged();
    }

    /**
     * Notifies only the appended range: with 20 rows and 10 new ones, the notice covers 10 rows
     * from index 20.
     */
    public final void addItemMore(List<PeopleSearchData> data) {
        Intrinsics.checkParameterIsNotNull(data, "data");
        this.peopleList.addAll(data);
        this.notifyItemRangeInserted(this.peopleList.size() - data.size(), data.size());
    }

    public final void setMoreLoading(boolean moreLoading) {
        this.scrollEndListener.setMoreLoading(moreLoading);
    }

    public final boolean getMoreLoading() {
        return this.scrollEndListener.isMoreLoading();
    }

    public final void addScrollEndListener(RecyclerView view, LinearLayoutManager linearLayoutManager) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        Intrinsics.checkParameterIsNotNull(linearLayoutManager, "linearLayoutManager");
        this.scrollEndListener.setListener(view, linearLayoutManager);
    }

    public final String getKeyword() {
        return this.keyword;
    }

    public final ScrollEndListener.OnLoadMoreListener getOnLoadMoreListener() {
        return this.onLoadMoreListener;
    }

    /**
     * Both arguments are checked for null; the list, subject and ScrollEndListener are created
     * here, so each adapter instance has its own.
     */
    public PeopleRecyclerAdapter(String keyword, ScrollEndListener.OnLoadMoreListener onLoadMoreListener) {
        super();
        Intrinsics.checkParameterIsNotNull(keyword, "keyword");
        Intrinsics.checkParameterIsNotNull(onLoadMoreListener, "onLoadMoreListener");
        this.keyword = keyword;
        this.onLoadMoreListener = onLoadMoreListener;
        this.peopleList = new ArrayList();
        this.subject = PublishSubject.create();
        this.scrollEndListener = new ScrollEndListener(this.onLoadMoreListener);
    }
}
