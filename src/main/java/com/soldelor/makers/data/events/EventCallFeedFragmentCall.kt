/*
 * Carries one required Bundle as its only property, with no default value.
 */
package com.soldelor.makers.data.events

import android.os.Bundle

data class EventCallFeedFragmentCall(
    val bundle: Bundle
)
