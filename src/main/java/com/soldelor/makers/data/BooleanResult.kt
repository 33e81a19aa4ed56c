/*
 * Wraps a single Boolean result in a data class that is compared by value.
 */
package com.soldelor.makers.data

data class BooleanResult(val result: Boolean)
