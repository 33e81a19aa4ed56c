/*
 * Holds one Boolean, call, which is true unless a caller passes false.
 */
package com.soldelor.makers.data.events

data class EventNotificationFragmentCall(val call: Boolean = true)
