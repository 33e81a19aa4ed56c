/*
 * Requires schKeyword and position, while call defaults to true; because call comes first, leaving
 * it out means passing the others by name.
 */
package com.soldelor.makers.data.events

data class EventNewListDeleteClick(val call: Boolean = true, val schKeyword: String, val position: Int)
