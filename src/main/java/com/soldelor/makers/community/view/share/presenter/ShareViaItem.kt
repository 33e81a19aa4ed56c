package com.soldelor.makers.community.view.share.presenter

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import com.soldelor.makers.data.common.ConstsKt
import com.soldelor.makers.data.share.via.ShareContent
import com.soldelor.makers.data.share.via.ShareItem

/**
 * A share target: one app activity that takes ACTION_SEND text.
 */
class ShareViaItem(
    override val packageName: String,
    private val className: String,
    @Transient val label: CharSequence,
    @Transient private var icon: Drawable
) : ShareItem {

    override val appIcon: Drawable
        get() = icon

    override fun setAppIcon(drawable: Drawable) {
        icon = drawable
    }

    /**
     * Sends the title, text, tags and a link to the content (with the "type" and "fd_id" keys the
     * app's deep links read) to this app.
     */
    override fun runShareVia(c: Context, content: ShareContent, referrerUid: String?) {
        val link = "${ConstsKt.baseUrl}/?type=${content.type}&fd_id=${content.contentId}"
        val text = listOf(content.title, content.fd_content, content.fd_hash_tag, link)
            .filter { it.isNotEmpty() }
            .joinToString("\n")
        c.startActivity(Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            setClassName(packageName, className)
            putExtra(Intent.EXTRA_SUBJECT, content.title)
            putExtra(Intent.EXTRA_TEXT, text)
        })
    }
}
