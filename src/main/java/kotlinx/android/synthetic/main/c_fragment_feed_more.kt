// Stands in for the accessors that the removed Kotlin synthetic-view plugin generated for
// res/layout/c_fragment_feed_more.xml: one property per view id read by FeedMoreFrag (on its nullable getView()).
package kotlinx.android.synthetic.main.c_fragment_feed_more.view

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.soldelor.makers.R
import kotlinx.android.synthetic.findViewOrNull

val View?.buttonCancel: TextView get() = findViewOrNull(R.id.buttonCancel)
val View?.buttonDelete: TextView get() = findViewOrNull(R.id.buttonDelete)
val View?.buttonEdit: TextView get() = findViewOrNull(R.id.buttonEdit)
val View?.buttonReport: TextView get() = findViewOrNull(R.id.buttonReport)
val View?.moreParent: RelativeLayout get() = findViewOrNull(R.id.moreParent)
