/*
 * Carries a required Bundle plus a toBack flag that is true unless passed explicitly.
 */
package com.soldelor.makers.data.events

import android.os.Bundle

data class EventCallEventDetailFragment(
    val bundle: Bundle,
    val toBack: Boolean = true
)
