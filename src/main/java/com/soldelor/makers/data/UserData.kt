/*
 * Wraps one read-only payload; because T is declared out, a UserData of a subtype can be used
 * where a UserData of its supertype is expected.
 */
package com.soldelor.makers.data

data class UserData<out T>(
    val data: T
)
