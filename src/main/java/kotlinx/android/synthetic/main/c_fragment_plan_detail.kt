// Stands in for the accessors that the removed Kotlin synthetic-view plugin generated for
// res/layout/c_fragment_plan_detail.xml: one property per view id read by PlanningDetailFrag.
package kotlinx.android.synthetic.main.c_fragment_plan_detail

import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.soldelor.makers.R
import kotlinx.android.synthetic.findViewOrNull

/**
 * Same names and ids as the no_data_layout and no_data_text Fragment accessors for the comments
 * layout, so on a Fragment either import does the same lookup.
 */
val Fragment.no_data_layout: LinearLayout get() = view.findViewOrNull(R.id.no_data_layout)
val Fragment.no_data_text: TextView get() = view.findViewOrNull(R.id.no_data_text)
val Fragment.plan_detail_filter_layout: LinearLayout get() = view.findViewOrNull(R.id.plan_detail_filter_layout)
val Fragment.plan_detail_filter_text: TextView get() = view.findViewOrNull(R.id.plan_detail_filter_text)
/**
 * Read afresh from getView() on every access, giving null once the fragment's view is gone.
 */
val Fragment.plan_detail_recycler: RecyclerView get() = view.findViewOrNull(R.id.plan_detail_recycler)
val Fragment.plan_detail_share_layout: LinearLayout get() = view.findViewOrNull(R.id.plan_detail_share_layout)
val Fragment.plan_detail_sort_layout: LinearLayout get() = view.findViewOrNull(R.id.plan_detail_sort_layout)
val Fragment.plan_detail_sort_text: TextView get() = view.findViewOrNull(R.id.plan_detail_sort_text)
val Fragment.plan_detail_top_back_button: ImageView get() = view.findViewOrNull(R.id.plan_detail_top_back_button)
/**
 * Declared ImageView; a view of another class with this id makes the read throw
 * ClassCastException.
 */
val Fragment.plan_img: ImageView get() = view.findViewOrNull(R.id.plan_img)
