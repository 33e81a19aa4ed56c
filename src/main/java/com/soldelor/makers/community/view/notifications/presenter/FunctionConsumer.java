/*
 * Adapts a Kotlin Function1 to an RxJava Consumer: accept passes each item to the function and
 * drops the result, which must be non-null or the Kotlin null check throws.
 */
package com.soldelor.makers.community.view.notifications.presenter;

import io.reactivex.functions.Consumer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

final class FunctionConsumer implements Consumer {
	private final Function1 function;

	FunctionConsumer(Function1 function) {
		this.function = function;
	}

	@Override
	public void accept(Object o) {
		Object invoke = this.function.invoke(o);
		Intrinsics.checkExpressionValueIsNotNull(invoke, "invoke(...)");
	}
}
