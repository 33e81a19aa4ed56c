/*
 * Loads the signed-in user's shop designs page by page, tracks which design is selected and hands
 * the selected image files on to the upload screen through the event bus. getShopDesign asks the
 * repository for 20 designs after a cursor on an IO thread, then on the main thread records the
 * last item's it_id as the next cursor, keeps only designs whose it_use is "1", and passes them to
 * the view. The bus subscriptions made on resume drive the rest: a design selection stores it_id
 * and shows or hides the select layout, and an image request reads the view's file list and posts
 * either a confirm event or an upload event. lastItID and it_id are the only state shared between
 * these paths.
 */
package com.soldelor.makers.community.view.createFeed.createFeedDesign.presenter

import android.os.Bundle
import com.soldelor.makers.common.eventbus.RxEventBus
import com.soldelor.makers.common.logs.d
import com.soldelor.makers.community.R
import com.soldelor.makers.community.view.base.BasePresenter
import com.soldelor.makers.data.UserInfo
import com.soldelor.makers.data.common.getDesginImageURL
import com.soldelor.makers.data.events.EventCreateFeedInitScrollPostion
import com.soldelor.makers.data.events.EventDesignSelectItem
import com.soldelor.makers.data.events.EventFeedConfirmFragmentCall
import com.soldelor.makers.data.events.EventFeedUploadFragmentCall
import com.soldelor.makers.data.events.EventRequestSelectImageFile
import com.soldelor.makers.data.source.feed.FeedDataSource
import com.soldelor.makers.data.source.feed.FeedRemoteDataSource
import com.soldelor.makers.data.source.feed.FeedRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

class CreateFeedDesignPresenter : BasePresenter<CreateFeedDesignContract.View>(), CreateFeedDesignContract.Presenter {
    private val feedRepository: FeedDataSource = FeedRepository(FeedRemoteDataSource.INSTANCE)
    private val mCompositeDisposable: CompositeDisposable = CompositeDisposable()
    private var lastItID: String? = null
    private var it_id: String? = null
    override fun clear() {
        mCompositeDisposable.clear()
    }

    /**
     * Cursor taken from the most recent page; null until the first response has been mapped.
     */
    override fun getLastItID(): String? {
        return lastItID
    }

    override fun getShopDesign(lastItId: String?) {
        val userId = UserInfo.userID
        // With no user id, no request is made and the view is not told anything.
        if (userId == null || userId.isEmpty()) return

        d("last_it_id", lastItId)
        // "20" is the page size; a null lastItId asks for the first page.
        val observable = feedRepository.getShopDesign(userId, "20", lastItId)
        mCompositeDisposable.add(observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { it ->
                    lastItID = it.design[it.design.size - 1].it_id
                    it.design
                }
                .map { it.filter { design -> design.it_use == "1" } }
                .subscribe({ it ->
                    if (it == null || it.isEmpty()) {
                        // The same call is made for an empty filtered page and for a failed
                        // request.
                        mView!!.setMoreLoading(true)
                    } else {
                        mView?.addItem(it)
                    }
                }, {
                    mView!!.setMoreLoading(true)
                })
        )
    }


    override fun initScrollPosition(event: EventCreateFeedInitScrollPostion) {
        mView!!.initScrollPosition()
    }


    /**
     * A null design clears it_id, so a later sendImageFile sends a null design_it_id.
     */
    private fun setDesignItem(item: EventDesignSelectItem) {
        if (item.design == null) {
            it_id = null
            mView!!.hideSelectLayout()
        } else {
            val design = item.design!!
            val imageUrl = getDesginImageURL(design.dit_thumb_img)
            // sendImageFile sends this as design_it_id. It is only set in this function, so it is
            // null while no design is chosen.
            it_id = design.it_id
            mView!!.showSelectLayout(imageUrl)
        }
    }

    /**
     * These three subscriptions return their Disposables to the caller instead of adding them to
     * mCompositeDisposable, so clear() does not end them.
     */
    override fun registerEventsInResume(): Array<Disposable> {
        return arrayOf(
                RxEventBus.event.ofType(EventDesignSelectItem::class.java).subscribe {
                    setDesignItem(it)
                },

                // 선택된 이미지 파일 목록을 업로드 화면으로 전송
                RxEventBus.event.ofType(EventRequestSelectImageFile::class.java).subscribe {
                    sendImageFile(it)
                },

                RxEventBus.event.ofType(EventCreateFeedInitScrollPostion::class.java).subscribe {
                    initScrollPosition(it)
                })
    }

    override fun registerEventsInCreate(): Array<Disposable> {
        return arrayOf()
    }

    /**
     * With no selected files, a confirm event carrying the "no selection" string resource is
     * posted and no upload event is sent.
     */
    override fun sendImageFile(event: EventRequestSelectImageFile) {
        val imgList = mView!!.getSelectImageFileList()
        if (imgList.isEmpty()) {
            RxEventBus.send(EventFeedConfirmFragmentCall(true, R.string.shop_desing_no_select))
        } else {
            val bundle = Bundle().apply {
                putStringArrayList("photoUri", imgList)
                putString("category", "DESIGN")
                putString("design_it_id", it_id)
                putBoolean("isEdit", false)
            }

            RxEventBus.send(EventFeedUploadFragmentCall(bundle))
        }
    }

    /**
     * Makes a blocking HEAD request and returns true only when the status is exactly 200; on
     * Android it must not be called on the main thread.
     */
    @Throws(IOException::class)
    fun exists(url: String): Boolean {
        val http: HttpURLConnection = URL(url).openConnection() as HttpURLConnection
        http.setRequestMethod("HEAD")
        http.connect()
        val state = http.getResponseCode()
        http.disconnect()
        return state == 200
    }
}
