/*
 * Posts an EventSearchFragmentCall through RxEventBus on each click, carrying an empty "keyword"
 * entry and the flag true, from one shared singleton.
 */
package com.soldelor.makers.community.view.feedDetail

import android.os.Bundle
import android.view.View

import com.soldelor.makers.common.eventbus.RxEventBus
import com.soldelor.makers.data.events.EventSearchFragmentCall

internal object FindClickListener : View.OnClickListener{

    override fun onClick(v: View) {
        var bundle = Bundle()
        bundle.putString("keyword","")
        RxEventBus.send(EventSearchFragmentCall(bundle, true))
    }
}
