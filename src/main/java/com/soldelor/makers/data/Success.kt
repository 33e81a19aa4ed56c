/*
 * Pairs a fixed success string with a reassignable payload of any type T.
 */
package com.soldelor.makers.data

data class Success<T>(val success: String, var data: T)
