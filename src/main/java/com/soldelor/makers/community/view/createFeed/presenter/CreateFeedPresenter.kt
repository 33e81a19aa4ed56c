/*
 * Backs the feed-creation screen. It checks storage and camera permissions before the view builds
 * its folder menu, lists the distinct image folders on the device, and decides whether the design
 * and shop screens may open. getShopDesign and getShopProduct query the feed repository on the io
 * scheduler. On the main thread, each then either shows the matching fragment or posts a confirm
 * event with a no-item message. mContext must be set before checkPermission or
 * getGalleryFolderName, and folderUriList is filled in the same order as the names
 * getGalleryFolderName returns, so index i in both means the same folder.
 */
package com.soldelor.makers.community.view.createFeed.presenter

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.provider.MediaStore

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import com.gun0912.tedpermission.TedPermissionResult
import com.soldelor.makers.common.eventbus.RxEventBus
import com.soldelor.makers.common.logs.i
import com.soldelor.makers.common.utils.ServerErrorHandler
import com.soldelor.makers.community.R
import com.soldelor.makers.community.view.base.BasePresenter
import com.soldelor.makers.data.UserInfo
import com.soldelor.makers.data.events.EventFeedConfirmFragmentCall
import com.soldelor.makers.data.source.feed.FeedDataSource
import com.soldelor.makers.data.source.feed.FeedRemoteDataSource
import com.soldelor.makers.data.source.feed.FeedRepository
import com.soldelor.makers.data.source.user.dto.ShopDesign

import java.io.File

class CreateFeedPresenter : BasePresenter<CreateFeedContract.View>(), CreateFeedContract.Presenter {

    private val feedRepository: FeedDataSource = FeedRepository(FeedRemoteDataSource.INSTANCE)
    private val mCompositeDisposable = CompositeDisposable()
    var mContext : Context?= null
    /**
     * Full folder paths with "ALL" first. A repeated getGalleryFolderName call appends to the
     * existing entries before de-duplication, so the first order is kept and nothing is doubled.
     */
    val folderUriList : ArrayList<String> = ArrayList()

    // read_external_storage 권한 체크
    private var permissionList = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA
    )

    override fun registerEventsInCreate() = arrayOf<Disposable>(
    )


    /**
     * Only a result reporting the permissions as granted opens the folder menu; a denial does
     * nothing.
     */
    private fun subscribeResult(result: TedPermissionResult) {
        if (result.isGranted) {
            mView!!.folderSpinnerMenu()
        }
    }


    //read_external_storage 권한 체크
    @SuppressLint("CheckResult")
    override fun checkPermission() {
        // If every permission in permissionList is already held, the menu opens at once. Otherwise
        // a runtime request runs and subscribeResult handles the answer; that subscription is not
        // stored in mCompositeDisposable, so clear() does not cancel it.
        when {
            com.tedpark.tedpermission.rx2.TedRx2Permission.isGranted(mContext, *permissionList) -> {
                mView!!.folderSpinnerMenu()
            }
            else -> {
                com.tedpark.tedpermission.rx2.TedRx2Permission.with(mContext)
                    .setPermissions(*permissionList)
                    .request()
                    .subscribe(::subscribeResult)


            }
        }
    }

    override  fun registerEventsInResume() = arrayOf<Disposable>(

    )


    override fun clear() {
        mCompositeDisposable.clear()
    }


    /**
     * UserInfo.userID must be non-null here because it is dereferenced with !!. The design screen
     * opens only when at least one design is in use. A null list and a list with no usable design
     * both post the design_no_item confirm event.
     */
    override fun getShopDesign(){
        val userID = UserInfo.userID
        mCompositeDisposable.add(
            feedRepository.getShopDesign(userID!!)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        if (it.design == null){
                            RxEventBus.send(EventFeedConfirmFragmentCall(true, R.string.design_no_item))
                        } else {
                            if(designNullCheck(it.design!!)) {
                                i("noItemTest", "noItem : ${it.design}")
                                mView!!.showDesignFragment()
                                mView!!.actionDesignButton()

                            } else {
                                RxEventBus.send(EventFeedConfirmFragmentCall(true, R.string.design_no_item))
                            }

                        }

                    },
                    {
                        // Failures are handed to ServerErrorHandler with the view's activity
                        // instead of being reported here.
                        ServerErrorHandler.error(it, mView!!.viewActivity)
                    }
                )
        )

    }
    /**
     * Returns true at the first design whose it_use is "1"; an empty list or one with no such
     * design gives false.
     */
    private fun designNullCheck(list : ArrayList<ShopDesign>): Boolean{
        for (element in list) {
            if (element.it_use == "1"){ return true}
        }
        return false
    }

    /**
     * Queries the media store for image file paths, newest first, and reduces them to their parent
     * folders.
     */
    override fun getGalleryFolderName(): ArrayList<String> {
        val galleryFolderName : ArrayList<String> = ArrayList()
        val GALLERY_PROJECTION = arrayOf(MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME)
        val imgCursor  = mContext!!.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, GALLERY_PROJECTION, null, null, MediaStore.Images.Media.DATE_ADDED + " desc"
        )

        // A null cursor skips all work and returns an empty list, leaving folderUriList unchanged.
        if (imgCursor != null) {

            // getColumnIndexOrThrow throws if the DATA column is absent instead of returning -1.
            val columnIndex = imgCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            val distinctList = LinkedHashSet<String>()

            // "ALL" goes in before any path, so after de-duplication it stays at index 0 in both
            // lists.
            folderUriList.add("ALL")

            // use closes the cursor once the loop ends, even if reading a row throws.
            imgCursor.use{
                while (imgCursor.moveToNext()) {

                    val path = imgCursor.getString(columnIndex)
                    // parent gives the containing directory, e.g.
                    // "/storage/emulated/0/DCIM/Camera/a.jpg" becomes
                    // "/storage/emulated/0/DCIM/Camera". A path with no parent yields null, which
                    // toString() turns into "null".
                    val fullpath = File(path).parent
                    folderUriList.add(fullpath.toString())

                }
            }
            // LinkedHashSet drops repeats but keeps first-seen order, so folders follow their
            // newest image. For example, [ALL, /a/Camera, /a/Shots, /a/Camera] becomes [ALL,
            // /a/Camera, /a/Shots].
            distinctList.addAll(folderUriList)
            folderUriList.clear()
            folderUriList.addAll(distinctList)
            // Names are taken after de-duplication, so two different paths ending in the same
            // folder name both appear under that same name.
            for (element in folderUriList) {
                // Drops everything up to the last slash. "/storage/emulated/0/DCIM" becomes
                // "DCIM", and "ALL" has no slash (index -1), so it stays "ALL".
                val folderName = element.substring(element.lastIndexOf("/") + 1)
                galleryFolderName.add(folderName)
            }
            i("galleryDir", "galleryFolderName :$galleryFolderName")
            i ("galleryDir", "folderUriList :$folderUriList")
        }
        return galleryFolderName
    }



    /**
     * Asks the repository for the user's shop products, with userID dereferenced by !!. A null
     * product list posts the shop_no_item confirm event; otherwise the shop fragment is shown and
     * the shop button action runs.
     */
    override fun getShopProduct() {

        val userID = UserInfo.userID
        mCompositeDisposable.add(
            feedRepository.getShopProduct(userID!!, 1)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        if (it.product == null) {
                            RxEventBus.send(EventFeedConfirmFragmentCall(true, R.string.shop_no_item))
                        } else {
                            mView!!.showShopFragment()
                            mView!!.actionShopButton()
                        }
                    },
                    {
                        ServerErrorHandler.error(it, mView!!.viewActivity)
                    }
                )
        )
    }

}
