/*
 * Mirrors CommentList's fields without replies, so reply nesting stops at one level.
 */
package com.soldelor.makers.data.source.feed.dto

data class CommentReplies(
    val cm_id: String,
    val cm_comment: String,
    val cm_create_date: String,
    val mb_id: String,
    val mb_nick: String,
    val mb_img: String
)
