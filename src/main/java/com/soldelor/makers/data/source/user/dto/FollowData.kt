/*
 * Four String fields, of which only is_following is var and can change after construction.
 */
package com.soldelor.makers.data.source.user.dto

data class FollowData(
    val mb_id:String,
    val mb_nick: String,
    val mb_img: String,
    var is_following: String
)
