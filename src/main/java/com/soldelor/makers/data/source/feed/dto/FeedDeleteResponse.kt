/*
 * Carries a feed deletion's success value, which is typed as a String, not a Boolean.
 */
package com.soldelor.makers.data.source.feed.dto

data class FeedDeleteResponse(
    val success: String
)
