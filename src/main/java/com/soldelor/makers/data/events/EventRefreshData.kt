/*
 * Holds a single enable flag that is true unless built with false.
 */
package com.soldelor.makers.data.events

data class EventRefreshData(val enable:Boolean = true)
