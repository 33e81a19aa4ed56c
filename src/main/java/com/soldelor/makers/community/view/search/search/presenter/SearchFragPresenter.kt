/*
 * Drives the search screen by turning typed text into delayed auto-complete lookups, loading the
 * hit and new keyword lists, saving and deleting keywords through the search repository, and
 * reacting to event-bus and adapter-click events. Each network call subscribes on the io scheduler
 * and delivers on the main thread, then calls back into the view through mView, which must be
 * attached before any of these methods runs. Every request and click subscription goes into one
 * CompositeDisposable that clear() empties. Picking a keyword saves it first, and only a
 * successful save posts the event that opens the result screen.
 */
package com.soldelor.makers.community.view.search.search.presenter

import android.os.Bundle

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import com.soldelor.makers.common.eventbus.RxEventBus
import com.soldelor.makers.common.logs.i
import com.soldelor.makers.common.utils.ServerErrorHandler
import com.soldelor.makers.community.view.base.BasePresenter
import com.soldelor.makers.data.UserInfo
import com.soldelor.makers.data.events.EventAllDeleteClick
import com.soldelor.makers.data.events.EventDeleteNoDataCheck
import com.soldelor.makers.data.events.EventNewListDeleteClick
import com.soldelor.makers.data.events.EventOnBackPressed
import com.soldelor.makers.data.events.EventSearchResultFragmentCall
import com.soldelor.makers.data.source.search.SearchDataSource
import com.soldelor.makers.data.source.search.SearchRemoteDataSource
import com.soldelor.makers.data.source.search.SearchRepository
import com.soldelor.makers.data.source.search.dto.AutoCompleteList

import java.util.concurrent.TimeUnit

class SearchFragPresenter : BasePresenter<SearchFragContract.View>(), SearchFragContract.Presenter {
    /**
     * Repository singleton over the remote source; every lookup, save and delete in this presenter
     * goes through it.
     */
    private var searchRepository: SearchDataSource = SearchRepository.getInstance(SearchRemoteDataSource.INSTANCE)

    /**
     * Tracks request and click subscriptions so clear() can dispose them together.
     */
    private val mCompositeDisposable = CompositeDisposable()
    /**
     * Latest auto-complete stream, kept so the next keystroke can cancel it.
     */
    private var autoCompleteDisposable: Disposable? = null
    /**
     * Empty text shows the search layout again; any non-empty text hides it, and only text with a
     * non-blank character triggers a lookup.
     */
    override fun getAutoCompleteWord(text: String) {
        if (text.isEmpty()) {
            mView!!.showSearchLayout()
        } else {
            // Whitespace-only input only hides the search layout, no lookup is made
            if (text.isBlank()) {
                mView!!.hideSearchLayout()
            } else {
                mView!!.hideSearchLayout()
                val autoCompleteDto = searchRepository.getAutoCompleteWord(text, UserInfo.userID)
                // Each call replaces the previous request stream; the request starts after 300 ms.
                autoCompleteDisposable?.let { mCompositeDisposable.remove(it) }
                // CompositeDisposable.remove also disposes the old stream, so typing "a" and then
                // "ab" within 300 ms cancels the "a" request before it is sent and only "ab" is
                // looked up. onErrorReturn sits before map, so a failed lookup becomes an empty
                // list rather than reaching the error handler, and the captured text tells the
                // view which query the words belong to.
                val autoDisposable = autoCompleteDto.toObservable()
                        .delaySubscription(300, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .onErrorReturn(EmptyAutoCompleteFallback)
                        .map(AutoCompleteListExtractor)
                        .subscribe({ t: List<AutoCompleteList> -> mView!!.addAutoWord(t, text) }) { e: Throwable -> ServerErrorHandler.error(e, mView!!.getViewActivity()) }
                autoCompleteDisposable = autoDisposable
                mCompositeDisposable.add(autoDisposable)
            }
        }
    }

    override fun getHitSearchWord() {
        val hitWordDto = searchRepository.getHitSearchWord()
        // observeOn comes before flatMap, so addWord runs on the main thread; flatMap then
        // re-emits the same list for HitWordConsumer.
        val hitDisposable: Disposable = hitWordDto
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap { hitSearchWordArrayDto ->
                    mView!!.addWord(hitSearchWordArrayDto.search)
                    Observable.just(hitSearchWordArrayDto.search)
                }
                .subscribe(HitWordConsumer) { e: Throwable -> ServerErrorHandler.error(e, mView!!.getViewActivity()) }
        mCompositeDisposable.add(hitDisposable)
    }

    override fun getNewSearchWord() {
        val newWordDto = searchRepository.getNewSearchWord(loginCheckSetSearchId())
        // When the source completes without any item, switchIfEmpty shows the null layout;
        // otherwise each list goes to addNewWord on the main thread and then to NewWordConsumer.
        val newDisposable: Disposable = newWordDto
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .switchIfEmpty { observer ->
                    mView!!.showNullLayout()
                }
                .flatMap { newSearchWordArrayDto ->
                    mView!!.addNewWord(newSearchWordArrayDto.search)
                    Observable.just(newSearchWordArrayDto.search)
                }
                .subscribe(NewWordConsumer) { e: Throwable -> ServerErrorHandler.error(e, mView!!.getViewActivity()) }

        mCompositeDisposable.add(newDisposable)
    }

    /**
     * The result page opens only after the keyword is saved; a failed save goes to the server
     * error handler and no navigation happens.
     */
    override fun showSearchResultPage(keyword: String) {
        searchWordSave(keyword)
    }

    /**
     * Bus subscriptions handed to the base presenter: a delete-all click clears the stored
     * keywords, and a back press is passed to the view.
     */
    protected override fun registerEventsInCreate(): Array<Disposable> {
        return arrayOf(
                RxEventBus
                        .event
                        .ofType(EventAllDeleteClick::class.java)
                        .subscribe { event -> newListAllClear(event) },
                RxEventBus
                        .event
                        .ofType(EventOnBackPressed::class.java)
                        .subscribe {
                            mView!!.onBack()
                        }
        )
    }

    /**
     * Single-keyword delete clicks and list-size checks from the bus are handled here.
     */
    protected override fun registerEventsInResume(): Array<Disposable> {
        return arrayOf(
                RxEventBus
                        .event
                        .ofType(EventNewListDeleteClick::class.java)
                        .subscribe { event -> showSearchDelete(event) },
                RxEventBus
                        .event
                        .ofType(EventDeleteNoDataCheck::class.java)
                        .subscribe { event -> showNodataView(event) }
        )
    }

    /**
     * Auto-complete clicks only put the word into the search box, while hit and new-word clicks
     * save the word and open the result page. The one-off item waits 1000 ms on Rx's default delay
     * scheduler and is moved to the main thread before initScrollViewX touches the view.
     */
    override fun init() {
        mCompositeDisposable.addAll(
                mView!!.autoAdapterClickObserver.subscribe { text -> mView!!.setSearchText(text) },
                mView!!.hitAdapterClickObserver.subscribe { text -> showSearchResultPage(text) },
                mView!!.newAdapterClickObserver.subscribe { text -> showSearchResultPage(text) },
                Observable.just("")
                        .delay(1000, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            mView!!.initScrollViewX()
                        }
        )
    }

    /**
     * The null layout is shown at once, before the server answers and regardless of its result;
     * the view's items are removed only after the delete succeeds.
     */
    private fun newListAllClear(event: EventAllDeleteClick) {
        val deleteSearchWordDto = searchRepository.callKeywordDelete(loginCheckSetSearchId())
        val deleteSearchWordDisposable: Disposable = deleteSearchWordDto
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mView!!.itemAllDelete()
                }) { e: Throwable -> ServerErrorHandler.error(e, mView!!.getViewActivity()) }

        mCompositeDisposable.add(deleteSearchWordDisposable)
        mView!!.showNullLayout()
    }

    /**
     * Deletes the keyword for the current search id on the server, and only after success removes
     * the row at event.position.
     */
    private fun showSearchDelete(event: EventNewListDeleteClick) {
        i("key delete : " + event.schKeyword)
        i("key delete : " + event.position)
        val deleteWordDto = searchRepository.callKeywordDelete(loginCheckSetSearchId(), event.schKeyword)
        val deleteWordDisposable: Disposable = deleteWordDto
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mView!!.itemDelete(event.position)
                }) { e: Throwable -> ServerErrorHandler.error(e, mView!!.getViewActivity()) }

        mCompositeDisposable.add(deleteWordDisposable)
    }

    private fun searchWordSave(word: String) {
        val saveWordDto = searchRepository.callKeywordSave(loginCheckSetSearchId(), word)
        val saveWordDisposable: Disposable = saveWordDto
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ showSearchResultFrag(word) }) { e: Throwable -> ServerErrorHandler.error(e, mView!!.getViewActivity()) }

        mCompositeDisposable.add(saveWordDisposable)
    }

    /**
     * The word travels in the bundle under the key "keyword", posted on RxEventBus inside
     * EventSearchResultFragmentCall.
     */
    private fun showSearchResultFrag(word: String) {
        val bundle = Bundle()
        bundle.putString("keyword", word)
        RxEventBus.send(EventSearchResultFragmentCall(bundle))
    }

    /**
     * Only a size of exactly 0 shows the null layout; any other size leaves the screen unchanged.
     */
    private fun showNodataView(event: EventDeleteNoDataCheck) {
        i("listSize Check : ", event.listSize)
        if (event.listSize == 0) {
            mView!!.showNullLayout()
        }
    }

    /**
     * CompositeDisposable.clear disposes every tracked stream but keeps the container usable, so
     * init and the load methods can add new streams afterwards.
     */
    override fun clear() {
        mCompositeDisposable.clear()
    }

    // Logged-in users are identified by user id, others by the device UUID
    private fun loginCheckSetSearchId(): String {
        var searchId: String? = null
        if (UserInfo.userID.isNullOrEmpty()) {
            mView!!.getDeviceUuid().also { searchId = it }
        } else {
            UserInfo.userID.also { searchId = it }
        }
        // For example, a null or empty userID selects the device UUID, while any non-empty userID
        // is returned as is.
        return searchId!!
    }
}
