/*
 * Pairs two non-null Strings, img_thum and pd_id, with no other state.
 */
package com.soldelor.makers.data.source.user.dto

data class ShopProduct(val img_thum: String, val pd_id: String)
