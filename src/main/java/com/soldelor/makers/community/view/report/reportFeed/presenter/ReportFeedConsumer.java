/*
 * Adapts a Kotlin one-argument function to an RxJava Consumer, so ReportFeedPresenter can pass its
 * success handler to subscribe.
 */
package com.soldelor.makers.community.view.report.reportFeed.presenter;

import io.reactivex.functions.Consumer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

// Hands each emitted item to a Kotlin function.
final class ReportFeedConsumer implements Consumer {
    private final Function1 callback;

    ReportFeedConsumer(Function1 callback) {
        this.callback = callback;
    }

    @Override
    public final void accept(Object obj) {
        // The function's return value is only checked to be non-null, then discarded.
        Intrinsics.checkExpressionValueIsNotNull(this.callback.invoke(obj), "invoke(...)");
    }
}
