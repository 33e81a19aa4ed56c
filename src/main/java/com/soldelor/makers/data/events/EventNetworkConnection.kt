/*
 * Wraps a single Boolean that defaults to true, so EventNetworkConnection() carries true.
 */
package com.soldelor.makers.data.events

data class EventNetworkConnection(val boolean: Boolean = true)
