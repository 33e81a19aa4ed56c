/*
 * Immutable value pairing a CommentHolderClickAction with a CommentList record; both are required.
 */
package com.soldelor.makers.data.events

import com.soldelor.makers.data.source.feed.dto.CommentList

data class EventCommentHolderClick(
    val action:CommentHolderClickAction,
    val data: CommentList
)
