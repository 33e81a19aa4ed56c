/*
 * Seven fields, all nullable Strings, so any of them may be null when read.
 */
package com.soldelor.makers.data.source.user.dto

data class UserProfile(
    val mb_id: String?,
    val mb_nick: String?,
    val mb_name: String?,
    val mb_profile: String?,
    val mb_hash_tag: String?,
    val mb_img: String?,
    val urlProfile: String?
)
