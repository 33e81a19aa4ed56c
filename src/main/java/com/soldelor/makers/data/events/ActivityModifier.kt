/*
 * Bundles an activity, an ActivityEnums action and an optional Bundle that defaults to null when
 * omitted.
 */
package com.soldelor.makers.data.events

import android.os.Bundle
import android.support.v7.app.AppCompatActivity

data class ActivityModifier(val context: AppCompatActivity, val action: ActivityEnums, val bundle: Bundle? = null)
