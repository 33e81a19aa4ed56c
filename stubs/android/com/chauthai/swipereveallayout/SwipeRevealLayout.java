/*
 * A plain stand-in for chauthai's SwipeRevealLayout
 * (com.chauthai.swipereveallayout.SwipeRevealLayout): of its two children the first (secondary)
 * lies under the second (main); dragging the main view sideways reveals the secondary view, and
 * on release it settles open or closed, whichever is nearer (or the way it was flung). The drag
 * edge is read from the layout attribute app:dragEdge ("left" = 1, "right" = 2, as in the
 * library) when the app's resources declare it; left otherwise. open/close with animation tell
 * the SwipeListener as dragging does; without animation they move the view silently.
 */
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays out two children with the second dragged sideways over the first through a ViewDragHelper;
 * unlike the library, it knows only the left and right drag edges and reads no layout attribute
 * but dragEdge, so settings such as mode or fling velocity have no effect here.
 */
public class SwipeRevealLayout extends ViewGroup {
    public static final int DRAG_EDGE_LEFT = 0x1;
    public static final int DRAG_EDGE_RIGHT = 0x1 << 1;

    public interface SwipeListener {
        void onClosed(SwipeRevealLayout view);

        void onOpened(SwipeRevealLayout view);

        void onSlide(SwipeRevealLayout view, float slideOffset);
    }

    private final ViewDragHelper dragHelper;
    private final int dragEdge;
    private View mainView;
    private View secondaryView;
    private SwipeListener swipeListener;
    private boolean opened;

    public SwipeRevealLayout(Context context) {
        this(context, null);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int edge = attrs == null ? DRAG_EDGE_LEFT
                : attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "dragEdge", DRAG_EDGE_LEFT);
        // A top or bottom edge value, which the library supports, or any other number falls back
        // to left here.
        dragEdge = edge == DRAG_EDGE_RIGHT ? DRAG_EDGE_RIGHT : DRAG_EDGE_LEFT;
        dragHelper = ViewDragHelper.create(this, 1f, new DragCallback());
    }

    public void setSwipeListener(SwipeListener listener) {
        swipeListener = listener;
    }

    public boolean isOpened() {
        return opened;
    }

    public void open(boolean animation) {
        moveTo(true, animation);
    }

    public void close(boolean animation) {
        moveTo(false, animation);
    }

    private void moveTo(boolean open, boolean animation) {
        opened = open;
        if (mainView == null) {
            return;
        }
        int target = getPaddingLeft() + (open ? openLeft() : 0);
        if (animation) {
            if (dragHelper.smoothSlideViewTo(mainView, target, mainView.getTop())) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        } else {
            dragHelper.abort();
            mainView.offsetLeftAndRight(target - mainView.getLeft());
            invalidate();
        }
    }

    private int openLeft() {
        int width = secondaryView == null ? 0 : secondaryView.getWidth();
        return dragEdge == DRAG_EDGE_RIGHT ? -width : width;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findChildren();
    }

    private void findChildren() {
        if (getChildCount() >= 2) {
            secondaryView = getChildAt(0);
            mainView = getChildAt(1);
        } else if (getChildCount() == 1) {
            mainView = getChildAt(0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mainView == null) {
            findChildren();
        }
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            width = Math.max(width, getChildAt(i).getMeasuredWidth());
            height = Math.max(height, getChildAt(i).getMeasuredHeight());
        }
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = r - l - getPaddingRight();
        if (secondaryView != null) {
            int w = secondaryView.getMeasuredWidth();
            int sl = dragEdge == DRAG_EDGE_RIGHT ? right - w : left;
            secondaryView.layout(sl, top, sl + w, top + secondaryView.getMeasuredHeight());
        }
        if (mainView != null) {
            int offset = dragHelper.getViewDragState() != ViewDragHelper.STATE_IDLE
                    ? mainView.getLeft() - left : (opened ? openLeft() : 0);
            mainView.layout(left + offset, top, left + offset + mainView.getMeasuredWidth(),
                    top + mainView.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == mainView && secondaryView != null;
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return secondaryView == null ? 0 : secondaryView.getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            int base = getPaddingLeft();
            int open = base + openLeft();
            return Math.max(Math.min(base, open), Math.min(Math.max(base, open), left));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return child.getTop();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            int range = secondaryView == null ? 0 : secondaryView.getWidth();
            if (swipeListener != null && range > 0) {
                swipeListener.onSlide(SwipeRevealLayout.this, Math.abs(left - getPaddingLeft()) / (float) range);
            }
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int base = getPaddingLeft();
            int openTarget = base + openLeft();
            boolean open;
            // Flings are judged against ViewDragHelper's own minimum velocity, not against the
            // library's configurable fling velocity.
            if (Math.abs(xvel) > dragHelper.getMinVelocity()) {
                open = dragEdge == DRAG_EDGE_RIGHT ? xvel < 0 : xvel > 0;
            } else {
                open = Math.abs(releasedChild.getLeft() - base) > Math.abs(openTarget - base) / 2;
            }
            dragHelper.settleCapturedViewAt(open ? openTarget : base, releasedChild.getTop());
            ViewCompat.postInvalidateOnAnimation(SwipeRevealLayout.this);
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state != ViewDragHelper.STATE_IDLE || mainView == null) {
                return;
            }
            opened = mainView.getLeft() != getPaddingLeft();
            if (swipeListener != null) {
                if (opened) {
                    swipeListener.onOpened(SwipeRevealLayout.this);
                } else {
                    swipeListener.onClosed(SwipeRevealLayout.this);
                }
            }
        }
    }
}
