package com.soldelor.makers.community.view.myhome.presenter;

import b.a.d.d_2;

import c.d.a.b_2;

// Adapts a one-argument function to the consumer interface.
final class FunctionConsumer implements d_2 {

    private final b_2 function;

    FunctionConsumer(b_2 function) {
        this.function = function;
    }

    /**
     * Passes each value to the wrapped function, and whatever invoke returns is ignored.
     */
    @Override
    public final void accept(Object it) {
        function.invoke(it);
    }
}
