/*
 * Holds one notification as nullable strings. Only is_following is a var, so it is the one field
 * that can change after construction.
 */
package com.soldelor.makers.data.source.feed.dto

data class NotiItem(
    val nt_id: String?,
    val nt_type: String?,
    val nt_from_mb_id: String?,
    val from_mb_nick: String?,
    val from_mb_img: String?,
    val nt_datetime: String?,
    val fd_id: String?,
    val fd_category: String?,
    val fd_img: String?,
    val cm_id: String?,
    val cm_comment: String?,
    var is_following: String?,
) {

}
