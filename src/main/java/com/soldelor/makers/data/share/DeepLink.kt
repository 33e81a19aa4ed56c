/*
 * Models a deep-link target: each of the four data classes wraps its own query identifier and
 * exposes it through the shared id, and the Serializable type lets a bundle carry any of them.
 */
package com.soldelor.makers.data.share

import java.io.Serializable

interface DeepLink : Serializable {
    val id: String

    data class DeepLinkFeed(val fd_id: String) : DeepLink {
        override val id: String
            get() = fd_id
    }

    data class DeepLinkEvent(val ev_id: String) : DeepLink {
        override val id: String
            get() = ev_id
    }

    data class DeepLinkPromotion(val ps_id: String) : DeepLink {
        override val id: String
            get() = ps_id
    }

    data class DeepLinkProd(val pd_id: String) : DeepLink {
        override val id: String
            get() = pd_id
    }
}
