/*
 * Pairs one product type string with the list of ProductData entries grouped under it.
 */
package com.soldelor.makers.data.source.event.dto

import com.soldelor.makers.data.source.search.dto.ProductData

data class PlanDetailProduct(
    val product_type: String,
    val list: List<ProductData>
)
