/*
 * Shows the images of one device folder in a four-column grid, a pager of the images picked so
 * far, and a camera entry point that leads to the upload screen. initView gives the presenter a
 * context, builds the grid from the "folderUri" argument, builds the pager adapter and waits for
 * the first pre-draw to size the sliding wrapper. The presenter calls addImageFile and
 * removeImageFile through the view contract to keep the pager in step with the selection, and
 * getSelectImageFileList exposes the pager adapter's list. callCamera creates a file through the
 * presenter and launches the camera. onActivityResult then either opens FeedUploadFrag with that
 * file or deletes it. initViewPager must run before any pager method, because they dereference
 * pagerAdapter with !!.
 */
package com.soldelor.makers.community.view.createFeed.createFeedGallery

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import com.soldelor.makers.community.R
import com.soldelor.makers.community.utils.PxToDp
import com.soldelor.makers.community.utils.dpToPx
import com.soldelor.makers.community.utils.replaceToBack
import com.soldelor.makers.community.view.base.BaseFragment
import com.soldelor.makers.community.view.createFeed.createFeedGallery.adapter.GalleryPagerAdapter
import com.soldelor.makers.community.view.createFeed.createFeedGallery.adapter.GalleryRecyclerAdapter
import com.soldelor.makers.community.view.createFeed.createFeedGallery.presenter.CreateFeedGalleryContract
import com.soldelor.makers.community.view.createFeed.createFeedGallery.presenter.CreateFeedGalleryPresenter
import com.soldelor.makers.community.view.upload.FeedUploadFrag
import com.soldelor.makers.data.events.EventCreateFeedGalleryCallCamera
import com.soldelor.makers.data.events.EventCreateFeedGalleryRefreshBind
import kotlinx.android.synthetic.main.c_fragment_create_feed_gallery.*
import java.io.File
import java.io.IOException

class CreateFeedGalleryFrag : BaseFragment<CreateFeedGalleryContract.View, CreateFeedGalleryPresenter>(), ViewTreeObserver.OnPreDrawListener, CreateFeedGalleryContract.View {
    /**
     * Request code that onActivityResult compares against to recognise the camera result.
     */
    var REQUEST_IMAGE_CAPTURE = 500 // 사진을 식별할 때 사용할 임의의 정수
    /**
     * Set by callCamera before the camera starts and read by onActivityResult when it returns.
     */
    private var photoFile: File? = null

    var adapter: GalleryRecyclerAdapter? = null

    override var mPresenter: CreateFeedGalleryPresenter = CreateFeedGalleryPresenter()

    companion object {
        // The bundle must hold "folderUri", because initRecyclerView reads the arguments with !!.
        fun newInstance(bundle: Bundle): CreateFeedGalleryFrag {
            val frag = CreateFeedGalleryFrag()
            frag.arguments = bundle
            return frag
        }

    }

    override fun layoutResID(): Int {
        return R.layout.c_fragment_create_feed_gallery
    }

    override fun initView(savedInstanceState: Bundle?) {

        mPresenter.mContext = context

        initRecyclerView()
        initViewPager()

        sldWrapperUp_gallery.viewTreeObserver.addOnPreDrawListener(this@CreateFeedGalleryFrag)
    }

    /**
     * Runs once: the listener removes itself before resizing. It returns false to cancel this draw
     * pass so the next frame uses the new size.
     */
    override fun onPreDraw(): Boolean {
        with(sldWrapperUp_gallery) {
            viewTreeObserver.removeOnPreDrawListener(this@CreateFeedGalleryFrag)
            // Root height minus 360dp; for example, a 1920px root at density 3 gives 1920 - 1080 =
            // 840px.
            minimumHeight = view!!.height - this@CreateFeedGalleryFrag.dpToPx(360f)
            topSlide()
            duration = (100).toLong()
        }
        return false
    }

    /**
     * Setting currentItem to count points one past the last page, and ViewPager clamps it to the
     * last page. The centre placeholder returns once the last image is removed.
     */
    override fun removeImageFile(path: String) {
        pagerAdapter?.removeView(viewPager, path)
        pagerAdapter?.notifyDataSetChanged()
        viewPager.currentItem = pagerAdapter!!.count

        if (pagerAdapter!!.count <= 0) {
            create_feed_gallery_center_layout.visibility = View.VISIBLE
        }
    }

    /**
     * The placeholder is hidden on the first add, and the pager jumps to the newly appended last
     * page.
     */
    override fun addImageFile(path: String) {
        if (create_feed_gallery_center_layout.visibility == View.VISIBLE) {
            create_feed_gallery_center_layout.visibility = View.GONE
        }

        pagerAdapter?.apply {
            addView(path)
            notifyDataSetChanged()
        }
        viewPager.currentItem = pagerAdapter!!.count
    }

    /**
     * Slides the wrapper down only when its y position converts to exactly 0dp.
     */
    override fun initScrollPostion() {
        // 스크롤 위치 초기화 처리
        if (PxToDp(sldWrapperUp_gallery.y) == 0f) sldWrapperUp_gallery.bottomSlide()
    }

    override fun onClick() {
    }

    override fun showLimitPopup() {
    }

    /*갤러리 리사이클러 뷰 관련*/
    override fun initRecyclerView() {
        val recyclerView = view!!.findViewById<RecyclerView>(R.id.create_feed_gallery_gellery_recycler)

        val gridLayoutManager = GridLayoutManager(context, 4)

        recyclerView.layoutManager = gridLayoutManager
        val folderUri = arguments!!.get("folderUri")
        adapter = GalleryRecyclerAdapter(context, mPresenter.getStorageImageList(folderUri.toString()))
        recyclerView.adapter = adapter

        (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
    }

    /**
     * Refills the adapter's existing list in place with the new folder's images, then rebinds
     * every item.
     */
    override fun refreshBindRecycler(event : EventCreateFeedGalleryRefreshBind) {
        adapter?.getGalleryItem()!!.clear()
        adapter?.getGalleryItem()!!.addAll(mPresenter.getStorageImageList(event.folderUri))

        adapter?.notifyDataSetChanged()
    }

    /**
     * Nothing is launched if no camera activity resolves the intent or if creating the file throws
     * IOException.
     */
    override fun callCamera(event : EventCreateFeedGalleryCallCamera) {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val context = requireContext()
        //카메라 화면 체크 및 설정정보
        if (takePictureIntent.resolveActivity(context.packageManager) != null) {
            try {
                photoFile = mPresenter.createImageFile()
            } catch (ex: IOException) {
                // 파일 생성에 실패하면 촬영하지 않음
                photoFile = null
            }
            if (photoFile != null) {
                // The authority is the package name plus ".provider", so a FileProvider must be
                // declared with exactly that authority.
                val photoURI: Uri = FileProvider.getUriForFile(context, context.packageName + ".provider", photoFile!!)
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 카메라 촬영
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            // The file's path string is sent as a one-element "photoUri" list; unlike the design
            // flow, no design_it_id or isEdit is added.
            val photoUriList = arrayListOf(photoFile.toString())

            val bundle = Bundle().apply {
                putStringArrayList("photoUri", photoUriList)
                putString("category", "GALLERY")
            }
            // layoutID, 이동할 fragment, fragment_name, int, int, int, int
            activity!!.replaceToBack(R.id.main_frame, FeedUploadFrag.newInstance(bundle))
        } else if (requestCode == REQUEST_IMAGE_CAPTURE) {
            // Any other camera result, such as a cancel, deletes the file created before the
            // camera was launched.
            Log.i("callCamera", "photoFile : $photoFile")
            // Any other camera result deletes the file created before the camera was launched.
            photoFile?.delete()
        }
    }

    override fun bottomVisible(): Int {
        return View.GONE
    }

    override fun initViewPager() {
        val context = requireContext()
        pagerAdapter = GalleryPagerAdapter(context, layoutInflater)
        viewPager.adapter = pagerAdapter
    }

    /**
     * Null until initViewPager, and every later use with !! relies on that order.
     */
    private var pagerAdapter: GalleryPagerAdapter? = null

    /**
     * Throws if called before initViewPager has created the adapter.
     */
    override fun getSelectImageFileList(): ArrayList<String> {
        return pagerAdapter!!.imageList
    }

}
