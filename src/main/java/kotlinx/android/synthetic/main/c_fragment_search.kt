// Stands in for the accessors that the removed Kotlin synthetic-view plugin generated for
// res/layout/c_fragment_search.xml: one property per view id read by SearchFrag.
package kotlinx.android.synthetic.main.c_fragment_search

import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.widget.EditText
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.soldelor.makers.R
import kotlinx.android.synthetic.findViewOrNull

/**
 * The property keeps the id's spelling, so the property and its R.id name must change together.
 */
val Fragment.buttonRemoveRescentAll: TextView get() = view.findViewOrNull(R.id.buttonRemoveRescentAll)
val Fragment.editTextSearch: EditText get() = view.findViewOrNull(R.id.editTextSearch)
/**
 * Declared TextView despite its layout-style name; the getter's cast requires the view with this
 * id to be a TextView or a subclass.
 */
val Fragment.layoutNoRescent: TextView get() = view.findViewOrNull(R.id.layoutNoRescent)
val Fragment.layout_auto_complete: LinearLayout get() = view.findViewOrNull(R.id.layout_auto_complete)
val Fragment.layout_search: LinearLayout get() = view.findViewOrNull(R.id.layout_search)
val Fragment.recyclerview_auto_complete: RecyclerView get() = view.findViewOrNull(R.id.recyclerview_auto_complete)
/**
 * ImageView here but RelativeLayout for scrollBarOut; each getter casts to its own declared type.
 */
val Fragment.scrollBarIn: ImageView get() = view.findViewOrNull(R.id.scrollBarIn)
val Fragment.scrollBarOut: RelativeLayout get() = view.findViewOrNull(R.id.scrollBarOut)
/**
 * Each read looks the view up again from getView(); before onCreateView has returned a view, or
 * after onDestroyView, it yields null.
 */
val Fragment.scrollSearchDatabase: HorizontalScrollView get() = view.findViewOrNull(R.id.scrollSearchDatabase)
val Fragment.search_hitWord_recycler: RecyclerView get() = view.findViewOrNull(R.id.search_hitWord_recycler)
val Fragment.search_recentWord_recycler: RecyclerView get() = view.findViewOrNull(R.id.search_recentWord_recycler)
val Fragment.textViewCancel: TextView get() = view.findViewOrNull(R.id.textViewCancel)
