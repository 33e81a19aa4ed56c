/*
 * A RecyclerView row that shows one comment with its nested replies, plus a swipe-reveal panel
 * holding the delete, report and reply buttons. bind fills the row from a CommentList and a feed
 * status. The swipe listener records the open row's adapter position under "lastPosition" in a map
 * shared with the adapter, and setupSwipe restores that state when the row is bound again. Sliding
 * past halfway broadcasts the position on swipeSubject, and subscribe closes this row when another
 * position arrives. Avatar taps and button taps read data with !!, so bind must run before any of
 * them fire.
 */
package com.soldelor.makers.community.view.comments.feed.adapter.viewholder

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chauthai.swipereveallayout.SwipeRevealLayout
import com.soldelor.makers.common.eventbus.RxEventBus
import com.soldelor.makers.community.R
import com.soldelor.makers.data.UserInfo
import com.soldelor.makers.data.common.getDiffTime
import com.soldelor.makers.data.common.getMemberImageURL
import com.soldelor.makers.data.events.CommentHolderClickAction
import com.soldelor.makers.data.events.EventCommentHolderClick
import com.soldelor.makers.data.events.EventMyHomeFragmentCall
import com.soldelor.makers.data.source.feed.dto.CommentList
import com.soldelor.makers.data.source.feed.dto.CommentReplies
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

/**
 * swipeSubject and swipeOpenPosition come from outside, so every holder built with the same
 * instances reads and writes the same open position and hears the same swipe broadcasts.
 */
class CommentViewHolder constructor(
    itemView: View, val context: Context,
    val swipeSubject: PublishSubject<Int>,
    val swipeOpenPosition: HashMap<String, Int?>
) : RecyclerView.ViewHolder(itemView) {
    // feed swipe
    val swipeLayout: SwipeRevealLayout = itemView.findViewById(R.id.comment_swipe)
    val commentParentLayout: ConstraintLayout = itemView.findViewById(R.id.comment_parent)
    val commentProfile: CircleImageView = itemView.findViewById(R.id.comment_profile)
    val commentName: TextView = itemView.findViewById(R.id.comment_name)
    val commentContent: TextView = itemView.findViewById(R.id.comment_content)
    val commentTime: TextView = itemView.findViewById(R.id.comment_time)
    val endLine: ImageView = itemView.findViewById(R.id.end_line)
    val commentDepthLayout: LinearLayout = itemView.findViewById(R.id.comment_depth)

    // 신고, 삭제,
    val buttonReport: ImageButton = itemView.findViewById(R.id.btn_report)
    val buttonDelete: ImageButton = itemView.findViewById(R.id.btn_delete)
    val addReplies: TextView = itemView.findViewById(R.id.comment_add)

    /**
     * Only compared against "Y" in bindActionButtons.
     */
    private var feedStatus : String = ""
    /**
     * Null until the first bind.
     */
    private var data: CommentList? = null
    /**
     * Shown while Glide loads, for both the comment avatar and the reply avatars.
     */
    private val requestOption: RequestOptions = RequestOptions().placeholder(R.drawable.base_profile)

    init {
        initView()
            }

    private fun initView() {
        // Sends the commenter's mb_id on the global event bus with replace "N". It throws if
        // tapped before bind has set data.
        commentProfile.setOnClickListener{
            val bundle = Bundle().apply {
                putString( "id", data!!.mb_id )
            }

            RxEventBus.send(EventMyHomeFragmentCall(bundle = bundle, replace = "N"))
        }
        swipeLayout.setSwipeListener(object : SwipeRevealLayout.SwipeListener {
            override fun onClosed(view: SwipeRevealLayout?) {
                // Clears the stored position only when it is this row's own. If row 3 is stored
                // and row 5 reports closed, row 3 stays recorded as open.
                swipeOpenPosition?.get("lastPosition")?.let { position ->
                    if (position == adapterPosition) {
                        swipeOpenPosition["lastPosition"] = null
                    }
                }
            }

            override fun onOpened(view: SwipeRevealLayout?) {
                swipeOpenPosition["lastPosition"] = adapterPosition
            }

            override fun onSlide(view: SwipeRevealLayout?, slideOffset: Float) {
                // Fires on every slide callback at or above half, so a drag from 0.5 to 1.0 can
                // emit the same position several times.
                if (slideOffset >= 0.5f)
                    swipeSubject.onNext(adapterPosition)
            }
        })
    }

    /**
     * Only the top margin is replaced; the other margins in the existing params are kept.
     */
    fun setCommentParentMarginTop() {
        val frameLayoutParams = commentParentLayout.layoutParams as ViewGroup.MarginLayoutParams
        frameLayoutParams.topMargin = context.resources.getDimensionPixelSize(R.dimen.comment_parentLayout_magrinTop_16dp)
        commentParentLayout.layoutParams = frameLayoutParams
    }

    @SuppressLint("CheckResult")
    fun subscribe(): Disposable {
        return swipeSubject.subscribe {
            // Close this row when another row starts swiping open
            if (it == null || it != adapterPosition) {
                if (swipeLayout.isOpened)
                    swipeLayout.close(true)
            }
        }
    }

    fun bind(data: CommentList, feed_status: String) {
        // data is assigned first because every helper called below reads it.
        this.data = data
        this.feedStatus = feed_status

        setupSwipe()
        bindText()
        bindProfile()
        bindActionButtons()
        bindChildView()
    }

    private fun setupSwipe() {
        // When no row is stored, the layout is left in whatever open or closed state it already
        // had.
        if (swipeOpenPosition?.get("lastPosition") == null)
            return

        // With 4 stored, the holder bound at position 4 opens without animation and every other
        // holder closes.
        if (swipeOpenPosition["lastPosition"] == adapterPosition) {
            swipeLayout.open(false)
        } else {
            swipeLayout.close(false)
        }
    }


    private fun bindText() {
        commentName.text = data!!.mb_nick
        commentContent.text = data!!.cm_comment
        commentTime.text = getDiffTime(data!!.cm_create_date)
    }

    private fun bindProfile() {
        Glide.with(context).load(getMemberImageURL(data!!.mb_img)).apply(requestOption).into(commentProfile)
    }

    private fun bindChildView() {
        // Cleared first because a recycled holder still holds the previous comment's reply views.
        commentDepthLayout.removeAllViews()

        if (data!!.replies.isNotEmpty()) {
            data!!.replies.forEachIndexed { index, reply ->
                addRepliesView(reply, index)
            }
        }
    }

    private fun addRepliesView(replies: CommentReplies, index: Int) {
        val v = LayoutInflater.from(context).inflate(R.layout.c_item_comment_depth, commentDepthLayout, false)
        val params = v.layoutParams as ViewGroup.MarginLayoutParams
        // The first reply gets no top margin and each later one gets the depth_marginTop12dp
        // dimension, so spacing appears only between replies.
        if (index <= 0) {
            params.topMargin = 0
        } else {
            params.topMargin = context.resources.getDimensionPixelSize(R.dimen.depth_marginTop12dp)
        }
        v.layoutParams = params

        v.findViewById<CircleImageView>(R.id.depth_profile).let {
            Glide.with(context).load(getMemberImageURL(replies.mb_img)).apply(requestOption).into(it)
        }

        v.findViewById<TextView>(R.id.depth_name).let {
            it.text = replies.mb_nick
        }

        v.findViewById<TextView>(R.id.depth_content).let {
            it.text = replies.cm_comment
        }

        v.findViewById<TextView>(R.id.depth_time).let {
            it.text = getDiffTime(replies.cm_create_date)
        }

        commentDepthLayout.addView(v)
    }


    private fun bindActionButtons() {
        // For status "Y", another user's comment shows both buttons and the user's own comment
        // shows delete only. For any other status, another user's comment shows report only and
        // the user's own comment still shows delete only.
        if (feedStatus == "Y") {

            if (data!!.mb_id != UserInfo.userID) {
                buttonsVisible(View.VISIBLE, View.VISIBLE)
            } else {
                buttonsVisible(View.VISIBLE, View.GONE)
            }
        } else {
            if (data!!.mb_id != UserInfo.userID) {
                buttonsVisible(View.GONE, View.VISIBLE)
            } else {
                buttonsVisible(View.VISIBLE, View.GONE)
            }
        }
    }

    fun getClickObserver(): Observable<EventCommentHolderClick> {
        // The listeners are installed only when the Observable is subscribed. Each tap emits an
        // event for the current data, clears "lastPosition" and closes the panel without
        // animation. Subscribing again sets new listeners on the same buttons, which replace the
        // old ones, so only the latest subscriber receives taps.
        return Observable.create { e ->
            buttonDelete.setOnClickListener {
                val event = EventCommentHolderClick(
                    CommentHolderClickAction.DELETE,
                    data = data!!
                )

                e.onNext(event)
                swipeOpenPosition["lastPosition"] = null
                swipeLayout.close(false)
            }

            buttonReport.setOnClickListener {
                val event = EventCommentHolderClick(
                    CommentHolderClickAction.REPORT,
                    data = data!!
                )

                e.onNext(event)
                swipeOpenPosition["lastPosition"] = null
                swipeLayout.close(false)
            }

            addReplies.setOnClickListener {
                val event = EventCommentHolderClick(
                    CommentHolderClickAction.REPLIES,
                    data = data!!
                )

                e.onNext(event)
                swipeOpenPosition["lastPosition"] = null
                swipeLayout.close(false)
            }
        }
    }

    /**
     * The first argument sets the delete button's visibility and the second sets the report
     * button's.
     */
    private fun buttonsVisible(delete: Int, report: Int) {
        buttonDelete.apply {
            visibility = delete
        }

        buttonReport.apply {
            visibility = report
        }
    }

}
