/*
 * Immutable value pairing an integer position with a NotiItem that may be null.
 */
package com.soldelor.makers.data.events

import com.soldelor.makers.data.source.feed.dto.NotiItem

data class EventCallNotiFollowApi(val position: Int, val data: NotiItem?)
