/*
 * Base for notification row holders, letting the adapter bind rows of any layout through a single
 * bind(NotiItem) call.
 */
package com.soldelor.makers.community.view.notifications.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.soldelor.makers.data.source.feed.dto.NotiItem;

public abstract class BaseHolder extends RecyclerView.ViewHolder {

    public BaseHolder(View itemView){
        super(itemView);
    }


    public abstract void bind(NotiItem notiItem);
}
