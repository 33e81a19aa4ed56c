/*
 * Carries one flag, enable, which is true when the caller omits it.
 */
package com.soldelor.makers.data.events

data class EventRequestSelectImageFile(
    val enable: Boolean = true
) {
}
