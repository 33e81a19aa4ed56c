// Stands in for the accessors that the removed Kotlin synthetic-view plugin generated for
// res/layout/c_fragment_search_result_product.xml: one property per view id read by SearchProductFrag.
package kotlinx.android.synthetic.main.c_fragment_search_result_product

import android.support.design.widget.AppBarLayout
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.widget.LinearLayout
import android.widget.TextView
import com.soldelor.makers.R
import kotlinx.android.synthetic.findViewOrNull

/**
 * Each read calls findViewOrNull again on the fragment's current root view, because the getter has
 * no backing field. A view that is recreated is therefore picked up, and nothing is cached.
 */
val Fragment.app_bar: AppBarLayout get() = view.findViewOrNull(R.id.app_bar)
/**
 * The people package declares the same names. A file that star-imports both packages gets an
 * ambiguous reference for these two properties.
 */
val Fragment.no_data_layout: LinearLayout get() = view.findViewOrNull(R.id.no_data_layout)
val Fragment.no_data_text: TextView get() = view.findViewOrNull(R.id.no_data_text)
/**
 * The ids resolve against com.soldelor.makers.R, so removing an id from every layout breaks
 * compilation here.
 */
val Fragment.search_result_product_category_recycler: RecyclerView get() = view.findViewOrNull(R.id.search_result_product_category_recycler)
val Fragment.search_result_product_filter_layout: LinearLayout get() = view.findViewOrNull(R.id.search_result_product_filter_layout)
val Fragment.search_result_product_filter_text: TextView get() = view.findViewOrNull(R.id.search_result_product_filter_text)
val Fragment.search_result_product_recycler: RecyclerView get() = view.findViewOrNull(R.id.search_result_product_recycler)
val Fragment.search_result_product_sort_layout: LinearLayout get() = view.findViewOrNull(R.id.search_result_product_sort_layout)
val Fragment.search_result_product_sort_text: TextView get() = view.findViewOrNull(R.id.search_result_product_sort_text)
val Fragment.toolbar_layout: LinearLayout get() = view.findViewOrNull(R.id.toolbar_layout)
