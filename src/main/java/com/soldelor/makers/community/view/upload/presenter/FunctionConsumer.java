package com.soldelor.makers.community.view.upload.presenter;

import b.a.d.d_2;

import c.d.a.b_2;
import c.d.b.j;

/**
 * Adapts a b_2 function to d_2 by invoking it on every accepted object.
 */
final class FunctionConsumer implements d_2 {
    private final b_2 function;

    FunctionConsumer(b_2 function) {
        this.function = function;
    }

    @Override
    public final void accept(Object obj) {
        j.a(this.function.invoke(obj), "invoke(...)");
    }
}
