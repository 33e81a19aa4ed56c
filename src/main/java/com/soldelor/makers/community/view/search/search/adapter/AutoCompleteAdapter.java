/*
 * Shows the autocomplete suggestions for the current keyword. addItem replaces the list and
 * keyword in one step. Each bound row forwards its clicks as Strings into one shared
 * PublishSubject, which callers get from getSubject.
 */
package com.soldelor.makers.community.view.search.search.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.Observer;

import kotlin.jvm.internal.Intrinsics;

import com.soldelor.makers.community.R;
import com.soldelor.makers.community.view.search.search.adapter.viewholder.AutoCompleteViewHolder;
import com.soldelor.makers.data.source.search.dto.AutoCompleteList;

import java.util.ArrayList;
import java.util.List;

public final class AutoCompleteAdapter extends RecyclerView.Adapter<AutoCompleteViewHolder> {

  /**
   * Refilled as a whole by addItem; its size is the row count.
   */
  private final ArrayList<AutoCompleteList> autoTextList = new ArrayList<>();
  private final PublishSubject<String> clickSubject = PublishSubject.create();
  private String keyword;

  /**
   * Clears before adding, so only the latest suggestions show. A null item or keyword throws in
   * the checks before the list is touched.
   */
  public final void addItem(List<AutoCompleteList> item, String keyword) {
    Intrinsics.checkParameterIsNotNull(item, "item");
    Intrinsics.checkParameterIsNotNull(keyword, "keyword");

    autoTextList.clear();
    autoTextList.addAll(item);
    this.keyword = keyword;
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    return autoTextList.size();
  }

  public final PublishSubject<String> getSubject() {
    PublishSubject<String> subject = clickSubject;
    Intrinsics.checkExpressionValueIsNotNull(subject, "clickSubject");
    return subject;
  }

  @Override
  public void onBindViewHolder(AutoCompleteViewHolder holder, int position) {
    Intrinsics.checkParameterIsNotNull(holder, "holder");

    AutoCompleteList it = autoTextList.get(position);
    Intrinsics.checkExpressionValueIsNotNull(it, "it");
    String currentKeyword = keyword;
    // keyword is set by the same addItem call that fills the list, and the list is empty before
    // the first call, so no row can be bound while it is still null.
    if (currentKeyword == null) {
      Intrinsics.throwNpe();
    }
    holder.bind(it, currentKeyword);
    // Every bind subscribes the shared subject to this holder's click stream, which routes row
    // clicks to getSubject subscribers; the subject does not replay earlier clicks.
    holder.getClickObserver().subscribe((Observer) clickSubject);

  }

  @Override
  public AutoCompleteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    Intrinsics.checkParameterIsNotNull(parent, "parent");

    // attachToRoot is false because RecyclerView attaches the row itself; parent is still passed
    // so the layout params from the XML apply.
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.c_item_auto_complete_list, parent, false);
    Intrinsics.checkExpressionValueIsNotNull(view, "view");

    Context context = parent.getContext();
    Intrinsics.checkExpressionValueIsNotNull(context, "parent.context");
    return new AutoCompleteViewHolder(view, context);
  }
}
