/*
 * Binds one people search result row: the nickname with the keyword highlighted, the feed count,
 * and a profile image loaded by Glide. The holder acts as its own Glide request listener. On
 * success it clears the text overlay, and on failure it shows the default image with the
 * nickname's first character. Clicks on the row area are exposed as an Observable that emits
 * whichever data was bound most recently.
 */
package com.soldelor.makers.community.view.search.result.people.adapter.viewholder

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.soldelor.makers.community.R
import com.soldelor.makers.community.utils.SpannableUtil
import com.soldelor.makers.data.common.getMemberImageURL
import com.soldelor.makers.data.source.search.dto.PeopleSearchData

import de.hdodenhof.circleimageview.CircleImageView

class PeopleViewHolder(itemView: View, val context: Context) : RecyclerView.ViewHolder(itemView), RequestListener<Drawable> {

    private val requestOption = RequestOptions()
    /**
     * Set by bind, and read by the load listeners and the click emitter, so bind must run before
     * either of them fires.
     */
    private lateinit var data: PeopleSearchData
    val profileImg = itemView.findViewById<CircleImageView>(R.id.search_result_people_profile_img)
    val profileText = itemView.findViewById<TextView>(R.id.profile_text)
    val nickname = itemView.findViewById<TextView>(R.id.search_result_people_name_text)
    val count =  itemView.findViewById<TextView>(R.id.search_result_people_total_feed_button)
    val peopleArea = itemView.findViewById<RelativeLayout>(R.id.people)

    init {
        // The default profile drawable is shown while each image loads.
        requestOption.placeholder(R.drawable.base_profile)
    }

    private fun bindProfile(){
        Glide.with(context)
                .load(data.mb_img.getMemberImageURL())
                .apply(requestOption)
                .listener(this)
                .into(profileImg)
    }

    fun bind(data: PeopleSearchData,keyword : String ) {
        this.data = data
        // mb_nick must be non-null here and in onLoadFailed.
        nickname.text = SpannableUtil().getHighlighting(data.mb_nick!!, keyword,context.resources.getColor(R.color.bright_orange))
        count.text = data.count_feed
        bindProfile()
    }

    override fun onResourceReady(
        resource: Drawable?,
        model: Any?,
        target: Target<Drawable>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        // Clears the initial letter that onLoadFailed may have left from an earlier bind of this
        // recycled holder. Returning false lets Glide place the drawable into profileImg.
        profileText.text = ""
        return false
    }

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>?,
        isFirstResource: Boolean
    ): Boolean {
        profileImg.setImageResource(R.drawable.base_profile)
        // Shows the nickname's first character over the default image, for example "M" for
        // "Maker".
        profileText.text = data.mb_nick!!.substring(0,1)
        return false
    }

    fun getClickObserver() : Observable<PeopleSearchData> {
        // Each subscription installs a new click listener on peopleArea that replaces any earlier
        // one. The stream never completes, and it emits the holder's current data at the moment of
        // the click.
        return Observable.create(ObservableOnSubscribe<PeopleSearchData> { emitter ->
            peopleArea.setOnClickListener {
                emitter.onNext(data)
            }
        })
    }
}
