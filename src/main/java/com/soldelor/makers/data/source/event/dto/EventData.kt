/*
 * One getEventList entry; it has a registration time but lacks EventDetail's detail fields.
 */
package com.soldelor.makers.data.source.event.dto

data class EventData(
    val ev_id: String,
    val ev_name: String,
    val ev_img1: String,
    val ev_start_datetime: String,
    val ev_end_datetime: String,
    val ev_reg_datetime: String
)
