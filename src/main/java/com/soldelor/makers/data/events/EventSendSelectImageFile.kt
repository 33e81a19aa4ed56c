/*
 * Stores the caller's path list itself, so later changes to that list show through.
 */
package com.soldelor.makers.data.events

import java.util.ArrayList

data class EventSendSelectImageFile(
    val pathList: ArrayList<String>
)
