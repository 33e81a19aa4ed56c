/*
 * Shows one feed post in detail. The presenter is created with the fragment and loads the post by
 * the "fd_id" argument. It then calls back this view to fill in the author, title, hashtags, body,
 * and like and comment counts, plus either a single design or shop image or a paged image gallery.
 * Taps are forwarded to the presenter, while both search buttons use shared listener objects that
 * post an event instead. Scrolling fades a top bar in and out, and hashtags or body text longer
 * than two measured lines are collapsed behind a more/less label.
 */
package com.soldelor.makers.community.view.feedDetail

import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.support.v4.view.ViewPager
import android.support.v4.widget.NestedScrollView
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout

import com.devs.readmoreoption.ReadMoreOption
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.soldelor.makers.community.R
import com.soldelor.makers.community.utils.FillSpaceQwe02
import com.soldelor.makers.community.utils.TextLineCheck
import com.soldelor.makers.community.view.base.BaseFragment
import com.soldelor.makers.community.view.feedDetail.adapter.FeedDeatailPageAdapter
import com.soldelor.makers.community.view.feedDetail.adapter.FeedDetailRecyclerAdapter
import com.soldelor.makers.community.view.feedDetail.presenter.FeedDetailContract
import com.soldelor.makers.community.view.feedDetail.presenter.FeedDetailPresenter
import com.soldelor.makers.data.common.getDesginImageURL
import com.soldelor.makers.data.common.getMemberImageURL
import com.soldelor.makers.data.common.getProductImageURL
import com.soldelor.makers.data.common.makeHashTag
import com.soldelor.makers.data.source.feed.dto.FeedDetail
import com.soldelor.makers.data.source.feed.dto.FeedItem

import kotlinx.android.synthetic.main.c_fragment_feed_detail.*

import java.util.ArrayList

class FeedDetailFrag : BaseFragment<FeedDetailContract.View, FeedDetailPresenter>(), ViewPager.OnPageChangeListener , FeedDetailContract.View {

    /**
     * Null until setGalleryView creates it, and a new one is created on each such call; design and
     * shop posts never create it.
     */
    private var pageAdapter: FeedDeatailPageAdapter? = null
    /**
     * Horizontal list adapter filled through addItem, which dereferences it with !!, so initView
     * must have run before the presenter adds items.
     */
    var adapter : FeedDetailRecyclerAdapter? = null
    override var mPresenter = FeedDetailPresenter()

    /**
     * Pixel bounds for the design image height, read from dimensions in initView and 0 before
     * that; setDesignView clamps into this range.
     */
    private var minFeedHeight = 0
    private var maxFeedHeight = 0
    private var userHomeBannerImageOption : RequestOptions = RequestOptions()
    /**
     * Returning true from onLoadFailed tells Glide the failure is handled, so the default image
     * set by showBaseProfile is kept. Returning false from onResourceReady lets Glide put the
     * loaded drawable into the view, after which the initial-letter text is hidden.
     */
    private val userProfileListener = object : RequestListener<Drawable> {
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
            showBaseProfile()
            return true
        }

        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?,
            dataSource: DataSource?, isFirstResource: Boolean): Boolean {
            hideBaseProfile()
            return false
        }
    }

    companion object {
        /**
         * initView reads the "fd_id" string from this bundle, and getArgument requires the bundle
         * to be present.
         */
        fun newInstance(bundle : Bundle) : FeedDetailFrag {
            val f = FeedDetailFrag()
            f.arguments = bundle
            return f
        }
    }

    override fun layoutResID(): Int = R.layout.c_fragment_feed_detail

    override fun getArgument(): Bundle {
        // Throws if the fragment was created without arguments, so instances are expected to come
        // from newInstance.
        return arguments!!
    }

    override fun initView(bundle: Bundle?) {
        // Read before the presenter is started, so the bounds are already set by the time any view
        // callback can use them.
        this.minFeedHeight = resources.getDimensionPixelOffset(R.dimen.min_feed_height)
        this.maxFeedHeight = resources.getDimensionPixelOffset(R.dimen.max_feed_height)
        feed_detail_recycler.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // Created before the presenter is started because addItem dereferences it with !!.
        adapter = FeedDetailRecyclerAdapter(context)
        feed_detail_recycler.adapter = adapter
        mPresenter.initView()

        // Null when the bundle has no "fd_id" entry; the value is passed to the presenter
        // unchanged.
        val feedDetailId = arguments!!.getString("fd_id")
        mPresenter.initData(feedDetailId)
        appBarScrollEvent()
    }

    override fun addItem(item : ArrayList<FeedItem>) {
        adapter!!.addItem(item)
    }

    override fun getViewActivity(): AppCompatActivity {
        return activity!! as AppCompatActivity
    }

    /**
     * Several views share an action: both back buttons call onBackPressed, the profile image and
     * center layout both open the user home page, and the next arrow and bottom text both go to
     * the next page.
     */
    override fun onClick() {
        feed_detail_back.setOnClickListener(View.OnClickListener {
            activity!!.onBackPressed()
        })

        feed_detail_scroll_top_back_button.setOnClickListener(View.OnClickListener {
            activity!!.onBackPressed()
        })

        feed_detail_profile_image.setOnClickListener(View.OnClickListener {
            mPresenter.showUserHomePage()
        })

        feed_detail_profile_follow_text.setOnClickListener(View.OnClickListener {
            mPresenter.callFollow()
        })

        feed_detail_like_ic_img.setOnClickListener(View.OnClickListener {
            mPresenter.callLike()
        })

        feed_detail_comment_ic_img.setOnClickListener(View.OnClickListener {
            mPresenter.showCommentPage()
        })

        feed_detail_profile_more_button.setOnClickListener(View.OnClickListener{
            mPresenter.showFeedMorePage()
        })

        feed_detail_center_layout.setOnClickListener(View.OnClickListener {
            mPresenter.showUserHomePage()
        })

        feed_detail_share_ic_img.setOnClickListener(View.OnClickListener {
            mPresenter.shareContent()
        })

        feed_detail_bottom_next.setOnClickListener(View.OnClickListener {
            mPresenter.showNextPage()
        })

        feed_detail_bottom_text.setOnClickListener(View.OnClickListener {
            mPresenter.showNextPage()
        })

        // The two search buttons use singleton listener objects that post a search event rather
        // than calling the presenter.
        feed_detail_scroll_top_find.setOnClickListener(ScrollTopSearchClickListener)

        feed_detail_find.setOnClickListener(FindClickListener)
    }

    /**
     * Returns early without a context, since the Glide calls below need one.
     */
    override fun setCommonView(data : FeedDetail) {
        if (this.context == null) {
            return
        }

        // Only the first character of the nickname is shown, as a text placeholder beside the
        // profile image until userProfileListener hides it after a successful load.
        feed_detail_profile_text.text = data.mb_nick!!.substring(0, 1)

        Glide.with(context!!).load(getMemberImageURL(data.mb_img))
            .listener(userProfileListener)
            .into(feed_detail_profile_image)

        // The same member image is also loaded into the center banner, sized to the banner
        // dimensions and center-cropped by getUserHomeBannerImageOption.
        Glide.with(context!!).load(getMemberImageURL(data.mb_img))
            .apply(getUserHomeBannerImageOption())
            .into(feed_detail_center_design_img)

        feed_detail_product_name.text = data.fd_subject
        feed_detail_scroll_top_text.text = data.fd_subject
        feed_detail_profile_name_text.text = data.mb_nick

        feed_detail_center_made_name_text.text = data.mb_nick

        feed_detail_hash_tag.text = makeHashTag(data.fd_hash_tag)
        feed_detail_content.text  = data.fd_content

        // All four like and comment fields are dereferenced with !!, so each must be non-null in
        // the data.
        setLikeView(data.is_like!!, data.lk_cnt!!)
        setCommentView(data.is_comment!!, data.comment_cnt!!)

        mPresenter.initUserFeedList(data.mb_id!!)
        // The two measurements run last because they read the text just set into the hashtag and
        // content views.
        getHashTagSize()
        getContentTextSize()
    }

    override fun setFollowVisible(visibility : Int) {
        feed_detail_profile_follow_text.visibility = visibility
    }

    /**
     * The follow state uses orange text, while setFollowingText switches the same view to
     * translucent black.
     */
    override fun setFollowText() {
        feed_detail_profile_follow_text.text = resources.getString(R.string.follow)
        feed_detail_profile_follow_text.setTextColor(resources.getColor(R.color.bright_orange))
    }

    override fun setFollowingText() {
        feed_detail_profile_follow_text.text = resources.getString(R.string.following)
        feed_detail_profile_follow_text.setTextColor(resources.getColor(R.color.transparent_black_percent_80))
    }

    /**
     * Loads the design image as a bitmap so that its pixel size is known, then sizes the image
     * view to the screen width while keeping the image's aspect ratio.
     */
    override fun setDesignView(url : String) {
        Glide.with(this).asBitmap().load(getDesginImageURL(url))
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    if (resource != null) {
                        feed_detail_product_img.setImageBitmap(resource)

                        val screenWidth = resources.displayMetrics.widthPixels
                        // Height scales with the aspect ratio: a 1080 px wide screen and an
                        // 800x600 image give 1080*600/800 = 810 px.
                        val height = (screenWidth.toFloat() * resource.height / resource.width).toInt()
                        val layoutParams = feed_detail_product_img.layoutParams
                        // The result is clamped to minFeedHeight..maxFeedHeight; if max were below
                        // min, min would win because Math.max is applied last.
                        layoutParams.height =
                            Math.max(Math.min(height, this@FeedDetailFrag.maxFeedHeight), this@FeedDetailFrag.minFeedHeight)
                        feed_detail_product_img.layoutParams = layoutParams
                    }
                }
            })

        // These lines run right away, before the bitmap arrives. Design and shop posts show the
        // single image and bottom bar and hide the pager, and setGalleryView reverses this.
        feed_detail_product_img.visibility = View.VISIBLE
        feed_detail_bottom_layout.visibility = View.VISIBLE
        viewPage.visibility = View.GONE

        // The bottom bar label differs by post type: the product text here, and the buy text in
        // setShopView.
        feed_detail_bottom_text.text = resources.getString(R.string.community_main_product_text)
    }

    override fun setShopView(url: String) {
        // Unlike setDesignView, the image is passed through FillSpaceQwe02 and put straight into
        // the view, without recalculating its height.
        Glide.with(context!!).asBitmap()
            .load(getProductImageURL(url))
            .apply(RequestOptions.bitmapTransform(FillSpaceQwe02()))
            .into(feed_detail_product_img)

        feed_detail_product_img.visibility = View.VISIBLE
        feed_detail_bottom_layout.visibility = View.VISIBLE
        viewPage.visibility = View.GONE
        feed_detail_bottom_text.text = resources.getString(R.string.buy)
    }

    override fun setGalleryView(data: List<String>) {
        if (this.context == null) {
            return
        }

        // A new page adapter is created and this fragment is registered as page listener, then the
        // progress bar maximum is set to the image count.
        initViewPager()
        initProgress(data.size)

        pageAdapter?.addView(data)
        pageAdapter?.notifyDataSetChanged()

        // Progress counts from 1, so with three images the bar starts at 1 of 3; onPageSelected
        // keeps it in step.
        feed_detail_img_progress.progress = 1

        feed_detail_bottom_layout.visibility = View.GONE
        feed_detail_product_img.visibility = View.GONE
    }

    override fun setVisibleMoreButton(visibility: Int) {
        feed_detail_profile_more_button.visibility = visibility
    }

    /**
     * Always reports GONE, whatever the bottom layout currently shows.
     */
    override fun bottomVisible(): Int {
        return View.GONE
    }

    private fun setCommentView(isComment: String, count: String) {
        // Only the exact string "Y" selects the highlighted icon, and any other value shows the
        // normal one; the count is displayed as the string it arrives as.
        when(isComment) {
            "Y" -> feed_detail_comment_ic_img.setImageResource(R.drawable.profile_ic_comment_sel)
            else -> feed_detail_comment_ic_img.setImageResource(R.drawable.profile_ic_comment)
        }

        feed_detail_comment_total_text.text = count
    }

    private fun setLikeView(isLike: String, count: String) {
        // As in setCommentView, only "Y" shows the post as liked.
        when(isLike) {
            "Y" -> feed_detail_like_ic_img.setImageResource(R.drawable.profile_ic_like_sel)
            else -> feed_detail_like_ic_img.setImageResource(R.drawable.profile_ic_like_nor)
        }

        feed_detail_like_total_text.text = count
    }

    override fun getCurrentImagePosition(): Int {
        // Zero-based index of the gallery page on screen.
        return viewPage.currentItem
    }

    override fun onBack() {
        // The back press runs 100 ms later, and is skipped if the fragment is no longer attached
        // at that time.
        Handler().postDelayed({
            activity?.onBackPressed()
        }, 100)
    }

    override fun onDetach() {
        super.onDetach()
        // The presenter is cleared here, when the fragment leaves its activity, and not when the
        // view is destroyed.
        mPresenter.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The pager belongs to the view being destroyed, so the listener pointing back at this
        // fragment is removed along with it.
        viewPage.clearOnPageChangeListeners()
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        // Pages are zero-based while the bar counts from 1, so the second page (position 1) sets
        // progress to 2.
        feed_detail_img_progress.progress = position + 1
    }

    /**
     * 홈 배너 크기에 맞춘 이미지 옵션을 반환한다.
     */
    private fun getUserHomeBannerImageOption() : RequestOptions {
        // apply configures and returns the same userHomeBannerImageOption instance on every call
        // rather than a new one.
        return userHomeBannerImageOption.apply {
            this.override(resources.getDimensionPixelSize(R.dimen.home_banner_width),
                resources.getDimensionPixelSize(R.dimen.home_banner_height))
            this.centerCrop()
        }
    }

    private fun initViewPager() {
        // Needs a context; setGalleryView has already returned when the context is null.
        pageAdapter = FeedDeatailPageAdapter(context!!, layoutInflater)

        viewPage.setAdapter(pageAdapter)
        viewPage.addOnPageChangeListener(this)
    }

    private fun initProgress(max: Int) {
        feed_detail_img_progress.max = max
    }

    private fun showBaseProfile() {
        // Shows the bundled default image when Glide fails to load the member image.
        feed_detail_profile_image.setImageResource(R.drawable.base_profile)
        feed_detail_profile_image.visibility = View.VISIBLE
    }

    private fun hideBaseProfile() {
        // Only the initial-letter text is hidden; the image view keeps the loaded drawable.
        feed_detail_profile_text.visibility = View.GONE
    }

    /**
     * Shows the top bar whenever the nested scroll view is away from the top and fades it out
     * again at scrollY 0. Both animations are loaded once and reused for every scroll event.
     */
    fun appBarScrollEvent() {
        val animationFadeIn = AnimationUtils.loadAnimation(context, R.anim.c_fade_in)
        val animationFadeOut : Animation = AnimationUtils.loadAnimation(context, R.anim.c_fade_out)

        feed_detail_scroll_view.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {

            override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                if(scrollY > 0) {
                    // View.animation holds the animation last started, so while the fade-in is
                    // still attached, further scroll events return early instead of restarting it.
                    if(animationFadeIn == view!!.findViewById<RelativeLayout>(R.id.feed_detail_scroll_top_layout)?.animation) return

                    view!!.findViewById<RelativeLayout>(R.id.feed_detail_scroll_top_layout)?.visibility = View.VISIBLE
                    view!!.findViewById<RelativeLayout>(R.id.feed_detail_scroll_top_layout)?.startAnimation(animationFadeIn)
                } else {
                    // At the top, the fade-out is skipped if it is already attached or if the bar
                    // is INVISIBLE; visibility itself is not changed in this branch.
                    if(animationFadeOut == view!!.findViewById<RelativeLayout>(R.id.feed_detail_scroll_top_layout)?.animation) return
                    if(view!!.findViewById<RelativeLayout>(R.id.feed_detail_scroll_top_layout)?.visibility == View.INVISIBLE) return

                    view!!.findViewById<RelativeLayout>(R.id.feed_detail_scroll_top_layout)?.startAnimation(animationFadeOut)
                }
            }
        })
    }

    /**
     * 컨텐츠의 글자 수가 더보기 처리가 필요한지 여부를 확인.
     *
     * Desciption
     * 글자의 크기를 활용해서 내용 전체를 텍스트 뷰 사이즈에 따라서 자른다.
     */
    fun getHashTagSize() {
        // The Paint copies only the view's text size, so the line split does not account for
        // typeface or letter spacing.
        val p = Paint()
            .apply {
                textSize = feed_detail_hash_tag.textSize
            }

        // The text is split using the constant 921f, and only a result of more than two lines adds
        // the read-more label.
        val strLines = TextLineCheck().splitWordsIntoStringsThatFit(feed_detail_hash_tag.text.toString(), 921f, p)

        if(strLines.size > 2) {
            hashTagReadMore(strLines)
        }
    }

    private fun getContentTextSize() {
        val p = Paint()
            .apply {
                textSize = feed_detail_content.textSize
            }

        // Same measurement as getHashTagSize, applied to the body text; the list is cleared
        // afterwards.
        val strLines = TextLineCheck().splitWordsIntoStringsThatFit(feed_detail_content.text.toString(), 921f, p)

        if(strLines.size > 2) {
            contentReadMore(strLines)
        }

        strLines.clear()
    }

    private fun hashTagReadMore(lines : List<String>){

        // Total characters in the first two lines; below 5 the method returns, so startIndex
        // cannot go negative.
        val length = lines[0].length + lines[1].length
        if(length < 5) return

        // The collapsed length is five characters short of two full lines, so lines of 40 and 38
        // characters give 73.
        val startIndex = lines[0].length + lines[1].length - 5

        // ReadMoreOption replaces the view's text with the shortened text plus the "more" label,
        // which toggles to "less".
        ReadMoreOption.Builder(context)
            .textLength(startIndex, 2)
            .moreLabel("  more")
            .lessLabel("  less")
            .moreLabelColor(context!!.resources.getColor(R.color.transparent_black_percent_60))
            .lessLabelColor(context!!.resources.getColor(R.color.transparent_black_percent_60))
            .build()!!
            .addReadMoreTo(feed_detail_hash_tag,feed_detail_hash_tag.text)
    }

    private fun contentReadMore(lines : List<String>){

        // Same as hashTagReadMore but for the content view: two 30-character lines collapse to 55
        // characters.
        val length = lines[0].length + lines[1].length
        if(length < 5) return

        val startIndex = lines[0].length + lines[1].length - 5

        ReadMoreOption.Builder(context)
            .textLength(startIndex, 2)
            .moreLabel("  more")
            .lessLabel("  less")
            .moreLabelColor(context!!.resources.getColor(R.color.transparent_black_percent_60))
            .lessLabelColor(context!!.resources.getColor(R.color.transparent_black_percent_60))
            .build()!!
            .addReadMoreTo(feed_detail_content, feed_detail_content.text)
    }
}
