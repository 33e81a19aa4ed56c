/*
 * Holds a plan's name, two image references, start and end times, detail text and product type,
 * each as a non-null String.
 */
package com.soldelor.makers.data.source.event.dto

data class PlanDetail(
    val sp_id: String,
    val sp_name: String,
    val sp_img1: String,
    val sp_img2: String,
    val sp_start_datetime: String,
    val sp_end_datetime: String,
    val sp_detail: String,
    val sp_product_type: String
)
