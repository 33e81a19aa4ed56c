// Stands in for the accessors that the removed Kotlin synthetic-view plugin generated for
// res/layout/c_fragment_comments.xml: one property per view id read by CommentFrag (Fragment) and ProductCommentAct (Activity).
package kotlinx.android.synthetic.main.c_fragment_comments

import android.app.Activity
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.soldelor.makers.R
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.android.synthetic.findViewOrNull

/**
 * Each Activity accessor calls findViewById on every read and caches nothing, so code that reads
 * one in a loop walks the view tree each time.
 */
val Activity.comment_list: RecyclerView get() = findViewById(R.id.comment_list)
val Activity.ic_back: ImageView get() = findViewById(R.id.ic_back)
val Activity.input_profile: CircleImageView get() = findViewById(R.id.input_profile)
val Activity.input_replies: TextView get() = findViewById(R.id.input_replies)
val Activity.input_text: EditText get() = findViewById(R.id.input_text)
val Activity.no_data_layout: LinearLayout get() = findViewById(R.id.no_data_layout)
val Activity.no_data_text: TextView get() = findViewById(R.id.no_data_text)
/**
 * Typed TextView; the read fails with ClassCastException if the view with this id is not a
 * TextView or a subclass.
 */
val Activity.send_area: TextView get() = findViewById(R.id.send_area)

/**
 * The Fragment forms read getView() on every access. Before the view exists or after it is
 * destroyed, they return null even though the type is non-null, and the failure shows only when
 * the value is used. The names match the Activity forms, and the receiver type decides which one
 * runs.
 */
val Fragment.comment_list: RecyclerView get() = view.findViewOrNull(R.id.comment_list)
val Fragment.ic_back: ImageView get() = view.findViewOrNull(R.id.ic_back)
val Fragment.input_profile: CircleImageView get() = view.findViewOrNull(R.id.input_profile)
val Fragment.input_replies: TextView get() = view.findViewOrNull(R.id.input_replies)
val Fragment.input_text: EditText get() = view.findViewOrNull(R.id.input_text)
val Fragment.no_data_layout: LinearLayout get() = view.findViewOrNull(R.id.no_data_layout)
val Fragment.no_data_text: TextView get() = view.findViewOrNull(R.id.no_data_text)
val Fragment.send_area: TextView get() = view.findViewOrNull(R.id.send_area)
