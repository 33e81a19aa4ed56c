/*
 * Holds a list size and a call flag that defaults to true; a caller can skip call only by naming
 * listSize.
 */
package com.soldelor.makers.data.events

data class EventDeleteNoDataCheck(
    val call: Boolean = true,
    val listSize: Int
)
