package com.soldelor.makers.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.HorizontalScrollView;

/**
 * 좌우로 스크롤 탭이 동작 하도록 해줍니다.
 */

public class SearchProductScrollView extends HorizontalScrollView implements View.OnTouchListener {

    /**
     * Tracks the touch velocity to detect flings
     */
    private VelocityTracker velocityTracker;
    /**
     * Holds the latest DOWN or MOVE event of the current gesture and is cleared on release.
     */
    private MotionEvent lastEvent;
    private int maxFlingVelocity;
    private int minFlingVelocity;

    public SearchProductScrollView(Context context) {
        super(context);
        initialize(context);
    }

    public SearchProductScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public SearchProductScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }


    public SearchProductScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context);
    }

    /**
     * A recycled tracker must not be reused, so the field is nulled and the next touch obtains a
     * fresh one.
     */
    private void resetTracking() {
        lastEvent = null;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * This is where the initialization of needed parameters occurs.
     */
    private void initialize(Context context) {
        // Goes through the overridden setOnTouchListener, which hands only this view to super.
        setOnTouchListener(this);
        final ViewConfiguration vc = ViewConfiguration.get(context);
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
    }

    /**
     * Scrolls fully to one end when the velocity is a fling.
     */
    private boolean scrollOnFling(float velocity) {
        int scrollTo;
        // A negative x velocity is a leftward swipe, so it reveals the right end. Speeds within
        // ±minFlingVelocity are not flings.
        if (velocity < -minFlingVelocity) {
            scrollTo = FOCUS_RIGHT;
        } else if (velocity > minFlingVelocity) {
            scrollTo = FOCUS_LEFT;
        } else {
            return false;
        }
        fullScroll(scrollTo);
        return true;
    }

    /**
     * Holds the client-defined OnTouchListener, which is asked before the internal handling
     */
    private OnTouchListener userTouchListener;

    @Override
    public boolean onTouch(View v, MotionEvent m) {
        // A client listener that returns true also skips velocity tracking for that event.
        if (userTouchListener != null && userTouchListener.onTouch(v, m)) {
            // Stop processing here if the client chose so
            return true;
        }

        // Track velocity
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(m);

        // The horizontal position of the container before scrolling
        final int scrollPosition = getScrollX();

        switch (m.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastEvent = m;
                break;
            case MotionEvent.ACTION_UP:
                // Retrieve x velocity on finger release
                final VelocityTracker tracker = velocityTracker;
                // Only the first pointer's velocity is read.
                int pid = m.getPointerId(0);
                // The velocity is in pixels per second, capped at the platform maximum fling
                // speed.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                float velocityX = tracker.getXVelocity(pid);

                if (scrollOnFling(velocityX)) {
                    resetTracking();
                    return true;
                } else {
                    // No fling, snap to the nearer end
                    int rightEdge = getChildAt(0).getRight() - getWidth();
                    int leftEdge = 0;
                    int x = rightEdge - scrollPosition > scrollPosition ? leftEdge : rightEdge;
                    smoothScrollTo(x, 0);
                    resetTracking();
                    // Returning true keeps HorizontalScrollView's own onTouchEvent from seeing the
                    // release, so only this snap or fling applies.
                    return true;
                }
            // Falls through to default, so moves return false and the base view keeps scrolling
            // normally.
            case MotionEvent.ACTION_MOVE:
                if (lastEvent == null) {
                    lastEvent = m;
                }
            default:
                return false;
        }
        // Only ACTION_DOWN reaches this point.
        lastEvent = m;
        return false;
    }

    /**
     * Sets the touch listener on this HorizontalScrollView
     * This class uses the touch listener internally, so a user-defined
     * one would be overridden
     */
    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        // Only the self-registration from initialize reaches super. Any other listener is kept and
        // consulted first in onTouch.
        if (this.equals(listener)) {
            super.setOnTouchListener(listener);
        } else {
            this.userTouchListener = listener;
        }
    }
}
