/*
 * Lists the top search words, at most ten, each with its rank number. addWord appends words and
 * refreshes the list. Each bound row's clicks go into a shared PublishSubject of Strings, which
 * callers get from getClickSubject.
 */
package com.soldelor.makers.community.view.search.search.adapter;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.Observer;

import kotlin.jvm.internal.Intrinsics;

import com.soldelor.makers.community.R;
import com.soldelor.makers.community.view.search.search.adapter.viewholder.HitWordViewholder;
import com.soldelor.makers.data.source.search.dto.HitSerachWord;

import java.util.ArrayList;
import java.util.Collection;

public final class HitWordAdapter extends RecyclerView.Adapter<HitWordViewholder> {

    /**
     * Only appended to and never cleared, so repeated addWord calls build up entries.
     */
    private final ArrayList<HitSerachWord> wordList = new ArrayList<>();
    private final PublishSubject<String> clickSubject = PublishSubject.create();
    private final Resources resources;

    public HitWordAdapter(Resources resources) {
        super();
        this.resources = resources;
    }

    public final Resources getResources() {
        return resources;
    }

    public final void addWord(ArrayList<HitSerachWord> item) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        // A null list throws in the check above before anything is added.
        this.wordList.addAll((Collection) item);
        notifyDataSetChanged();
    }

    public int getItemCount() {
        // Caps the display at ten rows: with 14 words only the first 10 appear, with 6 words all 6
        // appear.
        return wordList.size() <= 10 ? wordList.size() : 10;
    }

    public void onBindViewHolder(HitWordViewholder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        HitSerachWord data = (HitSerachWord) this.wordList.get(position);
        TextView num = holder.getNum();
        Intrinsics.checkExpressionValueIsNotNull(num, "holder.num");
        // The rank is position plus one, so the first row shows 1 and the tenth shows 10.
        num.setText((CharSequence) String.valueOf(position + 1));
        TextView word = holder.getWord();
        Intrinsics.checkExpressionValueIsNotNull(word, "holder.word");
        word.setText((CharSequence) data.getKeyword());
        // The accent color is read from resources on each bind and passed to the holder.
        holder.bind(this.resources.getColor(R.color.text_fc5900));
        // Each bind subscribes the shared subject to the holder's clicks, so clicks on any row
        // reach getClickSubject subscribers.
        holder.getClickObserver().subscribe((Observer) this.clickSubject);
    }

    public HitWordViewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.c_item_search_hit_word_list, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(inflate, "inflate");
        return new HitWordViewholder(inflate);
    }

    public final PublishSubject<String> getClickSubject() {
        PublishSubject<String> subject = this.clickSubject;
        Intrinsics.checkExpressionValueIsNotNull(subject, "clickSubject");
        return subject;
    }
}
