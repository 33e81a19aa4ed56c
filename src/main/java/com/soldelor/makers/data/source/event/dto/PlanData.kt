/*
 * One getPlanList entry, carrying two images and start, end and registration times as strings.
 */
package com.soldelor.makers.data.source.event.dto

data class PlanData(
    val sp_id: String,
    val sp_name: String,
    val sp_img1: String,
    val sp_img2: String,
    val sp_start_datetime: String,
    val sp_end_datetime: String,
    val sp_reg_datetime: String
)
