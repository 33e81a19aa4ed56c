/*
 * Displays one autocomplete suggestion as text with the typed keyword highlighted, and turns
 * clicks on that text into a stream of strings. bind builds the styled text from the suggestion
 * and the keyword. getClickObserver installs a click listener that emits whatever autoText shows
 * at click time, so a click reports the suggestion most recently bound to this holder.
 */
package com.soldelor.makers.community.view.search.search.adapter.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.view.View;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import kotlin.jvm.internal.Intrinsics;

import com.soldelor.makers.community.R;
import com.soldelor.makers.community.utils.SpannableUtil;
import com.soldelor.makers.data.source.search.dto.AutoCompleteList;

public final class AutoCompleteViewHolder extends RecyclerView.ViewHolder {
    private final Context context;
    private final TextView autoText;

    /**
     * Both arguments must be non-null or the Kotlin check throws; context is kept so bind can look
     * up the highlight color.
     */
    public AutoCompleteViewHolder(View itemView, Context context) {
        super(itemView);
        Intrinsics.checkParameterIsNotNull(itemView, "itemView");
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.context = context;
        autoText = (TextView) itemView.findViewById(R.id.auto_text);
    }

    public final void bind(AutoCompleteList data, String keyword) {
        Intrinsics.checkParameterIsNotNull(data, "data");
        Intrinsics.checkParameterIsNotNull(keyword, "keyword");
        
        // The highlight color comes from the bright_orange resource; SpannableUtil.getHighlighting
        // decides which part of the suggestion is marked, from the suggestion's keyword and the
        // typed keyword.
        Spannable highlighting = new SpannableUtil().getHighlighting(data.getKeyword(), keyword, context.getResources().getColor(R.color.bright_orange));
        autoText.setText(highlighting, TextView.BufferType.SPANNABLE);
    }
    
    public final Observable<String> getClickObserver() {
        // Each subscription installs a new click listener on autoText, replacing the previous one,
        // so only the latest subscriber receives clicks; the stream never completes on its own.
        Observable<String> observable = Observable.create((ObservableOnSubscribe<String>) new ObservableOnSubscribe<String>() {
            @Override
            public final void subscribe(ObservableEmitter<String> e) {
                Intrinsics.checkParameterIsNotNull(e, "e");
                autoText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        e.onNext(autoText.getText().toString());
                    }
                });

            }
        });
        Intrinsics.checkExpressionValueIsNotNull(observable, "Observable.create { e ->\u2026toString())\n      }\n    }");
        return observable;
    }

    public final Context getContext() {
        return context;
    }
}
