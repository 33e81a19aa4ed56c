package com.soldelor.makers.community.view.search.result.product.presenter

import b.a.d.g_2

import com.soldelor.makers.data.source.search.dto.CategoryData
import com.soldelor.makers.data.source.search.dto.PrimaryCategory

/**
 * Passes only keyed subcategory responses whose result is exactly "true"; others are dropped.
 */
object HashCategorySuccessFilter: g_2<PrimaryCategory<HashMap<String, List<CategoryData>>>>{

  override fun a(it: PrimaryCategory<HashMap<String, List<CategoryData>>>): Boolean {
    return it.result == "true"
  }
}
