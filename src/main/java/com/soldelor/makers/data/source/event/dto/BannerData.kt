/*
 * Holds one banner from getBannerList, with its times and type kept as plain strings.
 */
package com.soldelor.makers.data.source.event.dto

data class BannerData(
    val bn_id: String,
    val bn_name: String,
    val bn_img: String,
    val bn_start_datetime: String,
    val bn_end_datetime: String,
    val bn_reg_datetime: String,
    val bn_type: String
)
