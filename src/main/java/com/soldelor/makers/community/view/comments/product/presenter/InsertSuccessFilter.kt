/*
 * Lets a comment-insert response pass an RxJava filter only when its success field equals the
 * string "true".
 */
package com.soldelor.makers.community.view.comments.product.presenter

import com.soldelor.makers.data.Success
import com.soldelor.makers.data.source.feed.dto.CommentInsertResponse
import io.reactivex.functions.Predicate

internal object InsertSuccessFilter : Predicate<Success<CommentInsertResponse>> {
    override fun test(t: Success<CommentInsertResponse>): Boolean = t.success == "true"
}
