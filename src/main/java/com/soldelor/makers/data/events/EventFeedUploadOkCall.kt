/*
 * Holds one call flag, true by default, so two default instances compare equal.
 */
package com.soldelor.makers.data.events

data class EventFeedUploadOkCall(val call:Boolean = true)
