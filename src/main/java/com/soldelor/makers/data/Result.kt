/*
 * Wraps a single String result in a data class that is compared by value.
 */
package com.soldelor.makers.data

data class Result(val result: String)
