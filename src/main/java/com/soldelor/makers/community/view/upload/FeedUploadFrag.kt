/*
 * Screen for writing a post with a title, content, hashtags and one image, used both for new posts
 * and for editing design, shop or general posts. Pressing done runs checks in uploadGallery and
 * then sends an EventUploadDialogFragmentCall over RxEventBus to ask for confirmation. When the
 * confirmation comes back as uploadOkCall, the same checks run again with isUpload true, and the
 * field values go to the presenter's upload. The presenter receives the argument bundle in
 * initView and reads the screen through the getters and getArgument. It is cleared in
 * onDestroyView.
 */
package com.soldelor.makers.community.view.upload

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.request.RequestOptions
import com.soldelor.makers.common.eventbus.RxEventBus
import com.soldelor.makers.community.R
import com.soldelor.makers.community.utils.AutoHashTag
import com.soldelor.makers.community.utils.FillSpaceQwe02
import com.soldelor.makers.community.view.base.BaseFragment
import com.soldelor.makers.community.view.upload.presenter.FeedUploadContract
import com.soldelor.makers.community.view.upload.presenter.FeedUploadPresenter
import com.soldelor.makers.data.UserInfo
import com.soldelor.makers.data.common.getDesginImageURL
import com.soldelor.makers.data.common.getFeedImageURL
import com.soldelor.makers.data.common.getProductImageURL
import com.soldelor.makers.data.common.makeHashTag
import com.soldelor.makers.data.events.EventFeedConfirmFragmentCall
import com.soldelor.makers.data.events.EventFeedUploadOkCall
import com.soldelor.makers.data.events.EventUploadDialogFragmentCall

/**
 * 업로드 버튼을 클릭했을 때 글 입력하는 화면입니다.
 */
class FeedUploadFrag  :  BaseFragment<FeedUploadContract.View, FeedUploadPresenter>(),
    FeedUploadContract.View{

    override fun uploadOkCall(event: EventFeedUploadOkCall) {
        // Reruns all checks before uploading, so field text is read again at confirm time rather
        // than reused from the first press.
        uploadGallery(true)
    }

    override var mPresenter = FeedUploadPresenter()

    override fun layoutResID(): Int {
        return R.layout.c_fragment_feed_upload
    }

    override fun initView(savedInstanceState: Bundle?) {
        val bundle = arguments
        // Arguments must be set, as newInstance does; the presenter gets the whole bundle.
        mPresenter.initViews(bundle!!)

        val tagEditText = view!!.findViewById<EditText>(R.id.upload_hashTag)
        // The helper is attached to the tag field and not kept in a field.
        AutoHashTag(tagEditText)
    }

    override fun onClick() {
        view!!.findViewById<TextView>(R.id.upload_done).setOnClickListener {
            // false means only validate and ask for confirmation; the real upload waits for
            // uploadOkCall.
            uploadGallery(false)
        }

        //뒤로가기 (작성 중단)
        view!!.findViewById<ImageView>(R.id.ic_back).setOnClickListener {
            this.activity!!.onBackPressed()
        }
    }

    // -------------------------------------------------
    // 글 업로드 공통 함수 (일반게시글, 디자인사진, 쇼핑사진)
    // -------------------------------------------------
    private fun uploadGallery(isUpload : Boolean) {
        val userID=UserInfo.userID //유저 아이디
        // The "category" argument must be present, or the non-null assertion throws before any
        // check runs.
        val category = arguments!!.getString("category")!! //카테고리

        val subject = view!!.findViewById<EditText>(R.id.upload_title).text.toString()   //타이틀
        val content = view!!.findViewById<EditText>(R.id.upload_content).text.toString() //내용
        val hashTag = view!!.findViewById<EditText>(R.id.upload_hashTag).text.toString() //태그

        // [예외] 비로그인
        if (userID.isNullOrEmpty()) {
            showToast("로그인을 해주세요")
            return
        }

        // [예외] 필수체크 - 제목 / 내용 / 해시태그 중 하나라도 누락하면 안됨.
        if(subject.trim().isEmpty() || content.trim().isEmpty() || hashTag.trim().isEmpty()){
            RxEventBus.send(EventFeedConfirmFragmentCall(call = true, dialogName = R.string.upload_all_check))
            return
        }

        if(isUpload) {
            mPresenter.upload(userID, category, subject, content, hashTag)

        }else {
            // 업로드 확인 다이얼로그 호출
            val bundle = Bundle().apply {
                // A missing "isEdit" key reads as false, which makes this a new post.
                val editFlag = arguments!!.getBoolean("isEdit")
                putBoolean("isEdit", editFlag)  // 수정하기인 경우 true 를 전달함.
            }

            RxEventBus.send(EventUploadDialogFragmentCall(bundle = bundle))

        }
    }
    override fun setImageFile() {
        val list = arguments!!.getStringArrayList("photoUri")

        // Only the first "photoUri" entry is shown; an empty string skips loading and leaves the
        // image view as it was.
        val path = list!![0]
        if(path.length > 0) {
            //image set
            com.bumptech.glide.Glide.with(context!!)
                .load(path)
                .apply(RequestOptions.bitmapTransform(FillSpaceQwe02()))
                .into(view!!.findViewById<ImageView>(R.id.upload_img))
        }
    }

    /**
     *  수정계정 > 디자인 사진
     */
    override fun setDesignIsEdit(
        imgUrl: String
        , subject: String
        , content: String
        , hashTag: String
    ) {

        // Design images are loaded without the FillSpaceQwe02 transform, unlike new images and
        // shop images.
        com.bumptech.glide.Glide.with(context!!)
            .load(getDesginImageURL(imgUrl))
            .into(view!!.findViewById<ImageView>(R.id.upload_img))

        view!!.findViewById<EditText>(R.id.upload_title).setText(subject)
        view!!.findViewById<EditText>(R.id.upload_content).setText(content)
        // The stored tag string goes through makeHashTag before it is shown in the tag field.
        view!!.findViewById<EditText>(R.id.upload_hashTag).setText(makeHashTag(hashTag))
    }

    /**
     *  수정계정 > 쇼핑 사진
     */
    override fun setShopIsEdit(
        imgUrl: String
        , subject: String
        , content: String
        , hashTag: String
    ) {
        // Shop images use the same FillSpaceQwe02 transform as newly picked images.
        com.bumptech.glide.Glide.with(context!!)
            .load(getProductImageURL(imgUrl))
            .apply(RequestOptions.bitmapTransform(FillSpaceQwe02()))
            .into(view!!.findViewById<ImageView>(R.id.upload_img))

        view!!.findViewById<EditText>(R.id.upload_title).setText(subject)
        view!!.findViewById<EditText>(R.id.upload_content).setText(content)
        view!!.findViewById<EditText>(R.id.upload_hashTag).setText(makeHashTag(hashTag))
    }

    /**
     * 수정계정 > 일반 게시글 화면
     */
    override fun setGalleryIsEdit(
        imgUrl: String
        , subject: String
        , content: String
        , hashTag: String
    ) {
        // General post images get their URL from getFeedImageURL and no transform.
        com.bumptech.glide.Glide.with(context!!)
            .load(getFeedImageURL(imgUrl))
            .into(view!!.findViewById<ImageView>(R.id.upload_img))

        view!!.findViewById<EditText>(R.id.upload_title).setText(subject)
        view!!.findViewById<EditText>(R.id.upload_content).setText(content)
        view!!.findViewById<EditText>(R.id.upload_hashTag).setText(makeHashTag(hashTag))
    }


    override fun getSubject(): String {
        // The getters read the live field text on every call, so the presenter always sees the
        // current edits.
        return view!!.findViewById<EditText>(R.id.upload_title).text.toString()
    }

    override fun getContent(): String {
        return view!!.findViewById<EditText>(R.id.upload_content).text.toString()
    }

    override fun getHashTag(): String {
        return view!!.findViewById<EditText>(R.id.upload_hashTag).text.toString()
    }

    override fun fragmentClear() {
        // pop the whole back stack (flag 1: inclusive)
        fragmentManager!!.popBackStack(null, 1)
    }

    override fun bottomVisible(): Int {
        // Hides the bottom area while this screen is open.
        return View.GONE
    }

    override fun showToast(msg: String) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }

    override fun getViewContext(): Context {
        return context!!
    }



    override fun onDestroyView() {
        super.onDestroyView()

        // The presenter is cleared after the base view teardown, each time the view is destroyed.
        mPresenter.clear()
    }

    override fun getArgument(): Bundle {
        // Relies on newInstance having set the arguments; without them this throws.
        return arguments!!
    }

    companion object {

        fun newInstance(bundle : Bundle) : FeedUploadFrag =
            FeedUploadFrag().apply {
                arguments = bundle
            }
    }
}
