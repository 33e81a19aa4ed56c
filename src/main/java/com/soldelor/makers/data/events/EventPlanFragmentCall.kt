/*
 * Wraps a single Bundle that every caller must supply, since it has no default.
 */
package com.soldelor.makers.data.events

import android.os.Bundle

data class EventPlanFragmentCall(val bundle:Bundle)
