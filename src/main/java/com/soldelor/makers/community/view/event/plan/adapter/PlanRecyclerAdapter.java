/*
 * Append-only adapter for the plan list: addItem adds PlanData to the end and refreshes all rows,
 * and each row is a PlanViewHolder inflated from c_item_plan_list.
 */
package com.soldelor.makers.community.view.event.plan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldelor.makers.community.R;
import com.soldelor.makers.community.view.event.plan.adapter.viewholder.PlanViewHolder;
import com.soldelor.makers.data.source.event.dto.PlanData;

import java.util.ArrayList;
import java.util.List;

public final class PlanRecyclerAdapter extends RecyclerView.Adapter<PlanViewHolder> {
    private final ArrayList<PlanData> planList = new ArrayList<>();

    /**
     * Nothing removes or replaces entries, so calling this twice with the same data shows every
     * plan twice.
     */
    public final void addItem(List<PlanData> list) {
        this.planList.addAll(list);
        notifyDataSetChanged();
    }

    @Override // android.support.v7.widget.RecyclerView.Adapter
    public int getItemCount() {
        return this.planList.size();
    }

    @Override // android.support.v7.widget.RecyclerView.Adapter
    public PlanViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.c_item_plan_list, viewGroup, false);
        Context context = viewGroup.getContext();
        return new PlanViewHolder(inflate, context);
    }

    @Override // android.support.v7.widget.RecyclerView.Adapter
    public void onBindViewHolder(PlanViewHolder planViewHolder, int i) {
        // Binding also rewires the click listeners, so a recycled holder acts on the item now at
        // position i rather than the one it showed before.
        PlanData planData = this.planList.get(i);
        planViewHolder.bind(planData);
        planViewHolder.onClick(planData);
    }
}
