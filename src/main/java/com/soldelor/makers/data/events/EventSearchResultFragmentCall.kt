/*
 * Holds a single Bundle, compared by reference in the generated equals.
 */
package com.soldelor.makers.data.events

import android.os.Bundle

data class EventSearchResultFragmentCall(
    val bundle: Bundle,
)
