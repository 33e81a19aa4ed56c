/*
 * Runs paged feed searches for a keyword and reloads a single item after the user opens it from
 * the list. initData sends the first page to addItem and later pages to addItemMore, showing or
 * hiding the empty state. init listens for item clicks, records the clicked position and posts the
 * item's tag on RxEventBus. getKeywordData uses that recorded position to fetch just that one item
 * again and either replaces it or removes it. The saved position is the only state shared between
 * these steps, and getKeywordData does nothing until a click has set it.
 */
package com.soldelor.makers.community.view.search.result.feed.presenter

import android.os.Bundle
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import com.soldelor.makers.common.eventbus.RxEventBus
import com.soldelor.makers.common.utils.ServerErrorHandler
import com.soldelor.makers.community.view.base.BasePresenter
import com.soldelor.makers.data.events.EventHashTagFeedFragmentCall
import com.soldelor.makers.data.source.search.SearchDataSource
import com.soldelor.makers.data.source.search.SearchRemoteDataSource
import com.soldelor.makers.data.source.search.SearchRepository

class SearchFeedPresenter: BasePresenter<SearchFeedContract.View>(), SearchFeedContract.Presenter {

    private val searchRepository: SearchDataSource = SearchRepository(SearchRemoteDataSource.INSTANCE)
    private val mDisposable = CompositeDisposable()
    /**
     * Position of the last clicked item; null means there is nothing to reload, and it is reset to
     * null only after a successful reload.
     */
    var saveClickItemPosition:Int? = null

    override fun registerEventsInResume(): Array<Disposable> {
        return arrayOf()
    }

    override fun registerEventsInCreate(): Array<Disposable> {
        return arrayOf()
    }

    override fun initData(keyword: String, page: String?) {
        mDisposable.add(searchRepository.getFeedSearch(keyword = keyword, page = page)
                .onBackpressureBuffer()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    // Responses whose success is not "true" are ignored, so the list stays
                    // unchanged.
                    if (it.success == "true") {
                        // Only page "0" can show the empty state; an empty later page calls
                        // nothing. A null page does not equal "0", so its results go to
                        // addItemMore.
                        if (page == "0" && it.data.isEmpty()) {
                            mView!!.showNoData()
                        }
                        if (page == "0" && it.data.isEmpty().not()) {
                            mView!!.hideNoData()
                            mView!!.addItem(it.data)
                        }
                        if (page !="0" && it.data.isEmpty().not()) {
                            mView!!.hideNoData()
                            mView!!.addItemMore(it.data)
                        }
                    }
                },
                        Consumer { error -> ServerErrorHandler.error(error, mView!!.getViewActivity()) }))
    }

    override fun getKeywordData(keyword: String) {
        if(saveClickItemPosition != null){
            // reload only the clicked item and replace or remove it in the list
            mDisposable.add(searchRepository.getFeedSearch(keyword = keyword, page = saveClickItemPosition.toString(), limit = "1")
                    .onBackpressureBuffer()
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(Consumer {
                        if (it.success == "true") {
                            if	(it.data.isEmpty()){
                                // Rechecked because the field is a var and is read again when the
                                // response arrives, not when the request was made.
                                if(saveClickItemPosition == null) return@Consumer
                                mView!!.removeItem(saveClickItemPosition!!)
                            }else{
                                if(it.data.isEmpty()) return@Consumer
                                mView!!.changeItem(it.data, saveClickItemPosition!!)
                            }
                            // If the request fails or success is not "true", the position is kept,
                            // so a later getKeywordData call tries again.
                            saveClickItemPosition = null
                        }
                    },
                            Consumer { error -> ServerErrorHandler.error(error, mView!!.getViewActivity()) })
            )
        }
    }

    override fun clear() {
        mDisposable.clear()
    }

    /**
     * The click subscription goes into the same container as the requests, so clear() also stops
     * click handling until init is called again.
     */
    override fun init() {
        mDisposable.add(
                mView!!.getClickSubject()
                        .subscribe(Consumer { click->
                            val data = Bundle()
                            // The tag is placed under the key "tag" in the Bundle carried by the
                            // event.
                            data.putString("tag", click.data.tag)
                            saveClickItemPosition = click.itemPosition
                            RxEventBus.send(EventHashTagFeedFragmentCall(data))
                        })
        )
    }

}
