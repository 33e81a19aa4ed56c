/*
 * Describes one comment with its author's mb_ fields and nested CommentReplies.
 */
package com.soldelor.makers.data.source.feed.dto

data class CommentList(
    val cm_id: String,
    val cm_comment: String,
    val cm_create_date: String,
    val mb_id: String,
    val mb_nick: String,
    val mb_img: String,
    val replies:List<CommentReplies>
)
