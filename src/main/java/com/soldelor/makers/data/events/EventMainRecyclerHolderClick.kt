/*
 * Combines a MainHolderClickAction and a FeedItem with an optional Int position that stays null
 * when omitted.
 */
package com.soldelor.makers.data.events

import com.soldelor.makers.data.source.feed.dto.FeedItem

data class EventMainRecyclerHolderClick(val action: MainHolderClickAction, val item: FeedItem, val position:Int? = null)
