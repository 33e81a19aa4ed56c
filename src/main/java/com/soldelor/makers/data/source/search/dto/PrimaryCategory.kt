/*
 * Pairs a String result with a category whose type T the caller chooses.
 */
package com.soldelor.makers.data.source.search.dto

data class PrimaryCategory<T> (
    val result: String,
    val category: T
)
