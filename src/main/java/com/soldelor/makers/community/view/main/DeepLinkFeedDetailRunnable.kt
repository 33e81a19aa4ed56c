/*
 * Posted on the main looper, it opens the deep link's feed detail in the given activity by id.
 */
package com.soldelor.makers.community.view.main

import com.soldelor.makers.data.events.EventFeedDetailFragmentCall
import com.soldelor.makers.data.share.DeepLink

internal class DeepLinkFeedDetailRunnable(val link: DeepLink, val act: CommunityAct) : Runnable {
    override fun run() {
        act.showFeedDetailPage(EventFeedDetailFragmentCall(link.id))
    }

}
