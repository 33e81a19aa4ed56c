/*
 * Turns a click into an EventRequestSelectImageFile on RxEventBus. It holds no state, so one
 * shared instance serves every view.
 */
package com.soldelor.makers.community.view.createFeed

import android.view.View

import com.soldelor.makers.common.eventbus.RxEventBus
import com.soldelor.makers.data.events.EventRequestSelectImageFile

internal class SelectImageClickListener : View.OnClickListener{
    companion object {
        val instance = SelectImageClickListener()
    }

    override fun onClick(v: View?) {
        RxEventBus.send(EventRequestSelectImageFile())
    }

}
