/*
 * Carries a report result as three non-null strings.
 */
package com.soldelor.makers.data.source.feed.dto

data class ReportFeedResponse(
    val rp_id: String,
    val message: String,
    val error_message: String
) {
}
