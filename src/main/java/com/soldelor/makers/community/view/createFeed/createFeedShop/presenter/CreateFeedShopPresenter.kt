/*
 * Runs the shop-product step of feed creation. While the screen is resumed, it listens on the
 * event bus for a product selection, an upload request and a scroll reset. A selection shows or
 * hides the selected-product layout and stores the product id in pd_id. sendImageFile later puts
 * that id into the upload arguments together with the view's selected images. getShopProduct loads
 * product pages on the io scheduler and hands them to the view on the main thread; its
 * subscriptions are kept in a composite disposable that clear() empties.
 */
package com.soldelor.makers.community.view.createFeed.createFeedShop.presenter

import android.os.Bundle

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import com.soldelor.makers.common.eventbus.RxEventBus
import com.soldelor.makers.common.utils.ServerErrorHandler
import com.soldelor.makers.community.R
import com.soldelor.makers.community.view.base.BasePresenter
import com.soldelor.makers.data.UserInfo
import com.soldelor.makers.data.common.getProductImageURL
import com.soldelor.makers.data.events.EventCreateFeedInitScrollPostion
import com.soldelor.makers.data.events.EventFeedConfirmFragmentCall
import com.soldelor.makers.data.events.EventFeedUploadFragmentCall
import com.soldelor.makers.data.events.EventRequestSelectImageFile
import com.soldelor.makers.data.events.EventShopSelectItem
import com.soldelor.makers.data.source.feed.FeedDataSource
import com.soldelor.makers.data.source.feed.FeedRemoteDataSource
import com.soldelor.makers.data.source.feed.FeedRepository

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

class CreateFeedShopPresenter : BasePresenter<CreateFeedShopContract.View>(),
    CreateFeedShopContract.Presenter {
    private val feedRepository: FeedDataSource = FeedRepository(FeedRemoteDataSource.INSTANCE)


    /**
     * Product id from the latest real selection. It stays null until one arrives, and a
     * "notSelect" event returns before touching it, so an earlier id can still reach the upload
     * bundle.
     */
    private var pd_id : String? = null
    /**
     * Holds only the product-loading requests. clear() disposes them without closing the
     * container, so later getShopProduct calls can still add to it.
     */
    private val mCompositeDisposable = CompositeDisposable()


    private fun setShopItem(item: EventShopSelectItem) {
        // The "notSelect" sentinel means nothing is chosen, so the layout is hidden and the method
        // returns before any URL is built.
        if (item.shopSelectItem == "notSelect") {
            mView!!.hideSelectLayout()
            return
        }
        // The selected value is turned into an image URL for the layout preview, while the id kept
        // for upload comes from the event's separate pd_id field.
        val badUrlString = getProductImageURL(item.shopSelectItem)

        mView!!.showSelectLayout(badUrlString)
        pd_id = item.pd_id
    }

    /**
     * Each subscription routes one event type from the bus to its handler; they are not added to
     * mCompositeDisposable, so clear() does not dispose them.
     */
    override fun registerEventsInResume() = arrayOf(
        RxEventBus.event.ofType(EventShopSelectItem::class.java).subscribe(Consumer<EventShopSelectItem> { item ->
            setShopItem(item)

        }),

        RxEventBus.event.ofType(EventRequestSelectImageFile::class.java).subscribe(Consumer<EventRequestSelectImageFile> { item ->
            sendImageFile(item)

        }),

        RxEventBus.event.ofType(EventCreateFeedInitScrollPostion::class.java).subscribe(Consumer<EventCreateFeedInitScrollPostion> { item ->
            initScrollPosition(item)

        })
    )

    override fun registerEventsInCreate() = arrayOf<Disposable>(

    )

    /**
     * Sends a HEAD request so only the status is fetched, and returns true only for 200, so any
     * other code gives false. It blocks on the network and throws IOException when the connection
     * fails, so it cannot run on the Android main thread.
     */
    @Throws(IOException::class)
    fun exists(url: String): Boolean {
        val con = URL(url).openConnection() as HttpURLConnection
        con.requestMethod = "HEAD"
        con.connect()
        return con.responseCode == HttpURLConnection.HTTP_OK
    }


    /**
     * Requests a page of up to "20" products beginning at start for the current user. With a null
     * or empty user id it returns without sending anything.
     */
    override fun getShopProduct(start: String) {

        val userID = UserInfo.userID
        if (userID.isNullOrEmpty()) return
        mCompositeDisposable.add(
            feedRepository.getShopProduct(UserInfo.userID!!, 1, start, "20")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        // A null product list adds nothing to the view and instead calls
                        // setMoreLoading(true); a non-null list is appended as it arrives.
                        if (it.product == null) {
                            mView!!.setMoreLoading(true)
                        } else {
                            mView?.addItem(it.product!!)

                        }

                    },
                    {
                        // Failures are handed to ServerErrorHandler with the view's activity
                        // rather than being reported here.
                        ServerErrorHandler.error(it, mView!!.viewActivity)

                    }
                )
        )

    }

    /**
     * The event's content is not read; receiving it just tells the view to reset its scroll
     * position.
     */
    override fun initScrollPosition(event: EventCreateFeedInitScrollPostion) {
        mView!!.initScrollPosition()
    }


    /**
     * With no images selected it posts EventFeedConfirmFragmentCall with the shop_desing_no_select
     * message and stops. Otherwise it bundles the image list, the fixed category "SHOP", pd_id and
     * isEdit=false, and posts them as EventFeedUploadFragmentCall.
     */
    override fun sendImageFile(event: EventRequestSelectImageFile) {
        val selectImgList = mView!!.selectImageFileList

        if (selectImgList.isEmpty()) {
            RxEventBus.send(EventFeedConfirmFragmentCall(true, R.string.shop_desing_no_select))
            return
        }

        val args = Bundle().apply {
            putStringArrayList("photoUri",selectImgList)
            putString("category","SHOP")
            // pd_id is null if no product was ever selected, and putString stores that null as the
            // value.
            putString("pd_id",pd_id)
            putBoolean("isEdit", false)

        }
        RxEventBus.send(EventFeedUploadFragmentCall(args))
    }

    override fun clear() {
        mCompositeDisposable.clear()
    }
}
