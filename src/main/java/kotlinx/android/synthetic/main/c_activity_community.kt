// Stands in for the accessors that the removed Kotlin synthetic-view plugin generated for
// res/layout/c_activity_community.xml: one property per view id read by CommunityAct.
package kotlinx.android.synthetic.main.c_activity_community

import android.app.Activity
import android.support.constraint.ConstraintLayout
import android.widget.ImageButton
import com.soldelor.makers.R

val Activity.buttonMake: ImageButton get() = findViewById(R.id.buttonMake)
val Activity.imageButtonCart: ImageButton get() = findViewById(R.id.imageButtonCart)
val Activity.imageButtonCommunity: ImageButton get() = findViewById(R.id.imageButtonCommunity)
val Activity.imageButtonHome: ImageButton get() = findViewById(R.id.imageButtonHome)
val Activity.imageButtonMy: ImageButton get() = findViewById(R.id.imageButtonMy)
val Activity.layoutBottom: ConstraintLayout get() = findViewById(R.id.layoutBottom)
