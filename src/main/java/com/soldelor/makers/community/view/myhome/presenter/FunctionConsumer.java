/*
 * Wraps a Kotlin one-argument function as an RxJava Consumer: each accepted value goes to the
 * function, and the function's result is dropped.
 */
package com.soldelor.makers.community.view.myhome.presenter;

import io.reactivex.functions.Consumer;

import kotlin.jvm.functions.Function1;

// Adapts a one-argument function to the consumer interface.
final class FunctionConsumer implements Consumer {

    private final Function1 function;

    FunctionConsumer(Function1 function) {
        this.function = function;
    }

    @Override
    public final void accept(Object it) {
        // Whatever the function returns is dropped, because accept has no result.
        function.invoke(it);
    }
}
