/*
 * Pairs a Bundle with a back flag; neither has a default value.
 */
package com.soldelor.makers.data.events

import android.os.Bundle

data class EventSearchFragmentCall(
    val bundle: Bundle,
    val back: Boolean
)
