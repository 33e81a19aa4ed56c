/*
 * Horizontal scroll view that settles at one end of its content when the finger lifts: a fast
 * horizontal fling jumps to the end in its direction, otherwise it smooth-scrolls to the nearer
 * end. It registers itself as its own touch listener, and the setOnTouchListener override keeps
 * that registration while storing any other listener to be asked first in onTouch. A velocity
 * tracker gathers events until the up, then is recycled.
 */
package com.soldelor.makers.community.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.HorizontalScrollView;

public final class SearchCustomScrollView extends HorizontalScrollView implements
    View.OnTouchListener {

  private int mMinimumFlingVelocity;
  private int mMaximumFlingVelocity;
  private VelocityTracker mVelocityTracker;
  private MotionEvent mCurrentDownEvent;
  private OnTouchListener touchListener;

  public SearchCustomScrollView(Context context) {
    super(context);
    init(context);
  }

  public SearchCustomScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public SearchCustomScrollView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context);
  }

  public SearchCustomScrollView(Context context, AttributeSet attrs, int defStyle,
      int defStyleRes) {
    super(context, attrs, defStyle, defStyleRes);
    init(context);
  }

  private void init(Context context) {
    setOnTouchListener(this);
    final ViewConfiguration configuration = ViewConfiguration.get(context);
    mMaximumFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    mMinimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
  }

  private boolean onFling(float velocityX) {
    int direction;
    // Negative velocity means the finger moved left, so the content goes to its right end; speeds
    // no greater than the minimum in either direction are not treated as a fling.
    if (velocityX < -mMinimumFlingVelocity) {
      direction = View.FOCUS_RIGHT;
    } else if (velocityX > mMinimumFlingVelocity) {
      direction = View.FOCUS_LEFT;
    } else {
      return false;
    }
    fullScroll(direction);
    return true;
  }

  private void clearVelocityTracker() {
    mCurrentDownEvent = null;
    if (mVelocityTracker != null) {
      mVelocityTracker.recycle();
      mVelocityTracker = null;
    }
  }

  @Override
  public boolean onTouch(final View v, final MotionEvent ev) {
    if (touchListener != null && touchListener.onTouch(v, ev)) {
      return true;
    }

    if (mVelocityTracker == null) {
      mVelocityTracker = VelocityTracker.obtain();
    }
    mVelocityTracker.addMovement(ev);

    final int scrollX = getScrollX();
    switch (ev.getAction()) {
      case MotionEvent.ACTION_DOWN:
        mCurrentDownEvent = ev;
        break;
      case MotionEvent.ACTION_MOVE:
        // Once a down has been seen, moves return false so the regular scrolling in onTouchEvent
        // still runs.
        if (mCurrentDownEvent != null) {
          return false;
        }
        mCurrentDownEvent = ev;
        break;
      case MotionEvent.ACTION_UP:
        final VelocityTracker velocityTracker = mVelocityTracker;
        final int pointerId = ev.getPointerId(0);
        // Velocity in pixels per second, capped at the platform's maximum fling speed.
        velocityTracker.computeCurrentVelocity(1000, mMaximumFlingVelocity);
        final float velocityX = velocityTracker.getXVelocity(pointerId);
        if (onFling(velocityX)) {
          clearVelocityTracker();
          return true;
        }
        // Without a fling, snap to whichever end is closer
        final View view = getChildAt(0);
        // Largest scroll offset, which needs a content child; for example a child ending at 1000
        // in a 400-wide view gives 600, so scrollX 250 snaps to 0 and scrollX 350 snaps to 600.
        final int right = view.getRight() - getWidth();
        smoothScrollTo(right - scrollX > scrollX ? 0 : right, 0);
        clearVelocityTracker();
        return true;
      default:
        return false;
    }
    return false;
  }

  @Override
  public void setOnTouchListener(View.OnTouchListener l) {
    // Only the view itself is registered with the framework; any other listener is kept aside and
    // gets the first chance to consume each event in onTouch.
    if (this.equals(l)) {
      super.setOnTouchListener(l);
    } else {
      this.touchListener = l;
    }
  }
}
