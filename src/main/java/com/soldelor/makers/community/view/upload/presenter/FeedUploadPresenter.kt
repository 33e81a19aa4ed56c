/*
 * Drives the feed post screen: it fills the view from an existing post when editing, compresses
 * picked gallery photos in the background, and sends design, gallery, shop or edit uploads through
 * the feed repository. initViews runs first; it prefills the view from the Parcelable under "data"
 * or asks the view for an image file, then starts a thread that fills fileList with compressed
 * copies of local photo paths. upload picks a route by category and reads that route's extra id or
 * photo list from the view's argument bundle. Each request shows a loading dialog, runs on the io
 * scheduler and ends in subscribe or ServerErrorHandler on the main thread.
 */
package com.soldelor.makers.community.view.upload.presenter

import android.app.Dialog
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import com.bumptech.glide.Glide
import com.soldelor.makers.common.eventbus.RxEventBus
import com.soldelor.makers.common.logs.d
import com.soldelor.makers.common.logs.i
import com.soldelor.makers.common.utils.ServerErrorHandler
import com.soldelor.makers.community.utils.createMultipart
import com.soldelor.makers.community.utils.hideLoading
import com.soldelor.makers.community.utils.showLoading
import com.soldelor.makers.community.view.base.BasePresenter
import com.soldelor.makers.data.Success
import com.soldelor.makers.data.UserInfo
import com.soldelor.makers.data.events.EventCommunityFragmentCall
import com.soldelor.makers.data.events.EventFeedEditOkCall
import com.soldelor.makers.data.events.EventFeedUploadOkCall
import com.soldelor.makers.data.source.feed.FeedDataSource
import com.soldelor.makers.data.source.feed.FeedRemoteDataSource
import com.soldelor.makers.data.source.feed.FeedRepository
import com.soldelor.makers.data.source.feed.dto.FeedDetail
import com.soldelor.makers.data.source.feed.dto.FeedItem
import com.soldelor.makers.data.source.feed.dto.UploadResponse
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import okhttp3.MultipartBody
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class FeedUploadPresenter
: BasePresenter<FeedUploadContract.View>(), FeedUploadContract.Presenter {

    private val feedRepository: FeedDataSource = FeedRepository(FeedRemoteDataSource.INSTANCE)
    // Holds every upload subscription so clear() can drop them all together.
    private val mCompositeDisposable: CompositeDisposable = CompositeDisposable()
    // Only the latest loading dialog is kept; each upload overwrites it, and both the success path
    // and the error path hide it.
    private var dialog: Dialog? = null
    // Compressed photo paths written by generateReduceImages on a worker thread; the list also
    // serves as the lock between that thread and galleryUpload.
    val fileList = arrayListOf<String>()

    // Category picks the image field: design_it_img, fd_thumb1 or pd_img. A missing item or an
    // unknown category leaves the view untouched, and any null field throws through !!.
    private fun setFeedItem(bundle: Bundle) {
        val item = bundle.getParcelable<FeedItem>("data")
        item?.let {
            when (it.fd_category) {
                "DESIGN" -> mView!!.setDesignIsEdit(it.design_it_img!!, it.fd_subject!!, it.fd_content!!, it.fd_hash_tag!!)
                "GALLERY" -> mView!!.setGalleryIsEdit(it.fd_thumb1!!, it.fd_subject!!, it.fd_content!!, it.fd_hash_tag!!)
                "SHOP" -> mView!!.setShopIsEdit(it.pd_img!!, it.fd_subject!!, it.fd_content!!, it.fd_hash_tag!!)
            }
        }
    }

    // Same prefill as setFeedItem, but for a FeedDetail; run makes its fields readable without a
    // receiver.
    private fun setFeedDetail(bundle: Bundle) {
        val detail = bundle.getParcelable<FeedDetail>("data")
        detail?.run {
            when (fd_category) {
                "DESIGN" -> mView!!.setDesignIsEdit(design_it_img!!, fd_subject!!, fd_content!!, fd_hash_tag!!)
                "GALLERY" -> mView!!.setGalleryIsEdit(fd_thumb1!!, fd_subject!!, fd_content!!, fd_hash_tag!!)
                "SHOP" -> mView!!.setShopIsEdit(pd_img!!, fd_subject!!, fd_content!!, fd_hash_tag!!)
            }
        }
    }

    // Does nothing if the view or its argument bundle is null or the category is not one of the
    // three; the extra value comes from "design_it_id", "photoUri" or "pd_id".
    override fun upload(id: String, category: String, subject: String, content: String, hashTag : String) {
        mView?.run {
            argument?.run {
                when (category) {
                    "DESIGN" -> designUpload(id, category, subject, content, hashTag, getString("design_it_id")!!)
                    "GALLERY" -> galleryUpload(id, category, subject, content, hashTag, getStringArrayList("photoUri")!!)
                    "SHOP" -> shopUpload(id, category, subject, content, hashTag, getString("pd_id")!!)
                }
            }
        }
    }

    private fun designUpload(id: String, category: String, subject: String, content: String, hashTag : String, designItId: String) {
        dialog = showLoading(mView?.viewContext!!)
        val param = LinkedHashMap<String, String>()
        param["design_it_id"] to designItId

        mCompositeDisposable.add(
            feedRepository
                .setDesignUpload(id, category, subject, content, hashTag, designItId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::subscribe) {
                    hideLoading(dialog)
                    ServerErrorHandler.error(it, mView?.viewActivity!!)
                }
        )
    }

    // Parts are named from one, so three images give fd_img1, fd_img2 and fd_img3; the request is
    // posted back to the main looper once the parts are built.
    private fun galleryUpload(id: String, category: String, subject: String, content: String, hashTag : String, photoUris: ArrayList<String>) {
        dialog = showLoading(mView?.viewContext!!)

        val multiparts = arrayListOf<MultipartBody.Part>()
        Thread {
            // The choice is made before the lock is taken: if compression has not yet added
            // anything, fileList is empty at this point and the original photo paths are sent.
            val images = if (fileList.isNotEmpty()) fileList else photoUris
            // Taking the lock makes this loop wait while a compression pass is still adding to
            // fileList.
            synchronized(fileList){
                images.forEachIndexed { index, item ->
                    d("gallery resize path", item, File(item).length())
                    multiparts.add(createMultipart("fd_img${index + 1}", item))
                }
            }
            Handler(Looper.getMainLooper()).post {
                mCompositeDisposable.add(
                    feedRepository
                        .setGalleryFeedUpload(id, category, subject, content, hashTag, multiparts)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::subscribe) {
                            hideLoading(dialog)
                            ServerErrorHandler.error(it, mView?.viewActivity!!)
                        }
                )
            }
        }.start()
    }

    // Reads the user id from UserInfo and the subject, content and hash tag from the view at call
    // time; only eventFeedEdit calls it.
    private fun editUpload(fd_id: String) {
        dialog = showLoading(mView?.viewContext!!)
        mCompositeDisposable.add(
            feedRepository
                .setFeedEditUpload(UserInfo.userID!!, fd_id, mView?.subject!!, mView?.content!!, mView?.hashTag!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::subscribe) {
                    hideLoading(dialog)
                    ServerErrorHandler.error(it, mView?.viewActivity!!)
                }
        )
    }

    private fun shopUpload(id: String, category: String, subject: String, content: String, hashTag : String, pdId: String) {
        dialog = showLoading(mView?.viewContext!!)
        mCompositeDisposable.add(
            feedRepository
                .setShopFeedUpload(id, category, subject, content, hashTag, pdId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::subscribe) {
                    hideLoading(dialog)
                    ServerErrorHandler.error(it, mView?.viewActivity!!)
                }
        )
    }

    // Shared result handler for all four routes; only the string "true" clears the fragment and
    // broadcasts EventCommunityFragmentCall, any other value just hides the dialog.
    fun subscribe(response: Success<UploadResponse>) {
        hideLoading(dialog)
        if (response.success == "true") {
            mView!!.fragmentClear()
            RxEventBus.send(EventCommunityFragmentCall())
        }
    }

    override fun clear() {
        // clear() disposes the current subscriptions but keeps the container usable for later
        // uploads.
        mCompositeDisposable.clear()
    }

    // The view is captured once here, so the upload-ok handler keeps the view that was set at
    // registration time.
    override fun registerEventsInCreate(): Array<Disposable> {
        val view = mView!!
        return arrayOf(
            RxEventBus.event.ofType(EventFeedUploadOkCall::class.java).subscribe(
                Consumer<EventFeedUploadOkCall> { view.uploadOkCall(it) }
            ),
            RxEventBus.event.ofType(EventFeedEditOkCall::class.java).subscribe(
                Consumer<EventFeedEditOkCall> { eventFeedEdit() }
            )
        )
    }

    override fun registerEventsInResume(): Array<Disposable> {
        return arrayOf()
    }

    // A "dataType" of "item" means the bundle holds a FeedItem, any other value a FeedDetail; if
    // "data" is missing, no edit is sent.
    private fun eventFeedEdit() {
        val fd_id: String
        if (mView!!.argument.getString("dataType") == "item") {
            val item = mView!!.argument.getParcelable<FeedItem>("data") ?: return
            fd_id = item.fd_id!!
        } else {
            val detail = mView!!.argument.getParcelable<FeedDetail>("data") ?: return
            fd_id = detail.fd_id!!
        }
        editUpload(fd_id)
    }

    // Compression is started in both the edit and the new-post case; generateReduceImages itself
    // skips lists it cannot compress.
    override fun initViews(bundle: Bundle) {
        if (bundle.getBoolean("isEdit")) {
            if (bundle.getString("dataType") == "item") setFeedItem(bundle) else setFeedDetail(bundle)
        } else {
            mView!!.setImageFile()
        }
        generateReduceImages(bundle.getStringArrayList("photoUri"))
    }

    private fun generateReduceImages(images: ArrayList<String>?) {
        // Only the first entry is checked, so a list that starts with an http URL, as when editing
        // a stored post, is skipped as a whole.
        if (images.isNullOrEmpty() || images[0].startsWith("http")) return

        Thread {
            // The lock is held for the whole pass, and results are added only after every image is
            // processed.
            synchronized(fileList) {
                images.map {
                    d("gallery resize path original", it, File(it).length())
                    // A failed compression keeps the original path, so fileList keeps the input's
                    // count and order.
                    try { compressImage(it) } catch (e: Exception) { it }
                }.forEach {
                    d("gallery resize path", it, File(it).length())
                    fileList.add(it)
                }
            }
        }.start()
    }

    // Glide's submit().get() blocks until the bitmap is decoded, so this must run off the main
    // thread, as generateReduceImages does; it returns the new file's path, or the input path if
    // there is none.
    fun compressImage(path: String): String {
        val bitmap: Bitmap? = Glide.with(mView!!.viewContext)
            .asBitmap()
            .load(File(path))
            .submit()
            .get()

        val file: File? = loadCompleted(bitmap!!)
        val newFilePath = file?.absolutePath
        return newFilePath ?: path
    }

    // Writes the bitmap as JPEG at quality 50; use closes the stream even if compress throws.
    private fun loadCompleted(bitmap: Bitmap): File? {
        val imageFile = createImageFile()
        FileOutputStream(imageFile).use { out ->
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out)
            out.flush()
        }
        return imageFile
    }

    @Throws(IOException::class)
    private fun createImageFile(): File {
        // Create an image file name
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        val imageFileName = "IMG_" + timeStamp

        // createTempFile puts a generated part between the "IMG_"-plus-timestamp prefix and
        // ".jpg", so two files made in the same second still get different names.
        val image = File.createTempFile(
            imageFileName, /* prefix */
            ".jpg", /* suffix */
            createMakersStorage() /* directory */
        )
        return image
    }

    // The folder is "makers" under the public DCIM directory; the mkdirs result is only logged,
    // and the File is returned whether or not it exists.
    private fun createMakersStorage(): File? {
        val photoDir =
            File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "makers")

        if (!photoDir.exists()) {
            i("makersDir", if (photoDir.mkdirs()) "Directory created" else "Directory not created")
        }

        return photoDir
    }

}
