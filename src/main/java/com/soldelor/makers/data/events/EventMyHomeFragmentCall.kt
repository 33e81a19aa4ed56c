/*
 * Holds a Bundle plus an add flag (false by default) and replace text that defaults to "N".
 */
package com.soldelor.makers.data.events

import android.os.Bundle

data class EventMyHomeFragmentCall(val bundle: Bundle, val add: Boolean = false, val replace: String = "N")
