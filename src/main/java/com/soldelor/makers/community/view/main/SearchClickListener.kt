/*
 * Single shared click handler that posts an EventSearchFragmentCall on RxEventBus with a keyword
 * entry and a true flag.
 */
package com.soldelor.makers.community.view.main

import android.os.Bundle
import android.view.View
import com.soldelor.makers.common.eventbus.RxEventBus
import com.soldelor.makers.data.events.EventSearchFragmentCall

object SearchClickListener : View.OnClickListener {

    override fun onClick(view: View?) {
        val bundle = Bundle().apply {
            putString("keyword", "")
        }
        RxEventBus.send(EventSearchFragmentCall(bundle, true))
    }

}
