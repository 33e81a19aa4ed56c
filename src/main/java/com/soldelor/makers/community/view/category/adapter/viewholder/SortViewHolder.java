/*
 * Holds one sort-option row: a text view and the ConstraintLayout around it, which takes the
 * clicks. bind shows the option and colours it bright orange when it equals the selected text,
 * otherwise restoring the colours saved at construction. getClickObserver gives an Observable
 * that, once subscribed, sets a click listener on the area; each tap highlights the text and emits
 * the option string.
 */
package com.soldelor.makers.community.view.category.adapter.viewholder;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import kotlin.jvm.internal.Intrinsics;

import com.soldelor.makers.community.R;

public final class SortViewHolder extends RecyclerView.ViewHolder {
    private final TextView text;
    private final ConstraintLayout textArea;
    private final Context context;
    /**
     * Original text colours, kept so bind can clear a highlight from a recycled holder.
     */
    private final ColorStateList defaultTextColors;

    public final void bind(String text, String selectText) {
        Intrinsics.checkParameterIsNotNull(text, "text");
        Intrinsics.checkParameterIsNotNull(selectText, "selectText");
        CharSequence charSequence = text;
        TextView textView = this.text;
        Intrinsics.checkExpressionValueIsNotNull(textView, "this.text");
        textView.setText(charSequence);
        // Example: text "Popular" with selectText "Popular" is drawn orange; with "Newest" the
        // saved default colours are reapplied.
        if (Intrinsics.areEqual(text, selectText)) {
            this.text.setTextColor(this.context.getResources().getColor(R.color.bright_orange));
        } else {
            this.text.setTextColor(this.defaultTextColors);
        }
    }

    public final Context getContext() {
        return this.context;
    }

    public final TextView getText() {
        return this.text;
    }

    public final ConstraintLayout getTextArea() {
        return this.textArea;
    }

    // Emits the item's text when its area is clicked and highlights it.
    public final Observable<String> getClickObserver(final String text) {
        Intrinsics.checkParameterIsNotNull(text, "text");
        // The listener is set only inside subscribe, and a new subscription replaces the previous
        // listener, so clicks reach only the most recent emitter.
        Observable<String> observable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> e) {
                Intrinsics.checkParameterIsNotNull(e, "e");
                getTextArea().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Highlight is applied before emitting, so the row shows the choice even
                        // if the subscriber closes the screen.
                        getText().setTextColor(getContext().getResources().getColor(R.color.bright_orange));
                        e.onNext(text);
                    }
                });
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(observable, "Observable.create { e ->\u2026nNext(text)\n      }\n    }");
        return observable;
    }

    public SortViewHolder(View itemView, Context context) {
        super(itemView);
        Intrinsics.checkParameterIsNotNull(itemView, "itemView");
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.context = context;
        View findViewById = itemView.findViewById(R.id.text);
        this.text = (TextView) findViewById;
        // Must follow the text lookup and precede any bind, so the saved colours are the layout's
        // untouched ones.
        this.defaultTextColors = this.text.getTextColors();
        View findViewById2 = itemView.findViewById(R.id.textArea);
        this.textArea = (ConstraintLayout) findViewById2;
    }
}
