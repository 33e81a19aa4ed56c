/*
 * A plain stand-in for jmedeisis' DragLinearLayout (com.jmedeisis.draglinearlayout
 * .DragLinearLayout): a vertical LinearLayout whose children made draggable with
 * setViewDraggable can be dragged up and down by their handle. While dragged, a child follows the
 * finger; as its middle passes the middle of a neighbour the two change places in the child
 * order (getChildAt reflects the new order at once). On release the child settles in its slot.
 */
package com.jmedeisis.draglinearlayout;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

public class DragLinearLayout extends LinearLayout {
    private final Map<View, View> dragHandles = new HashMap<>();
    private final int touchSlop;

    private View pendingChild;
    private View draggedChild;
    private float downY;

    public DragLinearLayout(Context context) {
        this(context, null);
    }

    public DragLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Makes child draggable by touching dragHandle (the child itself or a view inside it).
     */
    public void setViewDraggable(View child, View dragHandle) {
        if (child != null && dragHandle != null && child.getParent() == this) {
            dragHandles.put(child, dragHandle);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pendingChild = findDraggableAt((int) event.getX(), (int) event.getY());
                downY = event.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                if (draggedChild == null && pendingChild != null && Math.abs(event.getY() - downY) > touchSlop) {
                    startDrag();
                }
                return draggedChild != null;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pendingChild = null;
                return false;
            default:
                return draggedChild != null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no child took the touch: keep the events if a handle was hit.
                return pendingChild != null;
            case MotionEvent.ACTION_MOVE:
                if (draggedChild == null && pendingChild != null && Math.abs(event.getY() - downY) > touchSlop) {
                    startDrag();
                }
                if (draggedChild != null) {
                    onDrag(event.getY());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopDrag();
                return true;
            default:
                return draggedChild != null;
        }
    }

    private View findDraggableAt(int x, int y) {
        Rect rect = new Rect();
        for (Map.Entry<View, View> entry : dragHandles.entrySet()) {
            View child = entry.getKey();
            View handle = entry.getValue();
            if (child.getParent() != this || handle.getVisibility() != VISIBLE) {
                continue;
            }
            handle.getDrawingRect(rect);
            offsetDescendantRectToMyCoords(handle, rect);
            if (rect.contains(x, y)) {
                return child;
            }
        }
        return null;
    }

    private void startDrag() {
        draggedChild = pendingChild;
        pendingChild = null;
        draggedChild.setTranslationZ(8f);
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private void onDrag(float y) {
        draggedChild.setTranslationY(y - downY);
        int index = indexOfChild(draggedChild);
        float middle = (draggedChild.getTop() + draggedChild.getBottom()) / 2f + draggedChild.getTranslationY();
        if (index + 1 < getChildCount()) {
            View next = getChildAt(index + 1);
            if (middle > (next.getTop() + next.getBottom()) / 2f) {
                swap(index, index + 1, spanOf(next));
                return;
            }
        }
        if (index > 0) {
            View previous = getChildAt(index - 1);
            if (middle < (previous.getTop() + previous.getBottom()) / 2f) {
                swap(index, index - 1, -spanOf(previous));
            }
        }
    }

    /**
     * Moves the dragged child from index to newIndex; its slot moves by shift pixels, so the drag
     * origin moves with it and the child stays under the finger.
     */
    private void swap(int index, int newIndex, int shift) {
        View child = draggedChild;
        View neighbour = getChildAt(newIndex);
        ViewGroup.LayoutParams params = child.getLayoutParams();
        // The neighbour takes the dragged child's place right away, before the next layout.
        int neighbourShift = shift > 0 ? -spanOf(child) : spanOf(child);
        detachViewFromParent(index);
        attachViewToParent(child, newIndex, params);
        neighbour.offsetTopAndBottom(neighbourShift);
        child.offsetTopAndBottom(shift);
        downY += shift;
        child.setTranslationY(child.getTranslationY() - shift);
        requestLayout();
        invalidate();
    }

    private static int spanOf(View view) {
        int span = view.getHeight();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof MarginLayoutParams) {
            span += ((MarginLayoutParams) params).topMargin + ((MarginLayoutParams) params).bottomMargin;
        }
        return span;
    }

    private void stopDrag() {
        pendingChild = null;
        if (draggedChild != null) {
            draggedChild.animate().translationY(0f).translationZ(0f).setDuration(150).start();
            draggedChild = null;
        }
    }
}
