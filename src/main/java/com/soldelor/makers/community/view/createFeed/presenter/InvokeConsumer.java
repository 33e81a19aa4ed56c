/*
 * Lets a Kotlin function be passed where RxJava expects a Consumer, so each emitted value is
 * handed straight to that function.
 */
package com.soldelor.makers.community.view.createFeed.presenter;

import io.reactivex.functions.Consumer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

// Adapts a one-argument function to a consumer callback.
final class InvokeConsumer implements Consumer {
    private final Function1 function;

    InvokeConsumer(Function1 function) {
        this.function = function;
    }

    @Override
    public final void accept(Object value) {
        // The function's return value is discarded, but a null return makes the Kotlin null check
        // throw.
        Intrinsics.checkExpressionValueIsNotNull(function.invoke(value), "invoke(...)");
    }

}
