package com.soldelor.makers.community.view.search.result.product.presenter

import b.a.d.e_2

import com.soldelor.makers.data.source.search.dto.CategoryData

/**
 * Builds a new list with the chosen category first, e.g. A with [B, C] gives [A, B, C].
 */
class PrependCategoryMapper(private val data: CategoryData) : e_2<List<CategoryData>, ArrayList<CategoryData>> {

  override fun a(item: List<CategoryData>): ArrayList<CategoryData> {
    val result = arrayListOf(data)
    result.addAll(item)
    return result
  }
}
