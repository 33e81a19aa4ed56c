/*
 * Wraps exactly one non-null ProductDetail under the property named data.
 */
package com.soldelor.makers.data.source.search.dto

data class ProductDetailResult(
    val data: ProductDetail
)
