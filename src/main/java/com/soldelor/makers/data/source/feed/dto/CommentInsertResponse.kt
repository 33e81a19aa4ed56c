/*
 * Wraps a single cm_id string identifying a newly inserted comment.
 */
package com.soldelor.makers.data.source.feed.dto

data class CommentInsertResponse(
    val cm_id: String
)
