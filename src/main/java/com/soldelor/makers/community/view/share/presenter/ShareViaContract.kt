package com.soldelor.makers.community.view.share.presenter

import android.content.Context
import com.soldelor.makers.community.view.base.IBasePresenter
import com.soldelor.makers.community.view.base.IBaseView
import com.soldelor.makers.data.share.via.ShareItem

/**
 * Contract between the share dialog and its presenter.
 */
interface ShareViaContract {
    interface View : IBaseView

    interface Presenter : IBasePresenter<View> {
        /**
         * The apps the content can be shared to.
         */
        fun initShareViaItems(context: Context): ArrayList<ShareItem>
    }
}
