/*
 * Holds the data for sharing one piece of content, with every field as a String, and is
 * Serializable like DeepLink.
 */
package com.soldelor.makers.data.share.via

import java.io.Serializable

data class ShareContent(
    val imgUrl: String,
    val contentId: String,
    val title: String,
    val fd_hash_tag: String,
    val lk_cnt: String,
    val comment_cnt: String,
    val fd_nick: String,
    val fd_content: String,
    val type: String,
): Serializable
