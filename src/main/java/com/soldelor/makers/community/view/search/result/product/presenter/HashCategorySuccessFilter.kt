/*
 * Accepts only category responses keyed by category id whose result field is exactly "true"; every
 * other response is filtered out silently.
 */
package com.soldelor.makers.community.view.search.result.product.presenter

import io.reactivex.functions.Predicate

import com.soldelor.makers.data.source.search.dto.CategoryData
import com.soldelor.makers.data.source.search.dto.PrimaryCategory

object HashCategorySuccessFilter: Predicate<PrimaryCategory<HashMap<String, List<CategoryData>>>>{

  override fun test(it: PrimaryCategory<HashMap<String, List<CategoryData>>>): Boolean {
    return it.result == "true"
  }
}
