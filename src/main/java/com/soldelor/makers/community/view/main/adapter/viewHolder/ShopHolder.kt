/*
 * Binds one FeedItem to a RecyclerView row, filling the product image, the member image or a
 * one-letter placeholder, the text fields and the follow, like and comment state. bind stores the
 * item and then runs the bind steps in order. Every helper and click listener reads that stored
 * feedItem, so bind must run before any of them. Hashtag and content text are measured with
 * TextLineCheck and, when they run past two pieces, collapsed with ReadMoreOption. Share taps go
 * straight to RxEventBus, other taps are emitted through the Observable from getClickObserver, and
 * the holder also acts as Glide's listener for the profile image.
 */
package com.soldelor.makers.community.view.main.adapter.viewHolder

import android.content.Context
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.devs.readmoreoption.ReadMoreOption
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.soldelor.makers.common.eventbus.RxEventBus
import com.soldelor.makers.community.R
import com.soldelor.makers.community.utils.FillSpaceQwe02
import com.soldelor.makers.community.utils.TextLineCheck
import com.soldelor.makers.data.UserInfo
import com.soldelor.makers.data.common.getMemberImageURL
import com.soldelor.makers.data.common.getProductImageURL
import com.soldelor.makers.data.common.makeHashTag
import com.soldelor.makers.data.events.EventMainRecyclerHolderClick
import com.soldelor.makers.data.events.EventShareViaFragmentCall
import com.soldelor.makers.data.events.MainHolderClickAction
import com.soldelor.makers.data.share.Link
import com.soldelor.makers.data.share.via.ShareContent
import com.soldelor.makers.data.source.feed.dto.FeedItem
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.Observable

/**
 * Feed item view holder and bind data
 * @property context Context
 */
class ShopHolder(itemView: View, val context: Context) : RecyclerView.ViewHolder(itemView), RequestListener<Drawable> {

    /**
     * Stays null until bind runs, and most helpers and listeners dereference it with !!, so they
     * rely on bind having been called.
     */
    private var feedItem: FeedItem? = null

    private val feedImg: ImageView = itemView.findViewById(R.id.fd_thumb)
    private val profileImage: CircleImageView = itemView.findViewById(R.id.mb_img)
    private val profileText: TextView = itemView.findViewById(R.id.base_profile_text)
    private val dotImage: ImageView = itemView.findViewById(R.id.community_main_profile_dot_img)
    private val subject: TextView = itemView.findViewById(R.id.fd_subject)
    private val moreButton: ImageView = itemView.findViewById(R.id.community_main_profile_more_button)
    private val nickName: TextView = itemView.findViewById(R.id.mb_nick)
    private val followButton: TextView = itemView.findViewById(R.id.fd_follow)
    private val likeButton: ImageView = itemView.findViewById(R.id.fd_like)
    private val likeCount: TextView = itemView.findViewById(R.id.fd_like_count)
    private val commentButton: ImageView = itemView.findViewById(R.id.community_main_comment_ic_img)
    private val commentCount: TextView = itemView.findViewById(R.id.fd_comment_count)
    private val hashTag: TextView = itemView.findViewById(R.id.fd_hashtag)
    private val fd_content: TextView = itemView.findViewById(R.id.fd_content)
    private val shareButton: ImageView = itemView.findViewById(R.id.community_main_share_ic_img)
    private val moveProductDetail: RelativeLayout = itemView.findViewById(R.id.community_main_product_layout)
    private val makeDesign: RelativeLayout = itemView.findViewById(R.id.community_main_product_layout)

    /**
     * Binds the feed item to the views
     */
    fun bind(item: FeedItem) {
        // This is assigned first because every bind step below reads feedItem rather than taking
        // the item as an argument.
        feedItem = item
        bindImage()
        bindText()
        bindFollowButton()
        bindLikeButton()
        bindCommentButton()
        // Listeners are reattached on each bind, and the share listener reads feedItem when
        // tapped, so it uses whichever item was bound most recently.
        onClick()
    }

    private val minHeight = itemView.resources.getDimensionPixelOffset(R.dimen.min_feed_height)
    private val maxHeight = itemView.resources.getDimensionPixelOffset(R.dimen.max_feed_height)

    private fun onClick() {
        hashTag.setOnClickListener { }
        fd_content.setOnClickListener { }
        shareButton.setOnClickListener {
            feedItem?.let {
                // In the shared content, a null id or subject becomes "" and null counts become
                // "0". Hashtags pass through makeHashTag, and mb_nick and fd_content are asserted
                // non-null with !!.
                RxEventBus.send(EventShareViaFragmentCall(
                        ShareContent(
                                imgUrl = getProductImageURL(it.pd_img),
                                contentId = it.fd_id ?: "",
                                title = it.fd_subject ?: "",
                                fd_hash_tag = it.fd_hash_tag.makeHashTag(),
                                lk_cnt = it.lk_cnt ?: "0",
                                comment_cnt = it.comment_cnt ?: "0",
                                fd_nick = it.mb_nick!!,
                                fd_content = it.fd_content!!,
                                type = Link.FEED.path)))
            }
        }
    }
    private fun bindCommentButton() {
        // Only the exact value "Y" selects the highlighted icon; any other value, null included,
        // shows the normal icon.
        commentButton.setImageResource(if (feedItem!!.is_comment == "Y") R.drawable.profile_ic_comment_sel else R.drawable.profile_ic_comment)
    }
    private fun bindLikeButton() {
        // is_like is asserted non-null before comparing, unlike is_comment above.
        likeButton.setImageResource(if (feedItem!!.is_like!! == "Y") R.drawable.profile_ic_like_sel else R.drawable.profile_ic_like_nor)
    }
    private fun bindFollowButton() {
        // With no user ID nothing is changed here, so a recycled row keeps the follow and dot
        // visibility set by an earlier bind.
        if (UserInfo.userID != null) {
            // On the user's own post, the follow button and the dot next to it are hidden.
            if (UserInfo.userID == feedItem!!.mb_id) {
                followButton.visibility = GONE
                dotImage.visibility = GONE
            } else {
                dotImage.visibility = VISIBLE
                followButton.visibility = VISIBLE
                // "Y" shows the "following" label in translucent black, and any other value shows
                // "follow" in orange.
                if (feedItem!!.is_following == "Y") {
                    followButton.setTextColor(context.resources.getColor(R.color.transparent_black_percent_80))
                    followButton.text = context.resources.getString(R.string.following)
                } else {
                    followButton.setTextColor(context.resources.getColor(R.color.bright_orange))
                    followButton.text = context.resources.getString(R.string.follow)
                }
            }
        }
    }

    private fun bindText() {
        subject.text = feedItem?.fd_subject
        nickName.text = feedItem?.mb_nick
        likeCount.text = feedItem?.lk_cnt
        commentCount.text = feedItem?.comment_cnt
        // makeHashTag is called on a nullable String, so it receives null when the item has no
        // hashtags.
        hashTag.text = feedItem?.fd_hash_tag.makeHashTag()
        fd_content.text = feedItem?.fd_content
        // Measuring runs only after the texts are set, because both checks read the TextViews'
        // current text.
        getHashTagSize()
        getContentTextSize()
    }

    private fun getContentTextSize() {
        val textPaint = Paint()
        textPaint.setTextSize(fd_content.getTextSize())
        val lMar = TextLineCheck()
        // texts holds the pieces returned for width 921f, using the view's own text size, and more
        // than two pieces triggers the read-more collapse.
        val texts = lMar.splitWordsIntoStringsThatFit(fd_content.text.toString(), 921f, textPaint)
        if (texts.size > 2) {
            contentReadMore(texts)
        }
        texts.clear()
    }

    fun getHashTagSize() {
        val textPaint = Paint()
        textPaint.setTextSize(hashTag.getTextSize())
        val lMar = TextLineCheck()
        val texts = lMar.splitWordsIntoStringsThatFit(hashTag.text.toString(), 921f, textPaint)
        if (texts.size > 2) {
            hashTagReadMore(texts)
        }
        texts.clear()
    }

    private fun hashTagReadMore(texts: List<String>) {
        // If the first two pieces total fewer than 5 characters, nothing is done, which keeps
        // maxLine from going negative. For example, pieces of 30 and 28 characters give maxLine
        // 53, which is passed with 2 to textLength.
        if (texts[0].length + texts[1].length < 5) return
        val maxLine = texts[0].length + texts[1].length - 5
        val option = ReadMoreOption.Builder(context)
                .textLength(maxLine, 2)
                .moreLabel("  more")
                .lessLabel("  less")
                .moreLabelColor(context.resources.getColor(R.color.transparent_black_percent_60))
                .lessLabelColor(context.resources.getColor(R.color.transparent_black_percent_60))
                .build()
        // Builds the collapsible text from the text already set on hashTag and applies it to the
        // same view.
        option!!.addReadMoreTo(hashTag, hashTag.text)
    }

    private fun contentReadMore(texts: List<String>) {
        // Uses the same threshold and arithmetic as the hashtag version, applied to fd_content.
        if (texts[0].length + texts[1].length < 5) return
        val maxLine = texts[0].length + texts[1].length - 5
        val option = ReadMoreOption.Builder(context)
                .textLength(maxLine, 2)
                .moreLabel("  more")
                .lessLabel("  less")
                .moreLabelColor(context.resources.getColor(R.color.transparent_black_percent_60))
                .lessLabelColor(context.resources.getColor(R.color.transparent_black_percent_60))
                .build()
        option!!.addReadMoreTo(fd_content, fd_content.text)
    }

    private fun bindImage() {
        // The product image loads as a bitmap with the FillSpaceQwe02 transformation and is not
        // tied to this holder's listener.
        Glide.with(context)
                .asBitmap()
                .load(getProductImageURL(feedItem?.pd_img))
                .apply(RequestOptions.bitmapTransform(FillSpaceQwe02()))
                .into(feedImg)
        // A member image URL is loaded only when mb_img has non-whitespace content. The
        // placeholder letter is hidden first, and this holder, as listener, shows it again if the
        // load fails.
        if (!feedItem?.mb_img.isNullOrEmpty() && !feedItem?.mb_img.isNullOrBlank()) {
            hideBaseProfile()
            Glide.with(context)
                    .load(getMemberImageURL(feedItem?.mb_img))
                    .listener(this)
                    .into(profileImage)
        } else {
            // Clearing cancels any load still pending from an earlier item in this recycled view,
            // so a late result cannot replace the placeholder.
            Glide.with(context).clear(profileImage)
            showBaseProfile()
        }

        // The more button is shown only when a non-empty user ID exists.
        if (UserInfo.userID != null && !UserInfo.userID.isNullOrEmpty()) {
            moreButton.visibility = VISIBLE
        } else {
            moreButton.visibility = GONE
        }
    }

    private fun showBaseProfile() {
        // The placeholder is the nickname's first character, for example "abc" gives "a". It
        // requires mb_nick to be non-null with at least one character.
        profileText.text = feedItem!!.mb_nick!!.substring(0, 1)
        profileText.visibility = VISIBLE
        profileImage.setImageResource(R.drawable.base_profile)
    }

    private fun hideBaseProfile() {
        profileText.visibility = GONE
    }

    /**
     * Click observer
     */
    fun getClickObserver(): Observable<EventMainRecyclerHolderClick> = Observable.create { e ->
        followButton.setOnClickListener { e.onNext(EventMainRecyclerHolderClick(MainHolderClickAction.FOLLOW, feedItem!!, adapterPosition)) }
        // These listeners are attached when the Observable is subscribed. Each emits its action
        // with the bound feedItem and the adapterPosition at the moment of the tap. A later
        // subscription replaces the listeners, so only the newest emitter receives clicks.
        likeButton.setOnClickListener { e.onNext(EventMainRecyclerHolderClick(MainHolderClickAction.LIKE, feedItem!!, adapterPosition)) }
        commentButton.setOnClickListener { e.onNext(EventMainRecyclerHolderClick(MainHolderClickAction.COMMENT, feedItem!!, adapterPosition)) }
        moreButton.setOnClickListener { e.onNext(EventMainRecyclerHolderClick(MainHolderClickAction.MORE, feedItem!!, adapterPosition)) }
        profileImage.setOnClickListener { e.onNext(EventMainRecyclerHolderClick(MainHolderClickAction.PROFILE, feedItem!!, adapterPosition)) }
        moveProductDetail.setOnClickListener { e.onNext(EventMainRecyclerHolderClick(MainHolderClickAction.PRODUCT, feedItem!!, adapterPosition)) }
        feedImg.setOnClickListener { e.onNext(EventMainRecyclerHolderClick(MainHolderClickAction.DETAIL, feedItem!!, adapterPosition)) }
    }


    /**
     * Falls back to the placeholder letter and image. Returning true marks the failure as handled,
     * so Glide does not apply its own error handling to the target.
     */
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
        showBaseProfile()
        return true
    }

    /**
     * Returning false lets Glide set the loaded drawable into profileImage as usual, after the
     * placeholder letter is hidden.
     */
    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        hideBaseProfile()
        return false
    }
}
