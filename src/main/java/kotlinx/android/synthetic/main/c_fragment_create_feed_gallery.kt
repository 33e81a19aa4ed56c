// Stands in for the accessors that the removed Kotlin synthetic-view plugin generated for
// res/layout/c_fragment_create_feed_gallery.xml: one property per view id read by CreateFeedGalleryFrag.
package kotlinx.android.synthetic.main.c_fragment_create_feed_gallery

import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.widget.LinearLayout
import com.calneren.swrnd.android.widget.slider.Slider
import com.soldelor.makers.R
import kotlinx.android.synthetic.findViewOrNull

val Fragment.create_feed_gallery_center_layout: LinearLayout get() = view.findViewOrNull(R.id.create_feed_gallery_center_layout)
val Fragment.sldWrapperUp_gallery: Slider get() = view.findViewOrNull(R.id.sldWrapperUp_gallery)
val Fragment.viewPager: ViewPager get() = view.findViewOrNull(R.id.viewPager)
