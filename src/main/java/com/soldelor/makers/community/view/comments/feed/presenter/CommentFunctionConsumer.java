package com.soldelor.makers.community.view.comments.feed.presenter;

import io.reactivex.functions.Consumer;

import kotlin.jvm.functions.Function1;

// Passes each value a Consumer receives on to a Kotlin function.
final class CommentFunctionConsumer implements Consumer {
    /**
     * Raw Consumer type, so values reach the function uncast. It must accept whatever the stream
     * emits.
     */
    private final Function1 function;

    @Override
    public final void accept(Object value) {
        this.function.invoke(value);
    }

    CommentFunctionConsumer(Function1 function) {
        this.function = function;
    }
}
