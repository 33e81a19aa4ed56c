package com.soldelor.makers.community.view.feedDetail.adapter.viewHolder

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.soldelor.makers.common.eventbus.RxEventBus
import com.soldelor.makers.community.R
import com.soldelor.makers.data.common.getDesginImageURL
import com.soldelor.makers.data.common.getFeedImageURL
import com.soldelor.makers.data.common.getProductImageURL
import com.soldelor.makers.data.events.EventFeedDetailFragmentCall
import com.soldelor.makers.data.source.feed.dto.FeedItem

/**
 * One of the author's feeds in the middle of the feed detail list. A tap opens that feed.
 */
class FeedDetailHolder(itemView: View, val context: Context) : RecyclerView.ViewHolder(itemView) {
    private val feedImg = itemView.findViewById<ImageView>(R.id.feed_detail_list_img)

    fun bind(item: FeedItem) {
        bindFeedImage(context, feedImg, item)
        itemView.setOnClickListener { RxEventBus.send(EventFeedDetailFragmentCall(item.fd_id!!)) }
    }
}

/**
 * Shows the image a feed is listed with: its design, its product or its first photo.
 */
internal fun bindFeedImage(context: Context, imageView: ImageView, item: FeedItem) {
    val url = when (item.fd_category) {
        "DESIGN" -> getDesginImageURL(item.design_it_img)
        "SHOP" -> getProductImageURL(item.pd_img)
        else -> getFeedImageURL(item.fd_thumb1)
    }
    Glide.with(context).load(url).apply(RequestOptions().centerCrop()).into(imageView)
}
