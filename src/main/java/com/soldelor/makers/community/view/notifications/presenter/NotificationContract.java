/*
 * Sets out how the notification screen splits its work: the presenter loads notifications and
 * clears its subscriptions, and the view appends loaded items and switches one row's follow state
 * by its list position.
 */
package com.soldelor.makers.community.view.notifications.presenter;

import com.soldelor.makers.community.view.base.IBasePresenter;
import com.soldelor.makers.community.view.base.IBaseView;
import com.soldelor.makers.data.source.feed.dto.NotiItem;

import java.util.List;

/**
 * 알림 화면의 View와 Presenter 연결하기 위한 Contract.
 */

public interface NotificationContract {
	interface Presenter extends IBasePresenter<View> {
		void initNotification();

		void clear();
	}

	interface View extends IBaseView {
		void addItem(List<NotiItem> items);

		void itemChangeFollow(int position);

		void itemChangeUnFollow(int position);
	}
}
