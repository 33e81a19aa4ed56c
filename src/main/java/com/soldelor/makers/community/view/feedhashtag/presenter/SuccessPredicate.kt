/*
 * Accepts only responses whose string success flag equals "true"; used to filter like requests.
 */
package com.soldelor.makers.community.view.feedhashtag.presenter

import io.reactivex.functions.Predicate

import com.soldelor.makers.data.Success

internal object SuccessPredicate : Predicate<Success<String>> {

    override fun test(it: Success<String>): Boolean {
        return it.success == "true"
    }
}
