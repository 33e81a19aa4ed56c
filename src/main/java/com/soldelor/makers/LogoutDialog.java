/*
 * Shows a translucent full-screen dialog that dims the content behind it and hosts a logout popup
 * with cancel and confirm labels. The constructor only stores the two listeners. onCreate builds
 * the views and then binds the listeners, since the labels do not exist before that. A touch that
 * reaches the dialog outside the popup's bounds dismisses it.
 */
package com.soldelor.makers;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

public class LogoutDialog extends Dialog {

    private TextView cancelView;
    private TextView confirmView;
    private View.OnClickListener cancelListener;
    private View.OnClickListener confirmListener;

    public LogoutDialog(Context context, View.OnClickListener first, View.OnClickListener second) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        cancelListener = first;
        confirmListener = second;
    }

    /**
     * When both listeners are non-null, both are bound. When only the first is present, only
     * cancel gets a listener. When the first is null, nothing is bound even if the second is set.
     */
    private void bindListeners(View.OnClickListener first, View.OnClickListener second) {
        if (first != null && second != null) {
            cancelView.setOnClickListener(first);
            confirmView.setOnClickListener(second);
        } else if (first != null && second == null) {
            cancelView.setOnClickListener(first);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fresh LayoutParams replaces the window attributes as a whole; dimAmount 0.8 darkens
        // what lies behind the dialog strongly.
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.8f;
        getWindow().setAttributes(lpWindow);

        setContentView(R.layout.dialog_logout);

        cancelView = findViewById(R.id.tv_cancel);
        confirmView = findViewById(R.id.tv_confirm);

        bindListeners(cancelListener, confirmListener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Rect rect = new Rect();
        ConstraintLayout layout = findViewById(R.id.cst_popup);
        float top = layout.getTop();
        float left = layout.getLeft();
        float right = layout.getRight();
        float bottom = layout.getBottom();

        rect.top = (int)top;
        rect.left = (int)left;
        rect.right = (int)right;
        rect.bottom = (int)bottom;

        // Dismiss when touched outside the popup
        if (!rect.contains((int)event.getX(), (int)event.getY())) {
            dismiss();
        }

        // The event is reported as not handled whether or not the dialog was dismissed.
        return false;
    }
}
