/*
 * RxJava predicate over a Success response; a null success value is rejected rather than throwing,
 * and test casts its argument, so a non-Success item throws ClassCastException.
 */
package com.soldelor.makers.community.view.notifications.presenter;

import io.reactivex.functions.Predicate;

import com.soldelor.makers.data.Success;
import com.soldelor.makers.data.source.feed.dto.NotiItem;

import java.util.List;

/**
 * {@link Success#getSuccess()} 가 "true" 인 응답만 통과시키는 필터.
 */
final class SuccessFilter<T> implements Predicate {
	public boolean isSuccessful(Success<List<NotiItem>> it) {
		return "true".equals(it.getSuccess());
	}

	@Override
	public boolean test(Object o) {
		return isSuccessful((Success<List<NotiItem>>) o);
	}
}
