/*
 * Bundles an ERROR code with the thrown exception and the activity it belongs to.
 */
package com.soldelor.makers.common.utils

import android.app.Activity

data class EventRetrofitError(
    val error_code: ERROR,
    val exception: Throwable,
    val activity: Activity
)
