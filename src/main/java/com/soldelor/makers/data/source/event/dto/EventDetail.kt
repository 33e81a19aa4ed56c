/*
 * Result of getEventDetail: EventData's fields without the registration time, plus a detail image
 * and text.
 */
package com.soldelor.makers.data.source.event.dto

data class EventDetail(
    val ev_id: String,
    val ev_name: String,
    val ev_img1: String,
    val ev_start_datetime: String,
    val ev_end_datetime: String,
    val ev_detail_img: String,
    val ev_detail: String
)
