package com.soldelor.makers.community.view.feedhashtag.presenter;

import b.a.d.d_2;

import c.d.a.b_2;
import c.d.b.j;

/**
 * Adapts a b_2 function to the d_2 interface. Each accepted item goes to function.invoke.
 */
final class FeedHashtagFunctionConsumer implements d_2 {
    private final b_2 function;
    FeedHashtagFunctionConsumer(b_2 function) {
        this.function = function;
    }

    @Override
    public final void accept(Object o) {
        // The invoke result is passed to j.a with the "invoke(...)" label.
        j.a(function.invoke(o), "invoke(...)");
    }
}
