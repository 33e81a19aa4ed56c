package com.soldelor.makers.community.view.notifications.presenter;

import b.a.d.d_2;

import c.d.a.b_2;
import c.d.b.j;

/**
 * Adapts a function so a value-returning lambda can serve as the subscriber callback.
 */
final class FunctionConsumer implements d_2 {
	private final b_2 function;

	FunctionConsumer(b_2 function) {
		this.function = function;
	}

	@Override
	public void accept(Object o) {
		Object invoke = this.function.invoke(o);
		j.a(invoke, "invoke(...)");
	}
}
