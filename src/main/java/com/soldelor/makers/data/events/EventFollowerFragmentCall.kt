/*
 * Holds a required id string and a non-null toBack flag that defaults to true.
 */
package com.soldelor.makers.data.events

data class EventFollowerFragmentCall(val id:String, val toBack:Boolean = true)
