/*
 * Shrinks an activity's content child to the visible window height when the soft keyboard seems
 * shown, and restores its original layout height when it seems hidden. The constructor hooks a
 * global layout listener on the child. Each layout pass measures the visible frame, and only a
 * change from the last measured height triggers a resize and a new layout request.
 */
package com.soldelor.makers.community.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class AndroidBug5497Workaround {

    /**
     * The layout height the child had when attached, put back once the keyboard seems gone.
     */
    int oldHeight;

    // To use this class, simply invoke assistActivity() on an Activity that already has its content view set.

    public static void assistActivity (Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private View mChildOfContent;
    /**
     * Starts at 0, so the first layout pass always runs the resize logic.
     */
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
        oldHeight = frameLayoutParams.height;
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int rootViewHeight = mChildOfContent.getRootView().getHeight();
            int usableHeightSansKeyboard = rootViewHeight;
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // More than a quarter of the root height being hidden counts as a keyboard. With a
            // 2000 px root and 1200 px visible, the difference of 800 exceeds 500, so the child
            // height becomes 1200. With 1900 px visible, 100 does not exceed 500, so oldHeight
            // comes back.
            if (heightDifference > (rootViewHeight / 4)) {
                // keyboard probably just became visible
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                // keyboard probably just became hidden
                frameLayoutParams.height = oldHeight;
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }
}
