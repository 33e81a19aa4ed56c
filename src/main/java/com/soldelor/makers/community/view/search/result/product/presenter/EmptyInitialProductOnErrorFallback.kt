package com.soldelor.makers.community.view.search.result.product.presenter

import b.a.d.e_2

import com.soldelor.makers.data.source.search.dto.ProductData
import com.soldelor.makers.data.source.user.dto.Product

/**
 * Any Throwable becomes an empty list, so the first load shows no data.
 */
object EmptyInitialProductOnErrorFallback : e_2<Throwable, Product<ProductData>> {

  override fun a(t: Throwable): Product<ProductData> {
    return Product(arrayListOf())
  }
}
