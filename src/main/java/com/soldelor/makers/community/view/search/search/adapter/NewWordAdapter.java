/*
 * Lists recent search words with a date label. Rows can be appended, removed one at a time or
 * cleared all at once. Deleting a single row also posts an EventDeleteNoDataCheck on RxEventBus
 * with the number of rows left. Row clicks go into a shared PublishSubject of Strings, which
 * callers get from getClickSubject.
 */
package com.soldelor.makers.community.view.search.search.adapter;

import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.Observer;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import com.soldelor.makers.common.eventbus.RxEventBus;
import com.soldelor.makers.common.logs.OSLLogKt;
import com.soldelor.makers.community.R;
import com.soldelor.makers.community.view.search.search.adapter.viewholder.NewWordViewholder;
import com.soldelor.makers.data.events.EventDeleteNoDataCheck;
import com.soldelor.makers.data.source.search.dto.NewSerachWord;

import java.util.ArrayList;
import java.util.Collection;

public final class NewWordAdapter extends RecyclerView.Adapter<NewWordViewholder> {

    private final ArrayList<NewSerachWord> wordList = new ArrayList<>();
    private final PublishSubject<String> clickSubject = PublishSubject.create();

    /**
     * Appends without clearing, so passing the same list twice shows its rows twice; to replace
     * the rows, call itemAllDelete first.
     */
    public final void addNewWord(ArrayList<NewSerachWord> item) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        OSLLogKt.i("new list : " + item);
        this.wordList.addAll((Collection) item);
        notifyDataSetChanged();
    }

    /**
     * Removes one row with notifyItemRemoved so only that row animates out. An out-of-range
     * position throws IndexOutOfBoundsException before any notification or event.
     */
    public final void itemDelete(int position) {
        this.wordList.remove(position);
        notifyItemRemoved(position);

        // Posts the remaining count: deleting one of 3 rows sends 2, and deleting the last row
        // sends 0.
        RxEventBus.INSTANCE.send(new EventDeleteNoDataCheck(true, wordList.size()));

    }

    /**
     * Unlike itemDelete, clearing everything posts no EventDeleteNoDataCheck, so listeners waiting
     * for that event must be updated by the caller.
     */
    public final void itemAllDelete() {
        OSLLogKt.i("key delete allClear : ");
        this.wordList.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the text before the first space: "day time" gives "day". A string with no space, or
     * an empty one, comes back unchanged, and a leading space gives an empty result. A null date
     * throws in the check.
     */
    public final CharSequence dateSubString(String date) {
        Intrinsics.checkParameterIsNotNull(date, "date");

        // keep only the part before the first space
        CharSequence charSequence = date;
        if (StringsKt.indexOf(charSequence, " ", 0, false) != -1) {
            date = date.substring(0, StringsKt.indexOf(charSequence, " ", 0, false));
            Intrinsics.checkExpressionValueIsNotNull(date, "(this as java.lang.Strin\u2026ing(startIndex, endIndex)");
        }
        return (CharSequence) date;
    }

    public int getItemCount() {
        return this.wordList.size();
    }

    public void onBindViewHolder(NewWordViewholder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        NewSerachWord data = (NewSerachWord) this.wordList.get(position);
        TextView word = holder.getWord();

        Intrinsics.checkExpressionValueIsNotNull(word, "holder.word");
        word.setText((CharSequence) data.getKeyword());

        AppCompatTextView date = (AppCompatTextView) holder.getDate();
        Intrinsics.checkExpressionValueIsNotNull(date, "holder.date");
        // Only the part of the stored date before the first space is shown.
        date.setText(dateSubString(data.getDate()));

        holder.bind();
        // Each bind subscribes the shared subject to the holder's clicks, so clicks on any row
        // reach getClickSubject subscribers.
        holder.getClickObserver().subscribe((Observer) this.clickSubject);
    }

    public NewWordViewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        View inflate = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.c_item_search_new_list, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(inflate, "inflate");
        return new NewWordViewholder(inflate);
    }

    public final PublishSubject<String> getClickSubject() {
        PublishSubject<String> subject = this.clickSubject;
        Intrinsics.checkExpressionValueIsNotNull(subject, "clickSubject");
        return subject;
    }
}
