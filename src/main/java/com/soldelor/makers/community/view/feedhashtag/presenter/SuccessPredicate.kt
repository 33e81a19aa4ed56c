package com.soldelor.makers.community.view.feedhashtag.presenter

import b.a.d.g_2

import com.soldelor.makers.data.Success

internal object SuccessPredicate : g_2<Success<String>> {

    override fun a(it: Success<String>): Boolean {
        // Exact text match, so "TRUE" or "1" is rejected.
        return it.success == "true"
    }
}
