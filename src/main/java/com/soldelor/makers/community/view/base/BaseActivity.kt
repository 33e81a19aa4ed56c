/*
 * Base activity that pairs a screen with a presenter, creates that presenter by reflection from
 * the subclass's generic type arguments and forwards lifecycle events to it. In onCreate it
 * inflates layoutResID() as the content view, builds the presenter, hands it this activity through
 * create(), and only then queues initView(), so initView can rely on mPresenter. The presenter
 * then gets pause, resume and destroy calls, and fixScreenSize() is reapplied on creation,
 * configuration change, resume and focus change.
 */
package com.soldelor.makers.community.view.base

import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import com.soldelor.makers.community.R
import com.soldelor.makers.community.utils.AndroidBug5497Workaround
import com.soldelor.makers.community.utils.fixScreenSize
import com.soldelor.makers.community.utils.fullScreen
import java.lang.reflect.ParameterizedType

/**
 * The concrete class must extend BaseActivity directly with concrete type arguments, and P needs a
 * no-argument constructor; otherwise getInstance fails with a cast or instantiation exception.
 */
abstract class BaseActivity<V : IBaseView, P : IBasePresenter<V>> : AppCompatActivity(), IBaseView {
    // Creates the presenter named by the second type argument of the subclass's superclass.
    @Suppress("UNCHECKED_CAST")
    inline fun <T> getInstance(clz: Any): T =
            ((clz.javaClass
                    .genericSuperclass as ParameterizedType)
                    .actualTypeArguments[1] as Class<*>).newInstance() as T

    protected abstract fun layoutResID(): Int

    /**
     * Assigned in onCreate from getInstance, so any initializer a subclass gives it is replaced.
     */
    protected abstract var mPresenter: P

    protected abstract fun initView()

    override fun getViewActivity(): Activity = this

    /**
     * super runs first, then slideOut() sets the exit animation for the finishing transition.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        slideOut()
    }

    override fun onConfigurationChanged(configuration: Configuration?) {
        super.onConfigurationChanged(configuration)
        this.fixScreenSize()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.fixScreenSize()
        val rootView= LayoutInflater.from(this).inflate(layoutResID(), null, false)
        setContentView(rootView)
        AndroidBug5497Workaround.assistActivity(this)

        mPresenter = getInstance(this)
        // The unchecked cast holds only if the subclass also implements V.
        mPresenter.create(this as V)

        this.fixScreenSize()
        // post defers initView until onCreate has returned and the view is attached.
        rootView.post(Runnable{ initView() })
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.destroy()
    }

    override fun onPause() {
        super.onPause()
        mPresenter.pause()
    }

    override fun onResume() {
        super.onResume()
        this.fixScreenSize()
        this.fullScreen()
        mPresenter.resume()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        this.fixScreenSize()
        this.fullScreen()
    }

    fun slideIn() {
        overridePendingTransition(R.anim.slide_in_right, R.anim.hold_bottom)
    }

    fun slideOut() {
        overridePendingTransition(R.anim.hold_bottom, R.anim.slide_out_right)
    }

    /**
     * Lets subclasses that override onBackPressed reach the framework handling without the
     * slide-out animation.
     */
    fun superBackPressed() {
        super.onBackPressed()
    }
}
