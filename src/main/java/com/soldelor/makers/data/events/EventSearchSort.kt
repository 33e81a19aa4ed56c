/*
 * Carries one selected String; copy() can replace it and keep the type.
 */
package com.soldelor.makers.data.events

data class EventSearchSort(
    val select: String
)
