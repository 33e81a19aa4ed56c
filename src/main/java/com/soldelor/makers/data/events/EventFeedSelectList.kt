/*
 * Pairs a FeedSelectAction with a nullable path string, and both must be passed explicitly.
 */
package com.soldelor.makers.data.events

data class EventFeedSelectList(val action: FeedSelectAction, val path:String?)
