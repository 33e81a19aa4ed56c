/*
 * Binds one row of the following list: profile picture, name and a follow toggle, and turns taps
 * on the toggle into RxEventBus events. bind stores the FollowData in item, starts a Glide load
 * with this holder as listener and sets the toggle from is_following. followClick must also be
 * called so the button gets its listener. The button's selected flag carries the follow state from
 * binding to the click handler.
 */
package com.soldelor.makers.community.view.follow.following.adapter.viewholder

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

class FollowingViewHolder(itemView: View, val context: Context) : RecyclerView.ViewHolder(itemView),
    RequestListener<Drawable> {

    val profileImage: CircleImageView =
        itemView.findViewById(R.id.followings_list_profile_image)
    val userNick: TextView =
        itemView.findViewById(R.id.followings_list_name_text)
    val buttonFollow: ImageButton = itemView.findViewById(R.id.button_follow)
    val textFollow: TextView =
        itemView.findViewById(R.id.followings_list_follow_button)
    val baseProfile: View = itemView.findViewById(R.id.base_profile)
    val baseProfileText: TextView = itemView.findViewById(R.id.base_profile_text)
    val followingLayout: FrameLayout = itemView.findViewById(R.id.followingLayout)
    /**
     * Built once per holder: a placeholder while loading, a circular crop, and a fixed 52dp size
     * so every row decodes at the same pixel size.
     */
    private val requestOptions: RequestOptions = RequestOptions().placeholder(R.drawable.base_profile)
        .circleCrop().override(context.resources.getDimensionPixelSize(R.dimen.profileImage_52dp))

    private lateinit var item: FollowData

    /**
     * Selected means the row shows Follow; followClick reads this flag to choose which event to
     * send.
     */
    private fun buttonFollow() {
        buttonFollow.isSelected = true
        textFollow.text = context.resources.getString(R.string.follow)
        textFollow.setTextColor(ContextCompat.getColor(context, R.color.bright_orange))
    }

    private fun buttonFollowing() {
        buttonFollow.isSelected = false
        textFollow.text = context.resources.getString(R.string.following)
        textFollow.setTextColor(ContextCompat.getColor(context, R.color.black))
    }

    /**
     * The follow control is hidden on the signed-in user's own row. Only the exact string "Y"
     * counts as following, so null or any other value shows Follow.
     */
    private fun checkIsFollow(data: FollowData) {
        if (data.mb_id == UserInfo.userID)
            followingLayout.visibility = View.GONE
        else
            followingLayout.visibility = View.VISIBLE

        if (data.is_following == "Y")
            buttonFollowing()
        else
            buttonFollow()
    }

    fun bind(item: FollowData) {
        // Holders are reused, so a fallback left visible by an earlier failed load must be hidden
        // before the new load starts.
        baseProfile.visibility = View.GONE
        // Stored before the Glide call because onLoadFailed reads it.
        this.item = item

        Glide.with(context)
            .load(getMemberImageURL(item.mb_img))
            .apply(requestOptions)
            .listener(this)
            .into(profileImage)

        userNick.text =
            if (item.mb_nick.isNullOrBlank()) item.mb_id else item.mb_nick

        checkIsFollow(item)
    }

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable?>?, isFirstResource: Boolean): Boolean {
        // The nick's first character is used only when the nick is longer than one character, so a
        // one-letter nick such as "A" falls back to the first character of mb_id.
        baseProfileText.text = if (item.mb_nick.length > 1) item.mb_nick.substring(0, 1) else item.mb_id.substring(
            0,
            1
        )
        baseProfile.visibility = View.VISIBLE
        // Returning true tells Glide the failure is handled, so it leaves the target alone.
        return true
    }

    override fun onResourceReady(
        resource: Drawable?,
        model: Any?,
        target: Target<Drawable?>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        // Returning false lets Glide put the drawable into profileImage as usual.
        return false
    }

    fun followClick(userID: String) {
        buttonFollow.setOnClickListener {
            // adapterPosition is read at tap time, so it reflects moves since binding. The
            // unselected state hands the row's id, nick, image, flag and position to the
            // following-cancel fragment event.
            if (it.isSelected) {
                RxEventBus.send(EventCallFollowApi(adapterPosition, item))
            } else {
                val bundle = Bundle()
                bundle.apply {
                    putString("id", item.mb_id)
                    putString("name", item.mb_nick)
                    putString("profile", item.mb_img)
                    putString("is_follow", item.is_following)
                    putInt("position", adapterPosition)
                }
                RxEventBus.send(EventFollowingCancelFragmentCall(bundle))
            }
        }
    }

}
