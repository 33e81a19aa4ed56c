/*
 * Carries one Boolean flag defaulting to true, so it can be built with no arguments.
 */
package com.soldelor.makers.data.events

data class EventAllDeleteClick(val call: Boolean = true)
