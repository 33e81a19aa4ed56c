/*
 * Wraps a Kotlin zero-argument function as a Runnable; run invokes it and discards the result.
 */
package com.soldelor.makers.community.view.base;

import kotlin.jvm.functions.Function0;

final class ActionRunnable implements Runnable {
    private final Function0 action;

    ActionRunnable(Function0 action) {
        this.action = action;
    }

    @Override
    public final void run() {
        this.action.invoke();
    }
}
