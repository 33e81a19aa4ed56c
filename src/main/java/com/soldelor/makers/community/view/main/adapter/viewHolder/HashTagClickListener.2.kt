package com.soldelor.makers.community.view.main.adapter.viewHolder

import android.view.View

/**
 * Stateless no-op listener. One shared instance serves every holder.
 */
class HashTagClickListener private constructor() : View.OnClickListener {
    override fun onClick(view: View) {}

    companion object {
        val instance = HashTagClickListener()
    }
}
