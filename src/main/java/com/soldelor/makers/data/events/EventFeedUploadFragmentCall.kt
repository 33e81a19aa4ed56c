/*
 * Wraps one Android Bundle, required by the constructor with no default value.
 */
package com.soldelor.makers.data.events

import android.os.Bundle

data class EventFeedUploadFragmentCall(val bundle: Bundle)
