/*
 * Wraps a Kotlin function so it can be passed wherever an Rx Consumer is expected, calling it once
 * per value.
 */
package com.soldelor.makers.community.view.main.presenter;

import io.reactivex.functions.Consumer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

// Adapts a Kotlin one-argument function to an Rx consumer.
final class FunctionConsumer implements Consumer {
    private final Function1 function;

    FunctionConsumer(Function1 function) {
        this.function = function;
    }

    @Override
    public final void accept(Object value) {
        // The function's return value is discarded after a non-null check, which throws
        // IllegalStateException if the function returns null.
        Intrinsics.checkExpressionValueIsNotNull(function.invoke(value), "invoke(...)");
    }
}
