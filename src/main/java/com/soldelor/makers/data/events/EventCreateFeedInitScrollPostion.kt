/*
 * Immutable value with a single Boolean that is true when omitted.
 */
package com.soldelor.makers.data.events

data class EventCreateFeedInitScrollPostion(val boolean: Boolean = true)
