/*
 * Carries an enable flag, true by default, and an optional Int position that stays null when
 * omitted.
 */
package com.soldelor.makers.data.events

data class EventFeedDeleteRefresh(val enable: Boolean = true, val position: Int? = null)
