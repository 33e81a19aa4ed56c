package com.soldelor.makers.community.view.search.result.product.presenter

import b.a.d.g_2

import com.soldelor.makers.data.source.search.dto.CategoryData
import com.soldelor.makers.data.source.search.dto.PrimaryCategory

/**
 * Passes only responses whose result is exactly "true"; all others are dropped.
 */
object CategorySuccessFilter: g_2<PrimaryCategory<List<CategoryData>>>{

  override fun a(it: PrimaryCategory<List<CategoryData>>): Boolean {
    return it.result == "true"
  }
}
