/*
 * Shows one recent search word with its date and a delete button. Clicks on the word reach
 * subscribers of getClickObserver as strings. Clicks on the delete button go out on RxEventBus as
 * an EventNewListDeleteClick carrying the word and the holder's position. bind must be called
 * before the delete button responds, and the three views are looked up once at construction.
 */
package com.soldelor.makers.community.view.search.search.adapter.viewholder;

import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import kotlin.jvm.internal.Intrinsics;

import com.soldelor.makers.common.eventbus.RxEventBus;
import com.soldelor.makers.community.R;
import com.soldelor.makers.data.events.EventNewListDeleteClick;

public final class NewWordViewholder extends RecyclerView.ViewHolder {
    private final TextView word;
    private final AppCompatTextView date;
    private final ImageView deleteButton;

    public NewWordViewholder(View itemView) {
        super(itemView);
        Intrinsics.checkParameterIsNotNull(itemView, "itemView");
        word = (TextView) itemView.findViewById(R.id.search_new_content_text);
        date = (AppCompatTextView) itemView.findViewById(R.id.search_new_date_text);
        deleteButton = (ImageView) itemView.findViewById(R.id.search_new_delete_button);
    }
    
    /**
     * The word text and adapter position are read when the button is clicked, not when bind ran,
     * so the event carries the holder's current data and position.
     */
    private final void onClick() {
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                RxEventBus.INSTANCE.send(new EventNewListDeleteClick(true, getWord().getText().toString(), getAdapterPosition()));
            }
        });
    }
    
    /**
     * Only installs the delete listener; the word and date text are not set here.
     */
    public final void bind() {
        onClick();
    }

    public final Observable<String> getClickObserver() {
        // Each subscription replaces the word's click listener, so only the latest subscriber
        // receives the emitted words.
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

    public final AppCompatTextView getDate() {
        return date;
    }

    public final ImageView getDeleteButton() {
        return deleteButton;
    }

    public final TextView getWord() {
        return word;
    }
}
