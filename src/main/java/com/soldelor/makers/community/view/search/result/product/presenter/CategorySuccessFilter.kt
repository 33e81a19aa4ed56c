/*
 * Passes only primary category responses whose result field equals the string "true", so failed
 * responses are dropped without raising an error.
 */
package com.soldelor.makers.community.view.search.result.product.presenter

import io.reactivex.functions.Predicate

import com.soldelor.makers.data.source.search.dto.CategoryData
import com.soldelor.makers.data.source.search.dto.PrimaryCategory

object CategorySuccessFilter: Predicate<PrimaryCategory<List<CategoryData>>>{

  override fun test(it: PrimaryCategory<List<CategoryData>>): Boolean {
    return it.result == "true"
  }
}
