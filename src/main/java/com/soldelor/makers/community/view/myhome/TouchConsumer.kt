/*
 * Consumes every touch event on the views it is attached to, through a single shared instance.
 */
package com.soldelor.makers.community.view.myhome

import android.view.MotionEvent
import android.view.View

internal class TouchConsumer : View.OnTouchListener {

    companion object {
        val instance = TouchConsumer()
    }

    override fun onTouch(view: View?, motionEvent: MotionEvent?): Boolean {
        return true
    }
}
