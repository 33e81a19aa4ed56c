package com.soldelor.makers.community.view.share.adapter.viewholder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.soldelor.makers.community.R
import com.soldelor.makers.community.view.share.presenter.ShareViaItem
import com.soldelor.makers.data.share.via.ShareContent
import com.soldelor.makers.data.share.via.ShareItem

/**
 * One app of the share dialog: its icon and name.
 */
class ShareViaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val appIcon = itemView.findViewById<ImageView>(R.id.share_via_app_icon)
    private val appName = itemView.findViewById<TextView>(R.id.share_via_app_name)
    private var item: ShareItem? = null

    fun bind(item: ShareItem) {
        this.item = item
        appIcon.setImageDrawable(item.appIcon)
        appName.text = (item as? ShareViaItem)?.label ?: item.packageName
    }

    /**
     * Hands the content to the bound app. Only valid after bind.
     */
    fun runShareVia(content: ShareContent) {
        item!!.runShareVia(itemView.context, content)
    }
}
