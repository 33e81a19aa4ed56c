package com.soldelor.makers.community.view.feedDetail.presenter;

import io.reactivex.functions.Consumer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Adapts a Function1 function to the Consumer interface. Each accepted item goes to function.invoke.
 */
final class FeedDetailFunctionConsumer implements Consumer {
    private final Function1 function;

    FeedDetailFunctionConsumer(Function1 function) {
        this.function = function;
    }

    @Override
    public final void accept(Object o) {
        // The invoke result is passed to Intrinsics.a with the "invoke(...)" label.
        Intrinsics.checkExpressionValueIsNotNull(function.invoke(o), "invoke(...)");
    }
}
