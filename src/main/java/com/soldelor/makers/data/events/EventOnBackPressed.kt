/*
 * Holds a list of support-library Fragments, and data-class equality compares those lists.
 */
package com.soldelor.makers.data.events

import android.support.v4.app.Fragment

data class EventOnBackPressed(val fragments: List<Fragment>)
