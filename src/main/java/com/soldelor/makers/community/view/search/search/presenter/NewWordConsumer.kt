/*
 * End subscriber of the presenter's new-word stream; the view has already received the list, and
 * accept hands it to a private method with an empty body.
 */
package com.soldelor.makers.community.view.search.search.presenter

import io.reactivex.functions.Consumer

import com.soldelor.makers.data.source.search.dto.NewSerachWord

internal object NewWordConsumer : Consumer<ArrayList<NewSerachWord>> {
    override fun accept(nw: ArrayList<NewSerachWord>) {
        consumeNewWords(nw)
    }

    private fun consumeNewWords(newSerachWords: ArrayList<NewSerachWord>) {}
}
