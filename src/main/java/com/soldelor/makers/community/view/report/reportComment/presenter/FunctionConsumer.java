/*
 * Lets an RxJava subscription hand each emitted item to a Kotlin one-argument function and throws
 * away whatever the function returns.
 */
package com.soldelor.makers.community.view.report.reportComment.presenter;

import io.reactivex.functions.Consumer;

import kotlin.jvm.functions.Function1;

/**
 * Adapts a Kotlin function to an Rx consumer.
 */
final class FunctionConsumer implements Consumer {
    private final Function1 function;

    FunctionConsumer(Function1 function) {
        this.function = function;
    }

    @Override
    public final void accept(Object value) {
        this.function.invoke(value);
    }
}
