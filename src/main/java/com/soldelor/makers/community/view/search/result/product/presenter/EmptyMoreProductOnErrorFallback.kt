package com.soldelor.makers.community.view.search.result.product.presenter

import b.a.d.e_2

import com.soldelor.makers.data.source.search.dto.ProductData
import com.soldelor.makers.data.source.user.dto.Product

/**
 * Any Throwable becomes an empty page, so loading more adds no rows.
 */
object EmptyMoreProductOnErrorFallback : e_2<Throwable, Product<ProductData>> {

  override fun a(it: Throwable): Product<ProductData> {
    return Product(arrayListOf())
  }
}
