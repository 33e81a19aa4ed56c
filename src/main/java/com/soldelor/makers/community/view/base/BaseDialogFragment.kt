/*
 * Base dialog fragment with no title bar that builds its presenter by reflection from the second
 * generic type argument and forwards pause and resume to it. The view is created first, then the
 * presenter, then initView() once the view exists, and click wiring last, in onActivityCreated. A
 * layout id of 0 makes it use the superclass's view instead of inflating one.
 */
package com.soldelor.makers.community.view.base

import android.app.Activity
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import java.lang.reflect.ParameterizedType

abstract class BaseDialogFragment<V : IBaseView, P : IBasePresenter<V>> : DialogFragment(), IBaseView {

    // Creates the presenter named by the second type argument of the subclass's superclass.
    @Suppress("UNCHECKED_CAST")
    private inline fun <T> getInstance(o: Any): T =
            ((o.javaClass
                    .genericSuperclass as ParameterizedType)
                    .actualTypeArguments[1] as Class<*>).newInstance() as T

    protected abstract fun layoutResID(): Int
    protected abstract fun onClick()
    protected abstract fun initView()
    protected abstract var mPresenter: P

    /**
     * Throws if the fragment is not attached to an activity.
     */
    override fun getViewActivity(): Activity = this.activity!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate so the style is in place before the dialog is built.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.support.design.R.style.Theme_AppCompat_Light_Dialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val layoutId = layoutResID()
        val rootView = if (layoutId != 0) layoutInflater.inflate(layoutId, container, false) else super.onCreateView(inflater, container, savedInstanceState)

        // Runs on every view creation, so a recreated view gets a fresh presenter.
        mPresenter = getInstance(this)
        mPresenter.create(this as V)

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after initView, so click handlers can use views set up there.
        onClick()
    }

    override fun onPause() {
        super.onPause()
        mPresenter.pause()
    }

    override fun onResume() {
        super.onResume()
        mPresenter.resume()
    }
}
