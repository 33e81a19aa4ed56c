/*
 * Shared click listener object whose onClick performs no action; instance refers to the object
 * itself.
 */
package com.soldelor.makers.community.view.main.adapter.viewHolder

import android.view.View

object ContentClickListener  : View.OnClickListener{
    override fun onClick(v: View?) {
    }

    val instance = this
}
