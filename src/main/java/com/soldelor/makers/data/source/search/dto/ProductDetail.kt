/*
 * Groups seven non-null String fields, so even flags and counts such as is_like stay text.
 */
package com.soldelor.makers.data.source.search.dto

data class ProductDetail(
    val pd_user_id: String,
    val is_following: String,
    val mb_nick: String,
    val count_comment: String,
    val my_comment : String,
    val is_like: String,
    val like_count: String
)
