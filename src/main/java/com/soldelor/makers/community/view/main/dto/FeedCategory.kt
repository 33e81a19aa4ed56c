/*
 * Holds a single category string for the main feed.
 */
package com.soldelor.makers.community.view.main.dto

data class FeedCategory(
        val category: String
)
