/*
 * Holds one Bundle; equality follows the Bundle's reference identity.
 */
package com.soldelor.makers.data.events

import android.os.Bundle

data class EventSortFragmentCall(
    val bundle: Bundle
)
