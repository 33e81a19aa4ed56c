/*
 * Immutable value that carries one Android Bundle and no other data.
 */
package com.soldelor.makers.data.events

import android.os.Bundle

data class EventDesignCategoryFragmentCall(val bundle:Bundle)
