/*
 * Holds one person search result as four String fields, compared by value.
 */
package com.soldelor.makers.data.source.search.dto

data class PeopleSearchData(
    val mb_id: String,
    val mb_nick: String,
    val mb_img: String,
    val count_feed: String
)
