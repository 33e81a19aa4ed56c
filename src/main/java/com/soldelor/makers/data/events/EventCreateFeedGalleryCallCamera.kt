/*
 * Carries one Boolean, call, which is true unless a caller passes false.
 */
package com.soldelor.makers.data.events

data class EventCreateFeedGalleryCallCamera(val call:Boolean = true)
