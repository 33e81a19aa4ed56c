/*
 * Error fallback for product reloads: it swallows any Throwable and emits a Product with an empty
 * list, which the caller shows as no data.
 */
package com.soldelor.makers.community.view.search.result.product.presenter

import io.reactivex.functions.Function

import com.soldelor.makers.data.source.search.dto.ProductData
import com.soldelor.makers.data.source.user.dto.Product

object EmptyProductOnErrorFallback : Function<Throwable, Product<ProductData>> {

  override fun apply(it: Throwable): Product<ProductData> {
    return Product(arrayListOf())
  }
}
