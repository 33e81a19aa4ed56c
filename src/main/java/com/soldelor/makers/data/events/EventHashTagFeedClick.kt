/*
 * Pairs a FeedSearchData value with an Int itemPosition, and neither has a default.
 */
package com.soldelor.makers.data.events

import com.soldelor.makers.data.source.search.dto.FeedSearchData

data class EventHashTagFeedClick(val data: FeedSearchData, val itemPosition: Int)
