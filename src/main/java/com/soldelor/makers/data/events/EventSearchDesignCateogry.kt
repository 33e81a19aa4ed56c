/*
 * Carries one selected String; two instances are equal when the strings match.
 */
package com.soldelor.makers.data.events

data class EventSearchDesignCateogry(
    val select: String
)
