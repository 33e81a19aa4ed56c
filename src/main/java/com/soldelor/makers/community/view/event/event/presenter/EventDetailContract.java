/*
 * Contract between the event detail screen and its presenter: the presenter loads one event by id
 * and can cancel pending work, and the view shows the detail image and handles going back.
 */
package com.soldelor.makers.community.view.event.event.presenter;

import com.soldelor.makers.community.view.base.IBasePresenter;
import com.soldelor.makers.community.view.base.IBaseView;

public abstract interface EventDetailContract
{
  public static abstract interface Presenter
    extends IBasePresenter<EventDetailContract.View>
  {
    public abstract void clear();
    
    public abstract void initData(String ev_id);
  }
  
  public static abstract interface View
    extends IBaseView
  {
    public abstract void onBack(boolean isBackPressed);
    
    public abstract void setView(String detailImage);
  }
}
