/*
 * Holds a Boolean that defaults to true and an optional position that stays null if omitted.
 */
package com.soldelor.makers.data.events

data class EventRefreshFollow(val boolean: Boolean = true, val position: Int? = null)
