/*
 * Holds a count, kept as a string, and a boolean named return.
 */
package com.soldelor.makers.community.data.gson

data class CartBadgeCount(
    val count: String,
    val `return`: Boolean
)
