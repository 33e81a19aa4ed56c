/*
 * Packs a ShareContent into a new Bundle once, at construction, under KEY_DATA.
 */
package com.soldelor.makers.data.events

import android.os.Bundle
import com.soldelor.makers.data.share.via.ShareContent
import java.io.Serializable

data class EventShareViaFragmentCall(
    val shareContent: ShareContent,
) {
    /**
     * Declared in the body, so it is left out of equals, hashCode and copy; the cast throws if
     * ShareContent isn't Serializable.
     */
    val bundle = Bundle().also { bundle ->
        bundle.putSerializable(KEY_DATA, shareContent as Serializable)
    }

    companion object {
        /**
         * Any reader of the bundle must use this same key.
         */
        const val KEY_DATA = "key_data"
    }
}
