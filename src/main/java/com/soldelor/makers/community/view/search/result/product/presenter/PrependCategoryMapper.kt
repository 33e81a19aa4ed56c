/*
 * Builds a new ArrayList with the constructor's category first and the incoming list after it, so
 * data plus [b, c] gives [data, b, c], and leaves the input list unchanged.
 */
package com.soldelor.makers.community.view.search.result.product.presenter

import io.reactivex.functions.Function

import com.soldelor.makers.data.source.search.dto.CategoryData

class PrependCategoryMapper(private val data: CategoryData) : Function<List<CategoryData>, ArrayList<CategoryData>> {

  override fun apply(item: List<CategoryData>): ArrayList<CategoryData> {
    val result = arrayListOf(data)
    result.addAll(item)
    return result
  }
}
