package com.soldelor.makers.community.view.createFeed.presenter;

import b.a.d.d_2;

import c.d.a.b_2;
import c.d.b.j;

// Adapts a one-argument function to a consumer callback.
final class InvokeConsumer implements d_2 {
    /**
     * Set once in the constructor. Every accept call passes its value to this function.
     */
    private final b_2 function;

    InvokeConsumer(b_2 function) {
        this.function = function;
    }

    @Override
    public final void accept(Object value) {
        j.a(function.invoke(value), "invoke(...)");
    }

}
