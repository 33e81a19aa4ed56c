/*
 * Base fragment hosted by CommunityAct that creates its presenter by reflection from the second
 * generic type argument and ties it to the view's lifetime. The presenter is created and told
 * about this view in onCreateView, before inflation. It is destroyed in onDestroyView, so each
 * view gets its own presenter. Between those calls, initView receives either the saved state or
 * the arguments, onClick wires listeners, and every resume reports bottomVisible() to the host.
 */
package com.soldelor.makers.community.view.base

import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.soldelor.makers.community.utils.fixScreenSize
import com.soldelor.makers.community.view.main.CommunityAct
import java.lang.reflect.ParameterizedType

abstract class BaseFragment<V : IBaseView, P : IBasePresenter<V>> : Fragment(), IBaseView {

    // Creates the presenter named by the second type argument of the subclass's superclass.
    @Suppress("UNCHECKED_CAST")
    private inline fun <T> getInstance(o: Any): T =
            (o.javaClass
                    .genericSuperclass as ParameterizedType
                    )
                    .actualTypeArguments[1].let{ it as Class<*> }.newInstance() as T

    protected abstract fun layoutResID(): Int
    protected abstract fun onClick()
    protected abstract fun initView(savedInstanceState: Bundle?)
    protected abstract fun bottomVisible(): Int
    protected abstract var mPresenter: P

    /**
     * Throws if the fragment is not attached.
     */
    override fun getViewActivity(): Activity = this.activity!!

    override fun onConfigurationChanged(configuration: Configuration?) {
        super.onConfigurationChanged(configuration)
        this.fixScreenSize()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mPresenter = getInstance(this)
        mPresenter.create(this as V)
        return inflater.inflate(layoutResID(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // On first creation the saved state is null and the arguments bundle is passed; after
        // recreation the saved bundle is passed instead.
        val temp = if (savedInstanceState == null ) arguments else savedInstanceState

        initView(temp)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        onClick()
    }

    override fun onPause() {
        super.onPause()
        mPresenter.pause()
    }

    override fun onResume() {
        super.onResume()
        // The host activity must be a CommunityAct, or the cast throws; each fragment reports its
        // own bottom-bar visibility on every resume.
        mPresenter.resume()
        (activity!! as CommunityAct).bottomVisible(bottomVisible())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Paired with the creation in onCreateView.
        mPresenter.destroy()
    }
}
