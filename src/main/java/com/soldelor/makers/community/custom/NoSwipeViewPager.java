/*
 * ViewPager whose swiping is switched off through its enabled state: while disabled, both touch
 * methods keep move events from the pager but still pass down, up and other actions on to it.
 */
package com.soldelor.makers.community.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public final class NoSwipeViewPager extends ViewPager {

  public NoSwipeViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public final void setSwipeEnable(boolean enabled) {
    setEnabled(enabled);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    if (!isEnabled()) {
      // Non-move events that the pager would intercept are still fed to its touch handling, but
      // false is returned so child views keep receiving the gesture.
      if ((ev == null || ev.getAction() != MotionEvent.ACTION_MOVE) && super.onInterceptTouchEvent(
          ev)) {
        super.onTouchEvent(ev);
      }
      return false;
    } else {
      return super.onInterceptTouchEvent(ev);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    if (!isEnabled()) {
      if (ev == null || ev.getAction() != MotionEvent.ACTION_MOVE) {
        return super.onTouchEvent(ev);
      }
      return false;
    } else {
      return super.onTouchEvent(ev);
    }
  }
}
