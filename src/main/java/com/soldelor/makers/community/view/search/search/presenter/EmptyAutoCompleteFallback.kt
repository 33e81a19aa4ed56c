/*
 * Turns any auto-complete error, whatever its type, into a response with an empty list, so the
 * stream still emits and the view shows no suggestions.
 */
package com.soldelor.makers.community.view.search.search.presenter

import io.reactivex.functions.Function

import com.soldelor.makers.data.source.search.dto.AutoCompleteWord

internal object EmptyAutoCompleteFallback : Function<Throwable, AutoCompleteWord> {
    override fun apply(es: Throwable): AutoCompleteWord {
        return AutoCompleteWord(java.util.ArrayList())
    }
}
