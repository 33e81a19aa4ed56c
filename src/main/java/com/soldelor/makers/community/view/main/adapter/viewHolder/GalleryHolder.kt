/*
 * Binds one feed entry to a card in a RecyclerView list. bind stores the item, then fills the feed
 * picture, the profile avatar, the texts, the follow, like and comment states and the share
 * listener, in that order. The stored item is the shared state, and most helpers dereference it
 * with !!, so bind must run before them and before any click. The feed picture is loaded as a
 * bitmap whose proportions set the image height, while the avatar load reports back through this
 * holder's own Glide listener methods, which switch between the photo and a one-letter fallback.
 * Clicks leave the holder two ways: the share button posts to RxEventBus, and the other buttons
 * feed the Observable built by getClickObserver.
 */
package com.soldelor.makers.community.view.main.adapter.viewHolder

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.devs.readmoreoption.ReadMoreOption
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.soldelor.makers.common.eventbus.RxEventBus
import com.soldelor.makers.community.R
import com.soldelor.makers.community.utils.TextLineCheck
import com.soldelor.makers.data.UserInfo
import com.soldelor.makers.data.common.getFeedImageURL
import com.soldelor.makers.data.common.getMemberImageURL
import com.soldelor.makers.data.common.makeHashTag
import com.soldelor.makers.data.events.EventMainRecyclerHolderClick
import com.soldelor.makers.data.events.EventShareViaFragmentCall
import com.soldelor.makers.data.events.MainHolderClickAction
import com.soldelor.makers.data.share.Link
import com.soldelor.makers.data.share.via.ShareContent
import com.soldelor.makers.data.source.feed.dto.FeedItem

import de.hdodenhof.circleimageview.CircleImageView

import io.reactivex.Observable

class GalleryHolder(itemView: View, val context: Context) : RecyclerView.ViewHolder(itemView),
    RequestListener<Drawable> {

    /**
     * Item from the latest bind call; helpers and click lambdas read it when they run, so after
     * recycling they act on the newest item.
     */
    private var feedItem: FeedItem? = null

    /**
     * Target of the current feed image load, cleared before the holder loads the next one.
     */
    private var feedTarget: SimpleTarget<Bitmap>? = null

    private val feedImg = itemView.findViewById<ImageView>(R.id.fd_thumb)           // Image
    private val profileImage = itemView.findViewById<CircleImageView>(R.id.mb_img)  // Image

    private val profileText = itemView.findViewById<TextView>(R.id.base_profile_text)  // Text
    private val subject = itemView.findViewById<TextView>(R.id.fd_subject)                // Title
    private val moreButton = itemView.findViewById<ImageView>(R.id.community_main_profile_more_button)              // Image
    private val nickName = itemView.findViewById<TextView>(R.id.mb_nick)               // Text
    private val followButton = itemView.findViewById<TextView>(R.id.fd_follow)       // Text
    private val likeButton = itemView.findViewById<ImageView>(R.id.fd_like)       // Button
    private val likeCount = itemView.findViewById<TextView>(R.id.fd_like_count)        // Text
    private val commentButton = itemView.findViewById<ImageView>(R.id.community_main_comment_ic_img)         // Button
    private val commentCount = itemView.findViewById<TextView>(R.id.fd_comment_count)      // Text
    private val hashTag = itemView.findViewById<TextView>(R.id.fd_hashtag)       // Text
    private val fd_content = itemView.findViewById<TextView>(R.id.fd_content)       // Text
    private val shareButton = itemView.findViewById<ImageView>(R.id.community_main_share_ic_img)          // Button
    private val dotImage = itemView.findViewById<ImageView>(R.id.community_main_profile_dot_img)

    /**
     * Bounds in pixels that bindImage clamps the feed image height into, read once per holder from
     * dimension resources.
     */
    private val minFeedHeight = itemView.resources.getDimensionPixelOffset(R.dimen.min_feed_height)
    private val maxFeedHeight = itemView.resources.getDimensionPixelOffset(R.dimen.max_feed_height)

    private fun bindCommentButton() {
        // A value of "Y" selects the highlighted icon; anything else, including null, gives the
        // plain one.
        val imageResource = if (feedItem!!.is_comment == "Y") R.drawable.profile_ic_comment_sel else R.drawable.profile_ic_comment
        commentButton.setImageResource(imageResource)
    }

    /*  Follow를 본인이 아닌 경우에만 visible 처리  */
    private fun bindFollowButton() {
        // When no user ID is set the whole block is skipped, so the follow button and dot keep
        // whatever visibility and text an earlier bind left on this recycled view.
        UserInfo.userID?.let { userId -> if (userId == feedItem!!.mb_id) {
            followButton.visibility = View.GONE
            dotImage.visibility = View.GONE
        } else {
            followButton.visibility = View.VISIBLE
            dotImage.visibility = View.VISIBLE

            val text: String
            if (feedItem!!.is_following == "Y") {
                followButton.setTextColor(context.resources.getColor(R.color.transparent_black_percent_80))
                text = context.resources.getString(R.string.following)
            } else {
                followButton.setTextColor(context.resources.getColor(R.color.bright_orange))
                text = context.resources.getString(R.string.follow)
            }

            followButton.text = text
        }
        }
    }

    /* Image Load with Glide */
    private fun bindImage() {
        // Clearing the previous target cancels the old request, so a bitmap for the item this view
        // showed before cannot arrive after the new one.
        Glide.with(context).clear(feedTarget)
        feedTarget = Glide.with(context).asBitmap().load(getFeedImageURL(feedItem?.fd_thumb1))
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
                        if (bitmap != null) {
                            feedImg.setImageBitmap(bitmap)

                            // Height that keeps the bitmap's aspect ratio at full screen width,
                            // e.g. a 1080 px wide screen and an 800x600 bitmap give 1080 * 600 /
                            // 800 = 810 px; the result is then clamped to the min/max dimensions.
                            val calculatedHeight: Int =
                                    (itemView.context.resources.displayMetrics.widthPixels.toFloat() * bitmap.height
                                            / bitmap.width).toInt()

                            val layoutParams = feedImg.layoutParams
                            layoutParams.height = Math.max(Math.min(calculatedHeight, maxFeedHeight), minFeedHeight)
                            feedImg.layoutParams = layoutParams
                        }
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                        // The cleared bitmap goes back to Glide, so the view must stop showing it.
                        feedImg.setImageDrawable(placeholder)
                    }
                })

        feedItem?.let { item ->
            Glide.with(context).clear(profileImage)
            if (item.mb_img.isNullOrEmpty()) {
                showBaseProfile()
            } else {
                // Reached for a non-empty value; a value made only of whitespace falls to the else
                // branch and shows the fallback.
                if (!item.mb_img.isNullOrBlank()) {
                    hideBaseProfile()

                    // This holder is the listener, so the Glide callbacks at the end of the class
                    // toggle the fallback letter once the load succeeds or fails.
                    Glide.with(context).load(getMemberImageURL(item.mb_img))
                            .listener(this)
                            .into(profileImage)
                } else showBaseProfile()
            }
        }

        // The more button is offered only when a user ID is present.
        if (UserInfo.userID.isNullOrEmpty()) {
            moreButton.visibility = View.GONE
        } else {
            moreButton.visibility = View.VISIBLE
        }
    }

    private fun bindLikeButton() {
        // Requires is_like to be non-null; "Y" selects the highlighted icon.
        val imageResource = if (feedItem!!.is_like!! == "Y") R.drawable.profile_ic_like_sel else R.drawable.profile_ic_like_nor
        likeButton.setImageResource(imageResource)
    }

    private fun bindText() {
        // let without ?. runs even with no item, so every view then gets null text.
        feedItem.let { item ->
            subject.text = item?.fd_subject
            nickName.text = item?.mb_nick
            likeCount.text = item?.lk_cnt
            commentCount.text = item?.comment_cnt
            hashTag.text = makeHashTag(item?.fd_hash_tag)
            fd_content.text = item?.fd_content

            // Measuring runs after the texts are set, because both helpers read the text currently
            // in their view.
            getHashTagSize()
            getContentTextSize()
        }

    }

    private fun contentReadMore(words: List<String>) {
        // Words is the list of lines from the measuring helper and holds more than two entries
        // here; the cut point is five characters before the end of the second line, e.g. lines of
        // 40 and 38 characters give 73. Lines that together hold fewer than five characters leave
        // the text as it is.
        if (words[0].length + words[1].length < 5) {
            return
        }
        val startPos = words[0].length + words[1].length - 5

        val viewMore: ReadMoreOption = ReadMoreOption.Builder(context)
                .textLength(startPos, 2)

                .moreLabel("  more")
                .lessLabel("  less")
                .moreLabelColor(context.resources.getColor(R.color.transparent_black_percent_60))
                .lessLabelColor(context.resources.getColor(R.color.transparent_black_percent_60))
                .build()


        viewMore.addReadMoreTo(fd_content, fd_content.text)
    }

    private fun getContentTextSize() {
        val textPaint = Paint()
        val textSize = fd_content.textSize
        textPaint.textSize = textSize
        val textLine = TextLineCheck()

        val newText = fd_content.text.toString()
        // Splits the text into lines that each fit a width of 921 pixels with this paint's text
        // size; more than two lines means the text gets a more/less label.
        val words = textLine.splitWordsIntoStringsThatFit(newText, 921F, textPaint)

        val size = words.size
        if (size > 2) {
            contentReadMore(words)
        }

        // Empties the list once the read-more decision is made.
        words.clear()
    }

    private fun getHashTagSize() {
        val textPaint = Paint()
        val textSize = hashTag.textSize
        textPaint.textSize = textSize
        val textLine = TextLineCheck()

        val newText = hashTag.text.toString()
        // Same two-line check as the content text, applied to the hashtag line.
        val words = textLine.splitWordsIntoStringsThatFit(newText, 921F, textPaint)

        val size = words.size
        if (size > 2) {
            hashTagReadMore(words)
        }

        words.clear()
    }

    private fun hashTagReadMore(words: List<String>) {
        // Same cut rule as contentReadMore: five characters before the end of the second measured
        // line.
        if (words[0].length + words[1].length < 5) {
            return
        }
        val startPos = words[0].length + words[1].length - 5

        val viewMore: ReadMoreOption = ReadMoreOption.Builder(context)
                .textLength(startPos, 2)

                .moreLabel("  more")
                .lessLabel("  less")
                .moreLabelColor(context.resources.getColor(R.color.transparent_black_percent_60))
                .lessLabelColor(context.resources.getColor(R.color.transparent_black_percent_60))
                .build()


        viewMore.addReadMoreTo(hashTag, hashTag.text)
    }

    private fun hideBaseProfile() {
        profileText.visibility = View.GONE
    }

    private fun onClick() {
        /* Hash Tag 클릭 이벤트 */
        hashTag?.setOnClickListener(HashTagClickListener.instance)
        /* Feed Content 클릭 이벤트 */
        fd_content.setOnClickListener(ContentClickListener.instance)
        // The lambda reads feedItem at click time; missing id and subject become empty strings and
        // missing counts become "0", but mb_nick and fd_content must be non-null.
        shareButton.setOnClickListener {
            feedItem?.let {
                RxEventBus
                        .send(EventShareViaFragmentCall(
                                ShareContent(getFeedImageURL(it.fd_thumb1),
                                        it.fd_id ?: "",
                                        it.fd_subject ?: "",
                                        makeHashTag(it.fd_hash_tag),
                                        it.lk_cnt ?: "0",
                                        it.comment_cnt ?: "0",
                                        it.mb_nick!!,
                                        it.fd_content!!,
                                        Link.FEED.path
                                )))
            }
        }
    }

    private fun showBaseProfile() {
        // Shows the first character of the nickname in place of a photo, so a non-null, non-empty
        // nickname is required.
        val text = feedItem!!.mb_nick!!.substring(0, 1)
        profileText.text = text
        profileText.visibility = View.VISIBLE
        profileImage.setImageResource(R.drawable.base_profile)
    }

    fun bind(item: FeedItem) {
        feedItem = item

        bindImage()
        bindText()

        bindFollowButton()
        bindLikeButton()
        bindCommentButton()
        onClick()
    }

    /**
     * Listeners are set only when a subscriber arrives, and each later call replaces them, so only
     * the newest emitter receives clicks. Each event carries the action, the bound item and the
     * adapter position at click time.
     */
    fun getClickObserver(): Observable<EventMainRecyclerHolderClick>
            = Observable.create { emitter ->
        followButton.setOnClickListener {
            emitter.onNext(
                    EventMainRecyclerHolderClick(
                            MainHolderClickAction.FOLLOW,
                            feedItem!!,
                            adapterPosition
                    )
            )
        }
        likeButton.setOnClickListener {
            emitter.onNext(
                    EventMainRecyclerHolderClick(
                            MainHolderClickAction.LIKE,
                            feedItem!!,
                            adapterPosition
                    )
            )
        }
        commentButton.setOnClickListener {
            emitter.onNext(
                    EventMainRecyclerHolderClick(
                            MainHolderClickAction.COMMENT,
                            feedItem!!,
                            adapterPosition
                    )
            )
        }

        moreButton.setOnClickListener {
            emitter.onNext(
                    EventMainRecyclerHolderClick(
                            MainHolderClickAction.MORE,
                            feedItem!!,
                            adapterPosition
                    )
            )
        }

        profileImage.setOnClickListener {
            emitter.onNext(
                    EventMainRecyclerHolderClick(
                            MainHolderClickAction.PROFILE,
                            feedItem!!,
                            adapterPosition
                    )
            )
        }

        feedImg.setOnClickListener {
            emitter.onNext(
                    EventMainRecyclerHolderClick(
                            MainHolderClickAction.DETAIL,
                            feedItem!!,
                            adapterPosition
                    )
            )
        }
    }

    /**
     * Falls back to the nickname letter; returning false lets Glide still handle the target's own
     * failure display.
     */
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
        showBaseProfile()
        return false
    }

    /**
     * Returning false lets Glide put the loaded drawable into the avatar view as usual, after the
     * fallback letter is hidden.
     */
    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        hideBaseProfile()
        return false
    }
}
