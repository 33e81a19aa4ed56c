/*
 * Pairs a planning list view with its presenter: initData loads plans that reach the view through
 * addItem, and clear drops pending work.
 */
package com.soldelor.makers.community.view.event.plan.presenter;

import com.soldelor.makers.community.view.base.IBasePresenter;
import com.soldelor.makers.community.view.base.IBaseView;
import com.soldelor.makers.data.source.event.dto.PlanData;

import java.util.List;

public interface PlanningContract {

  interface View extends IBaseView {

    void addItem(List<PlanData> plans);
  }

  interface Presenter extends IBasePresenter<PlanningContract.View> {

    void initData();

    void clear();
  }
}
