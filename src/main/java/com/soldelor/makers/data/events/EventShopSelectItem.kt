/*
 * Carries a selection string and pd_id; boolean is true when omitted.
 */
package com.soldelor.makers.data.events

data class EventShopSelectItem(
    val boolean: Boolean = true,
    val shopSelectItem: String,
    val pd_id: String
)
