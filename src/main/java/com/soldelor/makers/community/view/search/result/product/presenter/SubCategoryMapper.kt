package com.soldelor.makers.community.view.search.result.product.presenter

import io.reactivex.functions.Function

import com.soldelor.makers.data.source.search.dto.CategoryData
import com.soldelor.makers.data.source.search.dto.PrimaryCategory

/**
 * Returns the subcategory list keyed by the chosen category's ca_id, or an empty list when that
 * key is absent.
 */
class SubCategoryMapper(private val data: CategoryData) : Function<PrimaryCategory<HashMap<String, List<CategoryData>>>, List<CategoryData>> {

  override fun apply(it: PrimaryCategory<HashMap<String, List<CategoryData>>>): List<CategoryData> {
    return it.category[data.ca_id] ?: emptyList()
  }
}
