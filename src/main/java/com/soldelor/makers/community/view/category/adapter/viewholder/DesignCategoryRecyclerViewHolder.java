/*
 * Holds one category row: a text view for the name and its parent layout, which is the click
 * target. bind sets the text and picks its colour, while getClickObserver returns an Observable
 * that attaches a click listener to the parent only when subscribed; each click turns the text
 * bright orange and emits the row's name. The text colours read at construction are kept so a
 * reused row can return to its normal look.
 */
package com.soldelor.makers.community.view.category.adapter.viewholder;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import kotlin.jvm.internal.Intrinsics;

import com.soldelor.makers.community.R;

public final class DesignCategoryRecyclerViewHolder extends RecyclerView.ViewHolder {
    private final TextView categoryText;
    private final LinearLayout categoryParent;
    private final Context context;
    /**
     * Colours the layout gave the text, captured before any highlight, so bind can undo a
     * highlight left by an earlier item.
     */
    private final ColorStateList defaultTextColors;

    public final void bind(String text, String select) {
        Intrinsics.checkParameterIsNotNull(text, "text");
        Intrinsics.checkParameterIsNotNull(select, "select");
        CharSequence charSequence = text;
        TextView textView = this.categoryText;
        Intrinsics.checkExpressionValueIsNotNull(textView, "categoryText");
        textView.setText(charSequence);
        // Exact match against the selection; example: text "Chair" with select "Chair" turns
        // orange, with select "Table" gets the default colours back. The else branch is needed
        // because holders are reused for other positions.
        if (Intrinsics.areEqual(text, select)) {
            this.categoryText.setTextColor(this.context.getResources().getColor(R.color.bright_orange));
        } else {
            this.categoryText.setTextColor(this.defaultTextColors);
        }
    }

    public final Context getContext() {
        return this.context;
    }

    public final TextView getCategoryText() {
        return this.categoryText;
    }

    public final LinearLayout getCategoryParent() {
        return this.categoryParent;
    }

    // Emits the item's text when it is clicked and highlights it.
    public final Observable<String> getClickObserver(final String text) {
        Intrinsics.checkParameterIsNotNull(text, "text");
        // Nothing is attached until subscription; setOnClickListener replaces any earlier
        // listener, so only the latest subscriber's emitter gets clicks from this row.
        Observable<String> observable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> e) {
                Intrinsics.checkParameterIsNotNull(e, "e");
                getCategoryParent().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The text is recoloured at once, then the name is emitted.
                        getCategoryText().setTextColor(getContext().getResources().getColor(R.color.bright_orange));
                        e.onNext(text);
                    }
                });
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(observable, "Observable.create { e ->\u2026nNext(text)\n      }\n    }");
        return observable;
    }

    public DesignCategoryRecyclerViewHolder(View itemView, Context context) {
        super(itemView);
        Intrinsics.checkParameterIsNotNull(itemView, "itemView");
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.context = context;
        View findViewById = itemView.findViewById(R.id.category_item_parent);
        this.categoryParent = (LinearLayout) findViewById;
        View findViewById2 = itemView.findViewById(R.id.feed_category_text);
        this.categoryText = (TextView) findViewById2;
        // Read after categoryText is assigned and before any bind call, so it holds the layout's
        // own colours.
        this.defaultTextColors = this.categoryText.getTextColors();
    }
}
