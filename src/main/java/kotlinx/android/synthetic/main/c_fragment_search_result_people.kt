// Stands in for the accessors that the removed Kotlin synthetic-view plugin generated for
// res/layout/c_fragment_search_result_people.xml: one property per view id read by SearchPeopleFrag.
package kotlinx.android.synthetic.main.c_fragment_search_result_people

import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.widget.LinearLayout
import android.widget.TextView
import com.soldelor.makers.R
import kotlinx.android.synthetic.findViewOrNull

val Fragment.no_data_layout: LinearLayout get() = view.findViewOrNull(R.id.no_data_layout)
val Fragment.no_data_text: TextView get() = view.findViewOrNull(R.id.no_data_text)
val Fragment.search_result_people_recycler: RecyclerView get() = view.findViewOrNull(R.id.search_result_people_recycler)
