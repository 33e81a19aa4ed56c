/*
 * Holds a folder URI string and a call flag that defaults to true; call comes first, so callers
 * must pass both or name folderUri.
 */
package com.soldelor.makers.data.events

data class EventCreateFeedGalleryRefreshBind(val call:Boolean = true, val folderUri:String)
