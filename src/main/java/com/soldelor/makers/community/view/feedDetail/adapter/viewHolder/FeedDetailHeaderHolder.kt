package com.soldelor.makers.community.view.feedDetail.adapter.viewHolder

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import com.soldelor.makers.common.eventbus.RxEventBus
import com.soldelor.makers.community.R
import com.soldelor.makers.data.events.EventFeedDetailFragmentCall
import com.soldelor.makers.data.source.feed.dto.FeedItem

/**
 * The first of the author's feeds in the feed detail list (its own header layout). A tap opens
 * that feed.
 */
class FeedDetailHeaderHolder(itemView: View, val context: Context) : RecyclerView.ViewHolder(itemView) {
    private val feedImg = itemView.findViewById<ImageView>(R.id.feed_detail_list_img)

    fun bind(item: FeedItem) {
        bindFeedImage(context, feedImg, item)
        itemView.setOnClickListener { RxEventBus.send(EventFeedDetailFragmentCall(item.fd_id!!)) }
    }
}
