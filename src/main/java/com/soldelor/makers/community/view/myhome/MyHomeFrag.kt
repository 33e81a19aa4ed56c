/*
 * Shows a member's home page: a profile header, follower and following counts, and a three-column
 * grid of that member's feed. On view setup it asks MyHomePresenter for the follow counts, the
 * profile and the feed list, passing the "id" string from the fragment arguments. The overridden
 * view methods below are where those results are written into the layout. Clicks on the followers
 * and followings rows are sent as events on RxEventBus rather than handled here, and the presenter
 * is cleared both when the view is destroyed and on detach.
 */
package com.soldelor.makers.community.view.myhome

import android.graphics.Paint
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.soldelor.makers.common.eventbus.RxEventBus
import com.soldelor.makers.common.logs.i
import com.soldelor.makers.community.R
import com.soldelor.makers.community.utils.TextLineCheck
import com.soldelor.makers.community.view.base.BaseFragment
import com.soldelor.makers.community.view.myhome.adapter.MyHomeAdapter
import com.soldelor.makers.community.view.myhome.presenter.MyHomeContract
import com.soldelor.makers.community.view.myhome.presenter.MyHomePresenter
import com.soldelor.makers.data.common.getMemberImageURL
import com.soldelor.makers.data.events.EventFollowerFragmentCall
import com.soldelor.makers.data.events.EventFollowingFragmentCall
import com.soldelor.makers.data.source.feed.dto.FeedItem
import com.soldelor.makers.data.source.user.dto.UserProfile

import de.hdodenhof.circleimageview.CircleImageView

import eightbitlab.com.blurview.BlurView
import eightbitlab.com.blurview.RenderScriptBlur

class MyHomeFrag : BaseFragment<MyHomeContract.View, MyHomePresenter>(), MyHomeContract.View {

    /**
     * Throws if the fragment was built without arguments, so instances should come from
     * newInstance.
     */
    override fun getArgument(): Bundle
        = this.arguments!!


    companion object {
        /**
         * The bundle is expected to carry the member id under "id", which initView and the
         * follow-row clicks read.
         */
        fun newInstance(bundle: Bundle): MyHomeFrag = MyHomeFrag().apply { arguments = bundle }
    }


    override fun layoutResID(): Int = R.layout.c_fragment_my_home
    override fun bottomVisible(): Int = View.VISIBLE

    /**
     * Created with the fragment, so the same presenter instance lives across view recreations.
     */
    override var mPresenter = MyHomePresenter()

    /**
     * Null until initView runs; addItem dereferences it with !! and fails if called earlier.
     */
    var adapter : MyHomeAdapter? = null


    override fun initView(pSavedInstanceState: Bundle?) {
        val myHomeRecyclerView = view!!.findViewById<RecyclerView>(R.id.my_home_recycler)
        // Three columns per row for the feed thumbnails.
        myHomeRecyclerView.layoutManager = GridLayoutManager(context,3)
        adapter = MyHomeAdapter(context,"myHome")
        val myHomeRecycler = view!!.findViewById<RecyclerView>(R.id.my_home_recycler)
        myHomeRecycler.adapter = adapter

       // Three presenter requests are issued back to back; nothing here waits for one before
       // starting the next.
       mPresenter.getFollowCount()

        val userId = this.arguments!!.getString("id")
        mPresenter.initUserData(userId)

        val userFeedListId = this.arguments!!.getString("id")
        mPresenter.initUserFeedList(userFeedListId)


    }

    override fun onClick() {
        view!!.findViewById<ImageView>(R.id.my_home_back).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                i("clickTest", "clickTest")

               activity!!.onBackPressed()
            }
        })

        view!!.findViewById<LinearLayout>(R.id.my_home_followings_layout).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Hands navigation to whoever listens on the bus, tagging the event with this
                // page's member id.
                RxEventBus.send(EventFollowingFragmentCall(id = this@MyHomeFrag.arguments!!.getString("id")))
            }
        })

        view!!.findViewById<LinearLayout>(R.id.my_home_followers_layout).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                RxEventBus.send(EventFollowerFragmentCall(id = this@MyHomeFrag.arguments!!.getString("id")))

            }
        })

        // TouchConsumer returns true for every touch, so touches reaching this layout stop here
        // instead of passing to the parent.
        view!!.findViewById<RelativeLayout>(R.id.my_home_coord_layout).setOnTouchListener(TouchConsumer.instance)

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear runs from both onDestroyView and onDetach, so it is reached twice when the
        // fragment is removed and must be harmless the second time.
        mPresenter.clear()
    }

    override fun onDetach() {
        super.onDetach()
        mPresenter.clear()
    }

    override fun addItem(item: List<FeedItem>) {
        adapter!!.addItem(item)
    }



    override fun setView(user: UserProfile) {
        // A profile image counts as present only when mb_img is neither null nor empty; otherwise
        // the placeholder branch runs.
        if( user.mb_img != "" && user.mb_img != null ){
            view!!.findViewById<ImageView>(R.id.my_home_default_bg_img).visibility = View.INVISIBLE
            view!!.findViewById<TextView>(R.id.my_home_base_profile_text).visibility = View.INVISIBLE
            // The same member image fills both the round avatar and the background, which BlurView
            // then blurs at radius 25 using the coordinator layout as its source.
            com.bumptech.glide.Glide.with(context!!).load(getMemberImageURL(user.mb_img))
                    .into(view!!.findViewById<CircleImageView>(R.id.my_home_profile_image))
            com.bumptech.glide.Glide.with(context!!).load(getMemberImageURL(user.mb_img))
                    .into(view!!.findViewById<ImageView>(R.id.my_home_bg_img))
            view!!.findViewById<BlurView>(R.id.my_home_bg_dim)
                    .setupWith(view!!.findViewById<RelativeLayout>(R.id.my_home_coord_layout))
                    .setBlurAlgorithm(RenderScriptBlur(context))
                    .setBlurRadius(25f)

        } else {
            view!!.findViewById<ImageView>(R.id.my_home_default_bg_img).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.my_home_base_profile_text).visibility = View.VISIBLE
            // The placeholder shows the first character of mb_id, e.g. "k" for "kim01", and throws
            // if mb_id is null.
            view!!.findViewById<TextView>(R.id.my_home_base_profile_text).text = user.mb_id!!.substring(0,1)
            view!!.findViewById<CircleImageView>(R.id.my_home_profile_image).setImageResource(R.drawable.base_profile)
            // With no member image, the background falls back to the bundled profile_img, blurred
            // by Glide's BlurTransformation instead of BlurView.
            com.bumptech.glide.Glide.with(context!!).load(R.drawable.profile_img)
                    .apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(jp.wasabeef.glide.transformations.BlurTransformation(context)))
                    .into(view!!.findViewById<ImageView>(R.id.my_home_bg_img))
        }
        view!!.findViewById<TextView>(R.id.my_home_followers_nic_name_text)
                .text = user.mb_nick
        view!!.findViewById<TextView>(R.id.my_home_followers_name_text)
                .text = user.mb_id
        view!!.findViewById<TextView>(R.id.my_home_followers_info_text)
                .text = user.mb_profile

        view!!.findViewById<TextView>(R.id.my_home_followers_hash_tag_text)
                .text = user.mb_hash_tag

        // Runs after the hash tag text is set, because the line split measures that text.
        getHashTagSize()

    }

    override fun setFollowerCount(count: String) {
        // The safe call skips the update if the count view is missing from the layout.
        view!!.findViewById<TextView>(R.id.my_home_followers_count_text)?.text = count
    }

    override fun setFollowingCount(count: String) {
        view!!.findViewById<TextView>(R.id.my_home_followings_count_text)?.text = count
    }


    override fun showNoData() {
        view!!.findViewById<ImageView>(R.id.my_hoem_no_data_layout).apply {
            // Clickable while shown, so taps land on the empty-state overlay rather than on
            // anything under it.
            isClickable = true
            visibility = View.VISIBLE
        }
    }

    override fun hideNoData() {
        view!!.findViewById<ImageView>(R.id.my_hoem_no_data_layout).apply {
            // Gone and non-clickable, so it neither takes space nor intercepts taps.
            isClickable = false
            visibility = View.GONE
        }
    }

    fun getHashTagSize(){
        // The Paint copies the TextView's text size, so TextLineCheck measures words as the view
        // would draw them.
        val textPaint = Paint()
        view!!.findViewById<TextView>(R.id.my_home_followers_hash_tag_text).textSize.also { textPaint.textSize = it }

        val tll = TextLineCheck()

        // Splits the hash tags into chunks that fit the view's current width, and the number of
        // chunks is taken as the line count.
        val words = tll.splitWordsIntoStringsThatFit(
                view!!.findViewById<TextView>(R.id.my_home_followers_hash_tag_text).text.toString(),
                view!!.findViewById<TextView>(R.id.my_home_followers_hash_tag_text).width,
                textPaint)

        // collapse the hash tags once they need more than two lines
        if(words.size > 2){
            hashTagReadMore(words)
        }
    }

    private fun hashTagReadMore(list : List<String>){
        // Needs at least five characters across the first two chunks, since five are subtracted
        // below; e.g. chunks of 3 and 1 characters return early.
        if(list[0].length + list[1].length < 5 ){
            return
        }
        // The collapsed length is the first two chunks minus five, e.g. chunks of 20 and 14
        // characters give 29, and both labels use transparent_black_percent_60.
        com.devs.readmoreoption.ReadMoreOption.Builder(context)
                .textLength(list[0].length + list[1].length - 5, 2)
                .moreLabel("  more")
                .lessLabel("  less")
                .moreLabelColor(context!!.resources.getColor(R.color.transparent_black_percent_60))

                .lessLabelColor(context!!.resources.getColor(R.color.transparent_black_percent_60))
                .build()!!.addReadMoreTo(view!!.findViewById<TextView>(R.id.my_home_followers_hash_tag_text),
                        view!!.findViewById<TextView>(R.id.my_home_followers_hash_tag_text).text)


    }
}
