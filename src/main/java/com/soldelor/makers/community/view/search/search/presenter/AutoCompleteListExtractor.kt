/*
 * Used as the map step in the presenter's auto-complete stream, it reduces an AutoCompleteWord
 * response to the AutoCompleteList items held in its search field.
 */
package com.soldelor.makers.community.view.search.search.presenter

import io.reactivex.functions.Function

import com.soldelor.makers.data.source.search.dto.AutoCompleteList
import com.soldelor.makers.data.source.search.dto.AutoCompleteWord

internal object AutoCompleteListExtractor : Function<AutoCompleteWord, List<AutoCompleteList>> {
    override fun apply(awt: AutoCompleteWord): List<AutoCompleteList> {
        return extractSearchList(awt)
    }

    private fun extractSearchList(autoCompleteWord: AutoCompleteWord): List<AutoCompleteList> {
        return autoCompleteWord.search
    }
}
