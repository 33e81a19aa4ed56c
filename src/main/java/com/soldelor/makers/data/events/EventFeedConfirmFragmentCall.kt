/*
 * Holds an integer dialogName and a call flag that defaults to true.
 */
package com.soldelor.makers.data.events

data class EventFeedConfirmFragmentCall(val call:Boolean = true, val dialogName:Int)
