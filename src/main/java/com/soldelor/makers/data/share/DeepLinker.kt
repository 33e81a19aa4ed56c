/*
 * Turns an intent's URI into a Bundle and later reads that bundle back into a typed DeepLink.
 * buildBundle stores the link type under one key and a DeepLink under another. getTypeFromBundle
 * and getDeepLink read the same keys from the intent's extras, so the bundle must be attached as
 * extras before they are called.
 */
package com.soldelor.makers.data.share

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.soldelor.makers.common.logs.i

class DeepLinker {
    companion object {
        private const val KEY_DATA = "typed_data"
        private const val KEY_LINK = "type"
        private const val KEY_FD_ID = "fd_id"

        private fun getLinkFromUri(uri: Uri?): Link {
            return if (uri == null) {
                "DeepLinker".i("uri is null")
                Link.NONE

            } else {
                Link.nonNullValueOf(uri.getQueryParameter(KEY_LINK))
            }
        }

        fun buildBundle(intent: Intent): Bundle {
            with(intent.data) {
                // The type is resolved only when fd_id is present. A URI that has a type but no
                // fd_id becomes NONE, and every subtype takes its id from fd_id.
                val type = if (this?.getQueryParameter(KEY_FD_ID) == null) Link.NONE else getLinkFromUri(this)
                "DeepLinker".i("data : ${intent.dataString}", Throwable())
                "DeepLinker".i(type.toString())

                return Bundle().apply {
                    putString(KEY_LINK, type.path)
                    putSerializable(
                        KEY_DATA,
                        when (type) {
                            // For NONE this returns from buildBundle a bundle that holds only the
                            // type string and no data entry.
                            Link.NONE -> return this
                            Link.FEED -> DeepLink.DeepLinkFeed(this@with.getQueryParameter(KEY_FD_ID))
                            Link.EVENT -> DeepLink.DeepLinkEvent(this@with.getQueryParameter(KEY_FD_ID))
                            Link.PLANNING -> DeepLink.DeepLinkPromotion(this@with.getQueryParameter(KEY_FD_ID))
                            Link.PROD -> DeepLink.DeepLinkProd(this@with.getQueryParameter(KEY_FD_ID))
                        }
                    )
                }
            }
        }

        fun getDeepLink(intent: Intent): DeepLink? {
            val data = intent.extras?.getSerializable(KEY_DATA)
            "DeepLink".i(data)

            // Each type casts the stored data to its matching subclass. A missing or mismatched
            // entry makes the cast throw instead of yielding null.
            return when (getTypeFromBundle(intent)) {
                Link.NONE -> null
                Link.FEED -> data as DeepLink.DeepLinkFeed
                Link.EVENT -> data as DeepLink.DeepLinkEvent
                Link.PLANNING -> data as DeepLink.DeepLinkPromotion
                Link.PROD -> data as DeepLink.DeepLinkProd
            }
        }

        fun getTypeFromBundle(intent: Intent): Link {
            with(intent.extras) {
                if (this == null) {
                    return Link.NONE
                }

                return Link.nonNullValueOf(getString(KEY_LINK))
            }
        }
    }
}
