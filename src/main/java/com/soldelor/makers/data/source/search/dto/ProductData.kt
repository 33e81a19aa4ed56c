/*
 * Holds one product's data, with every field a String, even price, price_sale and likeCount.
 */
package com.soldelor.makers.data.source.search.dto

/**
 * Only the last five properties are var, so like and comment values can change in place while the
 * rest stay read-only.
 */
data class ProductData(
    val pd_id: String,
    val it_id: String,
    val dit_id: String,
    val urlProductThum: String,
    val urlProduct1Thum: String,
    val urlProduct2Thum: String,
    val urlProduct3Thum: String,
    val urlProductDefault: String,
    val productDetail: String,
    val productName: String,
    val productOwner: String,
    val productOwnerImg: String,
    val pd_hash_tag: String,
    val price: String,
    val price_sale: String,
    var is_like: String,
    var likeCount: String,
    var like_heart: String,
    var count_comment: String,
    var my_comment: String
)
