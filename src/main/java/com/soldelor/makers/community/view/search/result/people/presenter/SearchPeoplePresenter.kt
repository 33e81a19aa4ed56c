/*
 * Loads people search pages from the remote search repository, routes each result to the view, and
 * turns row clicks into an event bus request to open that member's home. The click subscription
 * made in init and every page request all go into one CompositeDisposable, which clear empties.
 * Requests run on the io scheduler and deliver on the Android main thread, so all view calls
 * happen on the UI thread.
 */
package com.soldelor.makers.community.view.search.result.people.presenter

import android.os.Bundle

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import com.soldelor.makers.common.eventbus.RxEventBus
import com.soldelor.makers.common.utils.ServerErrorHandler
import com.soldelor.makers.community.view.base.BasePresenter
import com.soldelor.makers.data.Success
import com.soldelor.makers.data.events.EventMyHomeFragmentCall
import com.soldelor.makers.data.source.search.SearchDataSource
import com.soldelor.makers.data.source.search.SearchRemoteDataSource
import com.soldelor.makers.data.source.search.SearchRepository
import com.soldelor.makers.data.source.search.dto.PeopleSearchData

class SearchPeoplePresenter : BasePresenter<SearchPeopleContract.View>(),
    SearchPeopleContract.Presenter {

    private val mDisposable = CompositeDisposable()
    private val searchRepository : SearchDataSource = SearchRepository(SearchRemoteDataSource.INSTANCE)
    override fun registerEventsInCreate(): Array<Disposable>? {
        return arrayOf()
    }

    override fun registerEventsInResume(): Array<Disposable>? {
        return arrayOf()
    }

    private fun showMyHome(data: PeopleSearchData){
        val bundle = Bundle()
        // The member's mb_id is carried under the "id" key of the event's bundle.
        bundle.putString("id",data.mb_id)
        RxEventBus.send(EventMyHomeFragmentCall(bundle,true))
    }

    override fun init() {
        // Needs the view attached and its click subject available, so the fragment calls this only
        // after building its adapter.
        mDisposable.add(mView!!.getClickSubject().subscribe(
            Consumer<PeopleSearchData> {
                showMyHome(it)
            }
        ))
    }

    override fun initData(keyword: String,offset : String?) {
        mDisposable.add(searchRepository.getPeopleSearch(keyword,offset)
            .onBackpressureBuffer()
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(
                Consumer<Success<List<PeopleSearchData>>> {
                    // offset "0" is the first page; later pages are appended
                    if(it.success == "true"){
                        // A response whose success field is not "true" changes nothing. An empty
                        // first page shows the no-data state, while an empty later page is
                        // ignored. For example, offset "20" with 10 rows goes to addItemMore.
                        if(offset == "0" && it.data.isEmpty() ){
                            mView!!.showNoData()
                        }
                        if(offset == "0" && it.data.isNotEmpty() ){
                            mView!!.hideNoData()
                            mView!!.addItem(it.data)
                        }
                        if(offset != "0" && it.data.isNotEmpty()){
                            mView!!.hideNoData()
                            mView!!.addItemMore(it.data)
                        }
                    }
                },
                Consumer<Throwable> {
                    // Failures go to ServerErrorHandler together with the view's activity, so
                    // mView must still be attached when the error arrives.
                    ServerErrorHandler.error(it,mView!!.getViewActivity())
                }
            )
        )
    }

    override fun clear() {
        // clear disposes the current subscriptions but leaves the container usable, so later add
        // calls still register.
        mDisposable.clear()
    }
}
