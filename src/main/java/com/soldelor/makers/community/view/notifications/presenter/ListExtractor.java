package com.soldelor.makers.community.view.notifications.presenter;

import io.reactivex.functions.Function;

import com.soldelor.makers.data.Success;
import com.soldelor.makers.data.source.feed.dto.NotiItem;

import java.util.List;

/**
 * {@link Success#getData()} 안에 있는 {@link NotiItem} 리스트 를 반환 하는 변환기.
 */
final class ListExtractor<T,R> implements Function {
	/**
	 * The data is returned without a null check, so a null list goes downstream unchanged.
	 */
	public List<NotiItem> extractData(Success<List<NotiItem>> it) {
		return it.getData();
	}

	@Override
	public Object apply(Object o) {
		return extractData((Success<List<NotiItem>>) o);
	}
}
