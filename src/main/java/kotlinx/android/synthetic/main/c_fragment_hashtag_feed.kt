// Stands in for the accessors that the removed Kotlin synthetic-view plugin generated for
// res/layout/c_fragment_hashtag_feed.xml: one property per view id read by HashTagFeedFrag.
package kotlinx.android.synthetic.main.c_fragment_hashtag_feed

import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView
import com.soldelor.makers.R
import kotlinx.android.synthetic.findViewOrNull

val Fragment.ic_back: ImageView get() = view.findViewOrNull(R.id.ic_back)
val Fragment.recycler: RecyclerView get() = view.findViewOrNull(R.id.recycler)
val Fragment.text_title: TextView get() = view.findViewOrNull(R.id.text_title)
