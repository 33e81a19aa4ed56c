/*
 * Shows a list of category names in a RecyclerView, marks the one equal to the selected name, and
 * funnels clicked names into one PublishSubject. Each row's holder is built from the category item
 * layout, bound to its name and the selection, and then has its click Observable subscribed with
 * the adapter's subject. Whoever subscribes to getClickSubject therefore sees names from every
 * bound row.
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
import com.soldelor.makers.community.view.category.adapter.viewholder.DesignCategoryRecyclerViewHolder;

import java.util.ArrayList;

public final class DesignCategoryRecyclerAdapter extends RecyclerView.Adapter<DesignCategoryRecyclerViewHolder> {
    /**
     * Rows in display order; the list is stored as passed in, and its size is the item count.
     */
    private final ArrayList<String> list;
    /**
     * Name to highlight; a row is highlighted only when its text equals this exactly.
     */
    private final String select;
    /**
     * Created once per adapter and shared by all rows, so a single subscriber hears clicks from
     * the whole list.
     */
    private final PublishSubject<String> subject;

    public final PublishSubject<String> getClickSubject() {
        return this.subject;
    }

    @Override
    public int getItemCount() {
        return this.list.size();
    }

    @Override
    public DesignCategoryRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.c_item_design_category_list, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "view");
        Context context = parent.getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "parent.context");
        return new DesignCategoryRecyclerViewHolder(view, context);
    }

    @Override
    public void onBindViewHolder(DesignCategoryRecyclerViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        String item = this.list.get(position);
        Intrinsics.checkExpressionValueIsNotNull(item, "it");
        holder.bind(item, this.select);
        // The subject acts as the observer here, so this row's clicks are pushed into it as they
        // happen.
        holder.getClickObserver(item).subscribe((Observer<String>) this.subject);
    }

    public final ArrayList<String> getList() {
        return this.list;
    }

    public final String getSelect() {
        return this.select;
    }

    public DesignCategoryRecyclerAdapter(ArrayList<String> list, String select) {
        Intrinsics.checkParameterIsNotNull(list, "list");
        Intrinsics.checkParameterIsNotNull(select, "select");
        this.list = list;
        this.select = select;
        this.subject = PublishSubject.create();
    }
}
