/*
 * Binds one FeedItem to a feed card in a RecyclerView. bind stores the item, then fills the design
 * image, texts, follow, like and comment views and attaches the hashtag, content and share
 * listeners. The design image is loaded through Glide into a SimpleTarget that resizes the image
 * view to the screen width's aspect ratio, clamped between two dimension resources. The profile
 * photo falls back to a nickname-initial placeholder. Hashtag and content text that wraps past two
 * measured lines is collapsed behind more/less labels. Button taps reach callers only through
 * clickObserver, whose listeners are installed when it is subscribed; share taps go out on
 * RxEventBus instead.
 */
package com.soldelor.makers.community.view.main.adapter.viewHolder

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.RequestListener
import com.devs.readmoreoption.ReadMoreOption
import com.soldelor.makers.common.eventbus.RxEventBus
import com.soldelor.makers.community.R
import com.soldelor.makers.community.utils.TextLineCheck
import com.soldelor.makers.data.UserInfo
import com.soldelor.makers.data.common.getDesginImageURL
import com.soldelor.makers.data.common.getMemberImageURL
import com.soldelor.makers.data.common.makeHashTag
import com.soldelor.makers.data.events.EventMainRecyclerHolderClick
import com.soldelor.makers.data.events.EventShareViaFragmentCall
import com.soldelor.makers.data.events.MainHolderClickAction
import com.soldelor.makers.data.share.Link
import com.soldelor.makers.data.share.via.ShareContent
import com.soldelor.makers.data.source.feed.dto.FeedItem

import de.hdodenhof.circleimageview.CircleImageView

/**
 * Also acts as the Glide RequestListener for the profile photo, so load success or failure toggles
 * the initial-letter placeholder.
 */
class DesignHolder(itemView: View,  val context : Context) : RecyclerView.ViewHolder(itemView), RequestListener<Drawable> {
    private val feedImg = itemView.findViewById<ImageView>(R.id.fd_thumb)
    private val makeDesign = itemView.findViewById<RelativeLayout>(R.id.community_main_product_layout)
    private val profileImage = itemView.findViewById<CircleImageView>(R.id.mb_img)
    private val profileText = itemView.findViewById<TextView>(R.id.base_profile_text)
    private val subject = itemView.findViewById<TextView>(R.id.fd_subject)
    private val moreButton = itemView.findViewById<ImageView>(R.id.community_main_profile_more_button)
    private val nickName = itemView.findViewById<TextView>(R.id.mb_nick)
    private val followButton = itemView.findViewById<TextView>(R.id.fd_follow)
    private val likeButton = itemView.findViewById<ImageView>(R.id.fd_like)
    private val likeCount = itemView.findViewById<TextView>(R.id.fd_like_count)
    private val commentButton = itemView.findViewById<ImageView>(R.id.community_main_comment_ic_img)
    private val commentCount = itemView.findViewById<TextView>(R.id.fd_comment_count)
    private val hashTag =
        itemView.findViewById<TextView>(R.id.fd_hashtag)
    private val fd_content =
        itemView.findViewById<TextView>(R.id.fd_content)
    private val shareButton = itemView.findViewById<ImageView>(R.id.community_main_share_ic_img)
    private val dotImage = itemView.findViewById<ImageView>(R.id.community_main_profile_dot_img)
    /**
     * Lower and upper bounds, in pixels, for the design image height computed in onResourceReady.
     */
    private val minFeedHeight = itemView.resources.getDimensionPixelOffset(R.dimen.min_feed_height)
    private val maxFeedHeight = itemView.resources.getDimensionPixelOffset(R.dimen.max_feed_height)

    /**
     * Set by bind; most helpers dereference it with !!, so they throw if run before the first
     * bind.
     */
    private var feedItem: FeedItem? = null
    /**
     * Kept so the previous design-image request can be cleared on rebind; otherwise an older load
     * finishing late could draw the previous item's image into this recycled view.
     */
    private var feedImgTarget: SimpleTarget<Bitmap>? = null
    private fun bindCommentButton(){
        val feedItem = this.feedItem!!
        // Only the exact string "Y" selects the highlighted icon; any other value, including null,
        // shows the plain one.
        if (feedItem.is_comment == "Y"){
            commentButton.setImageResource(R.drawable.profile_ic_comment_sel)
        } else {
            commentButton.setImageResource(R.drawable.profile_ic_comment)
        }

    }

    private fun bindFollowButton(){
        if(UserInfo.userID != null){

            // The viewer's own posts hide both the follow button and the separator dot.
            if (UserInfo.userID == feedItem!!.mb_id){
                followButton.visibility = View.GONE
                dotImage.visibility = View.GONE
            } else {
                followButton.visibility = View.VISIBLE
                dotImage.visibility = View.VISIBLE
                // String holds a string resource id, chosen below and resolved to text after the
                // branch.
                var String = 0
                val feedItem = this.feedItem!!
                if (feedItem.is_following == "Y"){
                    String = R.string.following
                    followButton.setTextColor(context.resources.getColor(R.color.transparent_black_percent_80))
                } else {
                    String = R.string.follow
                    followButton.setTextColor(context.resources.getColor(R.color.bright_orange))
                }
                followButton.text = context.resources.getString(String)
            }

        }

    }

    private fun bindImage(){

        val desginImageURL = getDesginImageURL(feedItem?.design_it_img)
        // Cancels the earlier request and triggers onLoadCleared on the old target before a new
        // one is started.
        feedImgTarget?.let { Glide.with(context).clear(it) }
        feedImgTarget = Glide.with(context)
                .asBitmap()
                .load(desginImageURL)
                .into(object : SimpleTarget<Bitmap>(){
                    override fun onResourceReady(resource: Bitmap, transition: com.bumptech.glide.request.transition.Transition<in Bitmap>?) {
                        if (resource != null) {
                            feedImg.setImageBitmap(resource)
                            val context = itemView.context
                            val displayMetrics = context.resources.displayMetrics
                            // Height scales the bitmap to full screen width, multiplying as float
                            // before dividing to avoid integer truncation: width 1080 with an
                            // 800x1200 bitmap gives 1080*1200/800 = 1620, which is then clamped to
                            // the max height if larger.
                            val imageHeight = (displayMetrics.widthPixels.toFloat() * resource.height / resource.width).toInt()
                            val layoutParams = feedImg.layoutParams
                            val adjustedHeight = Math.min(imageHeight, maxFeedHeight)
                            // Clamping to max first and then min means the result always lies
                            // within both bounds, assuming min is not above max.
                            val afterAdjustedHeight = Math.max(adjustedHeight, minFeedHeight)
                            layoutParams.height = afterAdjustedHeight
                            feedImg.layoutParams = layoutParams
                        }
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                        // The cleared bitmap goes back to Glide, so the view must stop showing it.
                        feedImg.setImageDrawable(placeholder)
                    }
                })

        // Clears any previous photo request so it cannot land on this rebound view.
        Glide.with(context).clear(profileImage)
        // Null, empty and whitespace-only image names all go to the placeholder; only a name with
        // visible characters is loaded.
        if (feedItem?.mb_img.isNullOrEmpty()){
            showBaseProfile()
        } else {
            if (feedItem?.mb_img.isNullOrBlank()){
                showBaseProfile()
            } else {
                hideBaseProfile()
                // Passing this as listener lets onResourceReady and onLoadFailed switch the
                // placeholder after the load settles.
                Glide.with(context)
                        .load(getMemberImageURL(feedItem?.mb_img))
                        .listener(this)
                        .into(profileImage)
            }
        }


        // The more button is shown only when a non-null, non-empty user ID exists.
        if (UserInfo.userID.isNullOrEmpty()){
            moreButton.visibility = View.GONE
        } else{
            moreButton.visibility = View.VISIBLE
        }
    }

    private fun bindLikeButton(){
        val feedItem = this.feedItem!!
        var imageRes = 0
        // A null is_like throws here because of the !!.
        if (feedItem.is_like!! == "Y") {
            imageRes = R.drawable.profile_ic_like_sel
        } else {
            imageRes = R.drawable.profile_ic_like_nor
        }
        likeButton.setImageResource(imageRes)
    }

    private fun bindText(){
        subject.text = feedItem?.fd_subject
        nickName.text = feedItem?.mb_nick
        // Counts come from the item as strings and are shown unchanged; null leaves the view
        // empty.
        likeCount.text = feedItem?.lk_cnt
        commentCount.text = feedItem?.comment_cnt
        hashTag.text = makeHashTag(feedItem?.fd_hash_tag)
        fd_content.text = feedItem?.fd_content

        // Measurement must follow the text assignments because both helpers read the views'
        // current text.
        getHashTagSize()
        getContentTextSize()
    }

    private fun contentReadMore(list : List<String>){
        //줄 수에서 총 5글자 더보기 글자
        val readMoreStartIndex = (list[0].length + list[1].length) - 5
        // A negative index means the first two lines hold fewer than 5 characters; the content is
        // then left uncollapsed. The list must have at least two entries, which holds because the
        // caller only passes lists with more than two.
        if (readMoreStartIndex < 0){
            return
        }
        val readMoreString = "  more"
        val readLessString = "  less"
        val readMoreOpiton = ReadMoreOption.Builder(context)
                .textLength(readMoreStartIndex, 2)
                .moreLabel(readMoreString)
                .lessLabel(readLessString)
                .moreLabelColor(context.resources.getColor(R.color.transparent_black_percent_60))
                .lessLabelColor(context.resources.getColor(R.color.transparent_black_percent_60))
                .build()
        // Rewrites the content view's text with the collapsible version built from its current
        // text.
        readMoreOpiton!!.addReadMoreTo(fd_content,fd_content.text)
    }

    private fun getContentTextSize(){
        val textPaint = Paint()
        textPaint.textSize = fd_content.textSize
        val textLineCheck = TextLineCheck();
        // Lines are measured against a fixed width of 921 pixels using the view's text size, not
        // the view's actual width.
        val results = textLineCheck.splitWordsIntoStringsThatFit(fd_content.text.toString(), 921f , textPaint);
        // Collapse only when the text needs more than two measured lines; two or fewer are left as
        // set.
        if (results.size > 2){
            contentReadMore(results)
        }
        // The returned list is mutable and is emptied after use.
        results.clear()
    }

    private fun hashTagReadMore(list: List<String>){
        //줄 수에서 총 5글자 더보기 글자
        val readMoreStartIndex = (list[0].length + list[1].length) - 5
        val readMoreString = "  more"
        val readLessString = "  less"

        if (readMoreStartIndex < 0){
            return
        } else {
            val readMoreOpiton = ReadMoreOption.Builder(context)
                    .textLength(readMoreStartIndex, 2)
                    .moreLabel(readMoreString)
                    .lessLabel(readLessString)
                    .moreLabelColor(context.resources.getColor(R.color.transparent_black_percent_60))
                    .lessLabelColor(context.resources.getColor(R.color.transparent_black_percent_60))
                    .build()
            readMoreOpiton!!.addReadMoreTo(hashTag,hashTag.text)
        }
    }



    private fun hideBaseProfile(){
        profileText.visibility = View.GONE
    }

    /**
     * Runs on each bind; each setOnClickListener replaces the listener from the previous bind.
     */
    private fun onClick(){
        hashTag.setOnClickListener(HashTagClickListener)
        fd_content.setOnClickListener(ContentClickListener)
        shareButton.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Taps before any item is bound do nothing.
                feedItem?.let{

                    // Missing id and subject become "", missing counts become "0", while a null
                    // nickname or content throws because of the !!.
                    val shareContent = ShareContent(
                        getDesginImageURL( it.design_it_img),
                             it.fd_id ?: "",
                             it.fd_subject ?: "",
                             makeHashTag(it.fd_hash_tag),
                             it.lk_cnt ?: "0",
                             it.comment_cnt ?:"0",
                        it.mb_nick!!, it.fd_content!!, Link.FEED.path)

                    // The share screen is opened by whoever listens for this event on the bus, not
                    // by the holder.
                    RxEventBus.send(
                            EventShareViaFragmentCall(shareContent)
                    )
                }
            }
        })
    }

    /**
     * Each read builds a new Observable, and the listeners are attached only when it is
     * subscribed; a later subscription replaces them, so only the newest emitter receives taps.
     * adapterPosition is read at tap time and can be RecyclerView.NO_POSITION (-1) when the holder
     * is not attached to a position.
     */
    val clickObserver : Observable<EventMainRecyclerHolderClick>
    get() {
        val observable = Observable.create(object : ObservableOnSubscribe<EventMainRecyclerHolderClick>{
            override fun subscribe(emitter: ObservableEmitter<EventMainRecyclerHolderClick>) {
                followButton.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        // Every tap event carries the currently bound item and throws if none is
                        // bound.
                        val roomEvent = EventMainRecyclerHolderClick(MainHolderClickAction.FOLLOW, feedItem!!, adapterPosition)
                        emitter.onNext(roomEvent)
                    }

                })

                likeButton.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        val roomEvent = EventMainRecyclerHolderClick(MainHolderClickAction.LIKE, feedItem!!, adapterPosition)
                        emitter.onNext(roomEvent)
                    }

                })

                commentButton.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        val roomEvent = EventMainRecyclerHolderClick(MainHolderClickAction.COMMENT, feedItem!!, adapterPosition)
                        emitter.onNext(roomEvent)
                    }

                })

                moreButton.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        val roomEvent = EventMainRecyclerHolderClick(MainHolderClickAction.MORE, feedItem!!, adapterPosition)
                        emitter.onNext(roomEvent)
                    }

                })

                profileImage.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        val roomEvent = EventMainRecyclerHolderClick(MainHolderClickAction.PROFILE, feedItem!!, adapterPosition)
                        emitter.onNext(roomEvent)
                    }

                })

                makeDesign.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        val roomEvent = EventMainRecyclerHolderClick(MainHolderClickAction.MAKE, feedItem!!, adapterPosition)
                        emitter.onNext(roomEvent)
                    }

                })

                feedImg.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        val roomEvent = EventMainRecyclerHolderClick(MainHolderClickAction.DETAIL, feedItem!!, adapterPosition)
                        emitter.onNext(roomEvent)
                    }

                })

            }
        })
        return observable
    }

    private fun showBaseProfile(){
        // The placeholder shows the nickname's first character; a null or empty nickname throws.
        profileText.text = feedItem!!.mb_nick!!.substring(0, 1)
        profileText.visibility = View.VISIBLE
        // Replaces any photo drawable so the placeholder image sits behind the initial.
        profileImage.setImageResource(R.drawable.base_profile)
    }

      /**
       * Public counterpart of getContentTextSize for the hashtag text, with the same 921-pixel
       * measurement and more-than-two-lines rule.
       */
      fun getHashTagSize(){
        val hastag = hashTag
        val textPaint = Paint()
        textPaint.textSize = hastag.textSize
        val textLineCheck = TextLineCheck();
        val results = textLineCheck.splitWordsIntoStringsThatFit(hashTag.text.toString(), 921f , textPaint);
        if (results.size > 2){
            hashTagReadMore(results)
        }
        results.clear()
    }

    /**
     * The item must be stored first because every bind helper and listener reads feedItem.
     */
    fun bind(item: FeedItem){
        this.feedItem = item
        bindImage()
        bindText()
        bindFollowButton()
        bindLikeButton()
        bindCommentButton()
        onClick()
    }

    /**
     * Returning false lets Glide still put the drawable into profileImage.
     */
    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: com.bumptech.glide.load.DataSource?, isFirstResource: Boolean): Boolean {
        hideBaseProfile()
        return false
    }

    /**
     * Returning false leaves Glide's normal failure handling to run after the placeholder is
     * shown.
     */
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
        showBaseProfile()
        return false
    }

}
