package com.soldelor.makers.community.view.base;

import c.d.a.a_2;

/**
 * Lets action run wherever a Runnable is expected; run() forwards to action.a().
 */
final class ActionRunnable implements Runnable {
    private final a_2 action;

    ActionRunnable(a_2 action) {
        this.action = action;
    }

    @Override
    public final void run() {
        this.action.a();
    }
}
