/*
 * Wraps one Bundle; the generated equals compares it by reference.
 */
package com.soldelor.makers.data.events

import android.os.Bundle

data class EventReportCommentFragmentCall(
    val bundle: Bundle
)
