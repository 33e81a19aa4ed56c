/*
 * Carries one Boolean flag, true unless given, so it can be built with no arguments.
 */
package com.soldelor.makers.data.events

data class EventActivityRecreate(val boolean: Boolean = true)
