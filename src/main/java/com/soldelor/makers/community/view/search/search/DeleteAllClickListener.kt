/*
 * Sends an EventAllDeleteFragmentCall with an empty Bundle over RxEventBus when clicked. The
 * private constructor means the companion's single stateless instance is the one every caller
 * shares.
 */
package com.soldelor.makers.community.view.search.search

import android.os.Bundle
import android.view.View

import com.soldelor.makers.common.eventbus.RxEventBus
import com.soldelor.makers.data.events.EventAllDeleteFragmentCall

class DeleteAllClickListener private constructor() : View.OnClickListener {

    override fun onClick(view: View?) {
        RxEventBus.send(EventAllDeleteFragmentCall(Bundle()))
    }

    companion object {
        val instance = DeleteAllClickListener()
    }

}
