/*
 * Binds one follower row: loads the member's image with Glide, shows a nickname or id, and styles
 * the follow button from the row's following flag. bind must run before the click listener fires
 * or Glide's callbacks arrive, since both read the lateinit item. A failed image load shows a text
 * placeholder with the name's first letter. Clicks do not call the server here but post events on
 * RxEventBus carrying the adapter position.
 */
package com.soldelor.makers.community.view.follow.follower.adapter.viewholder

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.soldelor.makers.common.eventbus.RxEventBus
import com.soldelor.makers.community.R
import com.soldelor.makers.data.UserInfo
import com.soldelor.makers.data.common.getMemberImageURL
import com.soldelor.makers.data.events.EventCallFollowApi
import com.soldelor.makers.data.events.EventFollowingCancelFragmentCall
import com.soldelor.makers.data.source.user.dto.FollowData
import de.hdodenhof.circleimageview.CircleImageView

class FollowerViewHolder(itemView: View, val context: Context) : RecyclerView.ViewHolder(itemView), RequestListener<Drawable> {

    val profileImage: CircleImageView        = itemView.findViewById(R.id.followers_list_profile_image)//프로필 이미지
    val userNick: TextView                   = itemView.findViewById(R.id.followers_list_name_text)//팔로워 이름
    val buttonFollow: ImageButton            = itemView.findViewById(R.id.button_follow)//팔로우 버튼
    val textFollow: TextView                 = itemView.findViewById(R.id.follower_button_test)//팔로우 버튼 안 텍스트
    val baseProfile: View                    = itemView.findViewById(R.id.base_profile)
    val baseProfileText: TextView            = itemView.findViewById(R.id.base_profile_text)
    private lateinit var item:FollowData
    val   followLayout: FrameLayout          = itemView.findViewById(R.id.followLayout)


    /**
     * Used by every load in this holder: base_profile as placeholder, a circular crop and a square
     * size of the 52dp dimension in pixels.
     */
    private val requestOptions = RequestOptions().apply {
        this.placeholder(R.drawable.base_profile)
        this.circleCrop()
        this.override(context.resources.getDimensionPixelSize(R.dimen.profileImage_52dp))
    }

    /**
     * The selected state with the orange follow label marks a member not yet followed, and
     * followClick reads this state to choose the event.
     */
    private fun buttonFollow() {
        with(buttonFollow) {
            isSelected = true//팔로우 버튼 선택처리
        }
        textFollow.text = context.resources.getString(R.string.follow)
        with(textFollow){
            textFollow.setTextColor(ContextCompat.getColor(this@FollowerViewHolder.context,R.color.bright_orange))
        }

    }

    private fun buttonFollowing(){
        with(buttonFollow){
            isSelected = false
        }
        textFollow.text = context.resources.getString(R.string.following)
        with(textFollow){
            textFollow.setTextColor(ContextCompat.getColor(this@FollowerViewHolder.context,R.color.black))
        }
}

    /**
     * The follow area is hidden on the signed-in user's own row; only is_following equal to "Y"
     * gives the following look, and any other value gives follow.
     */
    private fun checkIsFollow(data: FollowData) {
        with(followLayout) {
            visibility = if(data.mb_id == UserInfo.userID) View.GONE else View.VISIBLE
        }
        if (data.is_following == "Y") {
            buttonFollowing()
        } else {
            buttonFollow()
        }
    }

    fun bind(item: FollowData) {
        // Reset first so a recycled holder drops the placeholder left by an earlier failed load.
        baseProfile.visibility = View.GONE
        this.item = item
        Glide.with(context).load(getMemberImageURL(item.mb_img)).apply(requestOptions).listener(this).into(profileImage)
        // Falls back to mb_id when the nickname is null, empty or only whitespace.
        userNick.text = if (!item.mb_nick.isNullOrEmpty() && !item.mb_nick.isNullOrBlank()) item.mb_nick else item.mb_id
        checkIsFollow(item)
    }

    fun followClick() {
        buttonFollow.setOnClickListener {
            // Not selected means the row shows following, so the member's data goes to the
            // cancel-following screen; selected sends the follow API event instead.
            if (!it.isSelected) {
                val bundle = Bundle()

                bundle.putString("id", item.mb_id)
                bundle.putString("name", item.mb_nick)
                bundle.putString("profile", item.mb_img)
                bundle.putString("is_follow", item.is_following)
                bundle.putInt("position", adapterPosition)
                RxEventBus.send(EventFollowingCancelFragmentCall(bundle))
            } else RxEventBus.send(EventCallFollowApi(adapterPosition, item))
        }
    }

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
        // A nickname of one character also falls back to mb_id; for example nick "Sun" gives the
        // letter "S".
        val name = if (item.mb_nick.length > 1) item.mb_nick else item.mb_id
        baseProfileText.text = name.substring(0, 1)
        baseProfile.visibility = View.VISIBLE
        // Returning true tells Glide the failure is handled here, so it does not pass it on to the
        // target.
        return true
    }

    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        // Returning false lets Glide set the loaded drawable on profileImage as usual.
        return false
    }
}
