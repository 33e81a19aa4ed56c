// Stands in for the accessors that the removed Kotlin synthetic-view plugin generated for
// res/layout/c_fragment_feed_detail.xml: one property per view id read by FeedDetailFrag.
package kotlinx.android.synthetic.main.c_fragment_feed_detail

import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.soldelor.makers.R
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.android.synthetic.findViewOrNull

/**
 * The cast inside findViewOrNull is unchecked, so the real check happens in each getter against
 * its declared type. A view of another class throws ClassCastException when the property is read,
 * while null passes through.
 */
val Fragment.feed_detail_back: ImageView get() = view.findViewOrNull(R.id.feed_detail_back)
val Fragment.feed_detail_bottom_layout: LinearLayout get() = view.findViewOrNull(R.id.feed_detail_bottom_layout)
val Fragment.feed_detail_bottom_next: ImageView get() = view.findViewOrNull(R.id.feed_detail_bottom_next)
val Fragment.feed_detail_bottom_text: TextView get() = view.findViewOrNull(R.id.feed_detail_bottom_text)
val Fragment.feed_detail_center_design_img: ImageView get() = view.findViewOrNull(R.id.feed_detail_center_design_img)
val Fragment.feed_detail_center_layout: LinearLayout get() = view.findViewOrNull(R.id.feed_detail_center_layout)
val Fragment.feed_detail_center_made_name_text: TextView get() = view.findViewOrNull(R.id.feed_detail_center_made_name_text)
val Fragment.feed_detail_comment_ic_img: ImageView get() = view.findViewOrNull(R.id.feed_detail_comment_ic_img)
val Fragment.feed_detail_comment_total_text: TextView get() = view.findViewOrNull(R.id.feed_detail_comment_total_text)
val Fragment.feed_detail_content: TextView get() = view.findViewOrNull(R.id.feed_detail_content)
val Fragment.feed_detail_find: ImageView get() = view.findViewOrNull(R.id.feed_detail_find)
val Fragment.feed_detail_hash_tag: TextView get() = view.findViewOrNull(R.id.feed_detail_hash_tag)
/**
 * Declared ProgressBar; every read looks the view up again on the fragment's current view, so
 * store it in a local when it is used several times.
 */
val Fragment.feed_detail_img_progress: ProgressBar get() = view.findViewOrNull(R.id.feed_detail_img_progress)
val Fragment.feed_detail_like_ic_img: ImageView get() = view.findViewOrNull(R.id.feed_detail_like_ic_img)
val Fragment.feed_detail_like_total_text: TextView get() = view.findViewOrNull(R.id.feed_detail_like_total_text)
val Fragment.feed_detail_product_img: ImageView get() = view.findViewOrNull(R.id.feed_detail_product_img)
val Fragment.feed_detail_product_name: TextView get() = view.findViewOrNull(R.id.feed_detail_product_name)
val Fragment.feed_detail_profile_follow_text: TextView get() = view.findViewOrNull(R.id.feed_detail_profile_follow_text)
/**
 * Declared as the CircleImageView library type, so the view with this id must be that class or a
 * subclass for the read to succeed.
 */
val Fragment.feed_detail_profile_image: CircleImageView get() = view.findViewOrNull(R.id.feed_detail_profile_image)
val Fragment.feed_detail_profile_more_button: ImageView get() = view.findViewOrNull(R.id.feed_detail_profile_more_button)
val Fragment.feed_detail_profile_name_text: TextView get() = view.findViewOrNull(R.id.feed_detail_profile_name_text)
val Fragment.feed_detail_profile_text: TextView get() = view.findViewOrNull(R.id.feed_detail_profile_text)
/**
 * Returns only the RecyclerView; its adapter and layout manager are whatever the fragment has set
 * on it.
 */
val Fragment.feed_detail_recycler: RecyclerView get() = view.findViewOrNull(R.id.feed_detail_recycler)
val Fragment.feed_detail_scroll_top_back_button: ImageView get() = view.findViewOrNull(R.id.feed_detail_scroll_top_back_button)
val Fragment.feed_detail_scroll_top_find: ImageView get() = view.findViewOrNull(R.id.feed_detail_scroll_top_find)
val Fragment.feed_detail_scroll_top_text: TextView get() = view.findViewOrNull(R.id.feed_detail_scroll_top_text)
/**
 * Looked up by id on each read; it is null once the fragment's view is destroyed, like every
 * accessor here.
 */
val Fragment.feed_detail_scroll_view: NestedScrollView get() = view.findViewOrNull(R.id.feed_detail_scroll_view)
val Fragment.feed_detail_share_ic_img: ImageView get() = view.findViewOrNull(R.id.feed_detail_share_ic_img)
/**
 * Named after the id viewPage, not viewPager as in the gallery layout's accessors, so the two
 * can't be swapped by changing the import.
 */
val Fragment.viewPage: ViewPager get() = view.findViewOrNull(R.id.viewPage)
