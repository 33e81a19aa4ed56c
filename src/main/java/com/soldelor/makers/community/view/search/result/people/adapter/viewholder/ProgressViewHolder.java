/*
 * Wraps a row view and keeps the Context it was created with, which getContext returns; the
 * constructor rejects a null view or Context.
 */
package com.soldelor.makers.community.view.search.result.people.adapter.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class ProgressViewHolder extends RecyclerView.ViewHolder {

    private final Context context;
    
    public final void run() {
        
    }

    public final Context getContext() {
        return this.context;
     }
    
    public ProgressViewHolder(View itemView, Context context) {
        super(itemView);
        Intrinsics.checkParameterIsNotNull(itemView, "itemView");
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.context = context;
    }
}
