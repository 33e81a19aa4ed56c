/*
 * Defines the calls between the people search result view and its presenter. The presenter pushes
 * first pages, further pages and the empty state to the view, and it reads the view's click
 * stream.
 */
package com.soldelor.makers.community.view.search.result.people.presenter

import io.reactivex.subjects.PublishSubject

import com.soldelor.makers.community.view.base.IBasePresenter
import com.soldelor.makers.community.view.base.IBaseView
import com.soldelor.makers.data.source.search.dto.PeopleSearchData

interface SearchPeopleContract {

    interface View : IBaseView {

        fun addItem(data: List<PeopleSearchData>)
        fun addItemMore(data: List<PeopleSearchData>)
        fun getClickSubject() : PublishSubject<PeopleSearchData>
        fun showNoData()
        fun hideNoData()
    }

    interface Presenter : IBasePresenter<SearchPeopleContract.View> {
        fun init()
        /**
         * An omitted offset is null, which SearchPeoplePresenter treats as a later page rather
         * than the first.
         */
        fun initData(keyword : String,offset : String? = null)
        fun clear()
    }
}
