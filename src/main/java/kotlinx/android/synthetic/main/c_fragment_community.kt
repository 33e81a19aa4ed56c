// Stands in for the accessors that the removed Kotlin synthetic-view plugin generated for
// res/layout/c_fragment_community.xml: one property per view id read by CommunityFrag.
package kotlinx.android.synthetic.main.c_fragment_community

import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView
import com.soldelor.makers.R
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.android.synthetic.findViewOrNull

val Fragment.base_profile_text: TextView get() = view.findViewOrNull(R.id.base_profile_text)
val Fragment.community_main_feed_list: RecyclerView get() = view.findViewOrNull(R.id.community_main_feed_list)
val Fragment.community_main_new_feed_write_text: TextView get() = view.findViewOrNull(R.id.community_main_new_feed_write_text)
val Fragment.community_main_profile_image: CircleImageView get() = view.findViewOrNull(R.id.community_main_profile_image)
val Fragment.main_noti_ic: ImageView get() = view.findViewOrNull(R.id.main_noti_ic)
val Fragment.main_search_ic: ImageView get() = view.findViewOrNull(R.id.main_search_ic)
