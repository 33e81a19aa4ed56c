/*
 * Describes a share target by its package name and icon, and its runShareVia shares a
 * ShareContent.
 */
package com.soldelor.makers.data.share.via

import android.content.Context
import android.graphics.drawable.Drawable
import java.io.Serializable

interface ShareItem: Serializable {
    val appIcon: Drawable
    val packageName: String
    fun runShareVia(c: Context, content: ShareContent, referrerUid: String? = null)
    /**
     * The resource form does nothing by default, so implementers need to supply only the Drawable
     * form.
     */
    fun setAppIcon(context: Context, resId: Int) {}
    fun setAppIcon(drawable: Drawable)

    fun isSupportNoApp(): Boolean = false
}
