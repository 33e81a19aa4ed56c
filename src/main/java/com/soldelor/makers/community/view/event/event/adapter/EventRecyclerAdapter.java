/*
 * Shows event entries in a RecyclerView. Callers append batches through addItem, and each row is
 * inflated from one item layout into an EventViewHolder. Binding hands the row's EventData to the
 * holder twice, once to fill its views and once to wire its click handlers. Entries are only ever
 * added here; nothing removes them.
 */
package com.soldelor.makers.community.view.event.event.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kotlin.jvm.internal.Intrinsics;

import com.soldelor.makers.community.R;
import com.soldelor.makers.community.view.event.event.adapter.viewholder.EventViewHolder;
import com.soldelor.makers.data.source.event.dto.EventData;

import java.util.ArrayList;
import java.util.List;

public final class EventRecyclerAdapter
  extends RecyclerView.Adapter<EventViewHolder>
{
  /**
   * List order is display order, and its size is the item count.
   */
  private final ArrayList<EventData> eventList = new ArrayList();
  
  /**
   * Appends and does not replace, so passing the same list twice shows each event twice.
   * notifyDataSetChanged redraws every row, not just the new ones.
   */
  public final void addItem(List<EventData> data)
  {
    Intrinsics.checkParameterIsNotNull(data, "data");
    eventList.addAll(data);
    notifyDataSetChanged();
  }
  
  public int getItemCount()
  {
    return eventList.size();
  }
  
  public void onBindViewHolder(final EventViewHolder holder, int position)
  {
    Intrinsics.checkParameterIsNotNull(holder, "holder");
    final EventData eventData = (EventData)eventList.get(position);
    Intrinsics.checkExpressionValueIsNotNull(eventData, "it");
    holder.bind(eventData);
    // Listeners are set again on every bind, so a recycled holder never keeps the previous event's
    // click targets.
    holder.onClick(eventData);
  }
  
  public EventViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    Intrinsics.checkParameterIsNotNull(parent, "parent");
    // attachToRoot is false because RecyclerView attaches the row itself.
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.c_item_event_list, parent, false);
    Intrinsics.checkExpressionValueIsNotNull(view, "view");
    Context context = parent.getContext();
    Intrinsics.checkExpressionValueIsNotNull(context, "parent.context");
    return new EventViewHolder(view, context);
  }
}
