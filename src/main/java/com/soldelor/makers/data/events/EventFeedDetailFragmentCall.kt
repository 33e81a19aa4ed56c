/*
 * Holds a required fd_id string, a nullable toBack flag defaulting to true, and add, defaulting to
 * false.
 */
package com.soldelor.makers.data.events

data class EventFeedDetailFragmentCall(val fd_id:String, val toBack: Boolean? = true, val add: Boolean = false)
