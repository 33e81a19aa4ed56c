/*
 * Renders one hashtag feed row. bind stores the item, shows its tag with the keyword highlighted
 * in the bright_orange color, and shows its feed count. getClickObserver turns taps on feed_area
 * into EventHashTagFeedClick events that carry the stored item and the holder's adapter position.
 */
package com.soldelor.makers.community.view.search.result.feed.adapter.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import kotlin.jvm.internal.Intrinsics;

import com.soldelor.makers.community.R;
import com.soldelor.makers.community.utils.SpannableUtil;
import com.soldelor.makers.data.events.EventHashTagFeedClick;
import com.soldelor.makers.data.source.search.dto.FeedSearchData;

public final class FeedViewHolder extends RecyclerView.ViewHolder {

    /**
     * Reassigned on every bind and read at click time, so a click reports the item bound most
     * recently, not the one bound when the observable was created.
     */
    private FeedSearchData data;
    private final TextView tagName;
    private final TextView tagCount;
    private final RelativeLayout feedArea;    
    private final Context context;
    
    public final void bind(FeedSearchData data, String keyword) {
        Intrinsics.checkParameterIsNotNull(data, "data");
        Intrinsics.checkParameterIsNotNull(keyword, "keyword");

        this.data = data;
        TextView textView = this.tagName;
        Intrinsics.checkExpressionValueIsNotNull(textView, "tagName");
        // The highlight color is resolved from resources on each bind, through the Context given
        // at construction.
        textView.setText((CharSequence)(new SpannableUtil())
                .getHighlighting(data.getTag(), keyword,  context.getResources().getColor(R.color.bright_orange)));
        textView = this.tagCount;
        Intrinsics.checkExpressionValueIsNotNull(textView, "tagCount");
        textView.setText((CharSequence)data.getCount_feed());
    }

    public final Observable<EventHashTagFeedClick> getClickObserver() {
        // Emits a click event with the bound data and position each time the feed area is tapped.
        Observable observable = Observable.create((ObservableOnSubscribe)(new ObservableOnSubscribe() {
            @Override
            public final void subscribe(final ObservableEmitter e) {
                Intrinsics.checkParameterIsNotNull(e, "e");
                ((View)FeedViewHolder.this.feedArea).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
                  @Override
                  public final void onClick(View clickedView) {
                     // The adapter position is read at click time, so it reflects moves since
                     // binding, and it can be RecyclerView.NO_POSITION while a layout is pending.
                     e.onNext(new EventHashTagFeedClick(data, FeedViewHolder.this.getAdapterPosition()));
                  }
               }));
            }
         }));
        Intrinsics.checkExpressionValueIsNotNull(observable, "Observable.create { e ->\u2026rPosition))\n      }\n    }");
        return observable;
     }    
    
    public final Context getContext() {
        return this.context;
     }
    
    public final TextView getTagName() {
        return this.tagName;
     }

    public final TextView getTagCount() {
        return this.tagCount;
     }

    public final RelativeLayout getFeedArea() {
        return this.feedArea;
     }    

    /**
     * The three views are looked up once here; a feed_area view of a type other than
     * RelativeLayout fails the cast.
     */
    public FeedViewHolder(View itemView, Context context) {
        super(itemView);
        Intrinsics.checkParameterIsNotNull(itemView, "itemView");
        Intrinsics.checkParameterIsNotNull(context, "context");

        this.context = context;
        
        this.tagName = (TextView)itemView.findViewById(R.id.search_result_feed_tag_name_text);
        this.tagCount = (TextView)itemView.findViewById(R.id.search_result_feed_total_feed_text);
        this.feedArea = (RelativeLayout)itemView.findViewById(R.id.feed_area);
    }
}
