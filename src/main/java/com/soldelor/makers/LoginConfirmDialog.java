/*
 * Shows a title-less dialog with a transparent background and a cancel button and a confirm button
 * whose click handlers the caller supplies.
 */
package com.soldelor.makers;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

public class LoginConfirmDialog extends Dialog {

    Button cancelButton;
    Button confirmButton;

    public LoginConfirmDialog(Context context) {
        super(context);
    }

    /**
     * Both buttons are looked up only in onCreate, which runs when the dialog is first created or
     * shown. This setter and setConfirmListener must therefore be called after show(); before that
     * the fields are null and the call throws NullPointerException.
     */
    public void setCancelListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        confirmButton.setOnClickListener(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(R.layout.dialog_login_confirm);

        cancelButton = findViewById(R.id.btn_cancel);
        confirmButton = findViewById(R.id.btn_confirm);
    }
}
