/*
 * End subscriber of the presenter's hit-word stream; the view has already received the list, and
 * accept hands it to a private method with an empty body.
 */
package com.soldelor.makers.community.view.search.search.presenter

import io.reactivex.functions.Consumer

import com.soldelor.makers.data.source.search.dto.HitSerachWord

internal object HitWordConsumer : Consumer<ArrayList<HitSerachWord>> {
    override fun accept(hw: ArrayList<HitSerachWord>) {
        consumeHitWords(hw)
    }

    private fun consumeHitWords(hitSerachWords: ArrayList<HitSerachWord>) {}
}
