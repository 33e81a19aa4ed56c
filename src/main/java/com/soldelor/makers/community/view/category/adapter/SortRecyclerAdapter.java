/*
 * Lists sort options in a RecyclerView, drawing the one equal to selectText in the highlight
 * colour and passing each clicked option to one shared PublishSubject. Rows come from the search
 * sort text layout; onBindViewHolder sets text and colour, then subscribes the subject to the
 * holder's click Observable so taps on any row reach getClickSubject's subscribers.
 */
package com.soldelor.makers.community.view.category.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.reactivex.Observer;
import io.reactivex.subjects.PublishSubject;

import kotlin.jvm.internal.Intrinsics;

import com.soldelor.makers.community.R;
import com.soldelor.makers.community.view.category.adapter.viewholder.SortViewHolder;

import java.util.ArrayList;

public final class SortRecyclerAdapter extends RecyclerView.Adapter<SortViewHolder> {
    private final ArrayList<String> list;
    /**
     * Option to highlight; compared by exact string equality in the holder.
     */
    private final String selectText;
    /**
     * Single subject shared by every row and exposed through getClickSubject.
     */
    private final PublishSubject<String> subject;

    public final PublishSubject<String> getClickSubject() {
        return this.subject;
    }

    public SortRecyclerAdapter(ArrayList<String> list, String selectText) {
        Intrinsics.checkParameterIsNotNull(list, "list");
        Intrinsics.checkParameterIsNotNull(selectText, "selectText");
        this.list = list;
        this.selectText = selectText;
        this.subject = PublishSubject.create();
    }

    public final ArrayList<String> getList() {
        return this.list;
    }

    @Override
    public int getItemCount() {
        return this.list.size();
    }

    @Override
    public SortViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.c_item_search_sort_text, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "view");
        Context context = parent.getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "parent.context");
        return new SortViewHolder(view, context);
    }

    @Override
    public void onBindViewHolder(SortViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        String item = this.list.get(position);
        Intrinsics.checkExpressionValueIsNotNull(item, "it");
        // Binding first resets a recycled holder to the default or highlight colour before this
        // row's click listener is installed.
        holder.bind(item, this.selectText);
        // Example: with list ["Newest","Popular"], tapping row 1 pushes "Popular" into the
        // subject.
        holder.getClickObserver(item).subscribe((Observer<String>) this.subject);
    }
}
