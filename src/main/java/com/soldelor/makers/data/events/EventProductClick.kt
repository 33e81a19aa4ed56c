/*
 * Pairs a ProductType with ProductData, and position stays null unless a caller passes an Int.
 */
package com.soldelor.makers.data.events

import com.soldelor.makers.data.source.search.dto.ProductData

data class EventProductClick(val type:ProductType, val data:ProductData, val position:Int? = null)
