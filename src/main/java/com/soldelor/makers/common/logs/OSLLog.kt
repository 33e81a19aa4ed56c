/*
 * Logging shortcuts that join their arguments with spaces, printing nulls as "null", under the
 * shared tag or a given one.
 */
package com.soldelor.makers.common.logs

import android.util.Log

private const val TAG = "Makers"

private fun join(msg: Array<out Any?>) = msg.joinToString(" ")

fun i(vararg msg: Any?) {
    Log.i(TAG, join(msg))
}

fun d(vararg msg: Any?) {
    Log.d(TAG, join(msg))
}

fun w(vararg msg: Any?) {
    Log.w(TAG, join(msg))
}

/** Logs with this string as the tag. */
fun String.i(vararg msg: Any?) {
    Log.i(this, join(msg))
}
