/*
 * Unwraps a successful comment-list response into its list of comments, for use as an RxJava map
 * step.
 */
package com.soldelor.makers.community.view.comments.product.presenter

import com.soldelor.makers.data.Success
import com.soldelor.makers.data.source.feed.dto.CommentList
import io.reactivex.functions.Function

internal object CommentListExtractor : Function<Success<List<CommentList>>, List<CommentList>> {
    override fun apply(t: Success<List<CommentList>>): List<CommentList> = t.data
}
