/*
 * Contract between the event list screen and its presenter: the presenter loads the event list and
 * can cancel pending loads, and the view receives a list of EventData to add.
 */
package com.soldelor.makers.community.view.event.event.presenter;

import com.soldelor.makers.community.view.base.IBasePresenter;
import com.soldelor.makers.community.view.base.IBaseView;
import com.soldelor.makers.data.source.event.dto.EventData;

import java.util.List;

public abstract interface EventFragContract
{
  public static abstract interface Presenter
    extends IBasePresenter<EventFragContract.View>
  {
    public abstract void clear();
    
    public abstract void getEventList();
  }
  
  public static abstract interface View
    extends IBaseView
  {
    public abstract void addItem(List<EventData> data);
  }
}
