/*
 * Immutable value pairing an integer position with a FollowData record.
 */
package com.soldelor.makers.data.events

import com.soldelor.makers.data.source.user.dto.FollowData

data class EventCallFollowApi(val position: Int, val data: FollowData)
