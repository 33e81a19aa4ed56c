/*
 * Holds a required id string and a non-null toBack flag defaulting to true.
 */
package com.soldelor.makers.data.events

data class EventFollowingFragmentCall(val id:String, val toBack: Boolean = true)
