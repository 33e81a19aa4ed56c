/*
 * Shows one entry of a ranked popular-word list, a number and a word, with the number colored by
 * rank, and turns clicks on the word into a stream of its text. The number's original colors are
 * captured once at construction so that bind can restore them when a recycled holder moves past
 * the top three.
 */
package com.soldelor.makers.community.view.search.search.adapter.viewholder;

import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import kotlin.jvm.internal.Intrinsics;

import com.soldelor.makers.community.R;

public final class HitWordViewholder extends RecyclerView.ViewHolder {
    private final TextView num;
    private final TextView word;
    private final ColorStateList defaultNumColors;

    public HitWordViewholder(View itemView) {
        super(itemView);
        Intrinsics.checkParameterIsNotNull(itemView, "itemView");
        num = (TextView) itemView.findViewById(R.id.search_popularity_post_num_text);
        word = (TextView) itemView.findViewById(R.id.search_popularity_content_text);
        // This must be read before any bind changes the color; read later on a recycled holder, it
        // would hold a highlight color instead of the original.
        defaultNumColors = num.getTextColors();
    }
    
    public final void bind(int highlightColor) {
        // Only positions 0, 1 and 2 get highlightColor on the number. Other positions get the
        // number's original color back.
        if (getAdapterPosition() < 3) {
            num.setTextColor(highlightColor);
        } else {
            num.setTextColor(defaultNumColors);
        }
    }

    public final Observable<String> getClickObserver() {
        // Each subscription replaces the word's click listener, so only the newest subscriber gets
        // events; the emitted text is read at click time, not at subscribe time.
        Observable<String> observable = Observable.create((ObservableOnSubscribe<String>) new ObservableOnSubscribe<String>() {
            @Override
            public final void subscribe(ObservableEmitter<String> e) {
                Intrinsics.checkParameterIsNotNull(e, "e");
                getWord().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        e.onNext(getWord().getText().toString());
                    }
                });

            }
        });
        Intrinsics.checkExpressionValueIsNotNull(observable, "Observable.create { e ->\u2026toString())\n      }\n    }");
        return observable;
    }

    public final TextView getNum() {
        return num;
    }

    public final TextView getWord() {
        return word;
    }
}
