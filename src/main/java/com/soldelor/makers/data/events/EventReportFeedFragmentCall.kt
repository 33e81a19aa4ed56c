/*
 * Holds one Bundle; equality and copy come from the data class.
 */
package com.soldelor.makers.data.events

import android.os.Bundle

data class EventReportFeedFragmentCall(
    val bundle: Bundle
)
