/*
 * Wraps one Android Bundle, which must be supplied at construction since it has no default.
 */
package com.soldelor.makers.data.events

import android.os.Bundle

data class EventFeedMoreFragmentCall(val bundle: Bundle)
