/*
 * Carries one main-feed card's display fields, with the like and comment counts kept as strings.
 */
package com.soldelor.makers.community.view.main.dto

data class MainFeedItem(
        val feedImg: String,
        val profileImg: String,
        val title: String,
        val name: String,
        val like: String,
        val comment: String,
        val hashTag: String
)
