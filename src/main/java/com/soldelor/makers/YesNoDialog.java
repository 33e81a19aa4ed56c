/*
 * Shows a title-less, transparent-background dialog with a message and cancel and confirm buttons.
 * setMessage must be called before the dialog is first shown, because onCreate copies the text
 * into the view once. The listener setters must be called after show(), because the buttons are
 * looked up only in onCreate.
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
import android.widget.TextView;

public class YesNoDialog extends Dialog {

    private Button cancelButton;
    private Button confirmButton;
    TextView messageView;
    String message;

    public YesNoDialog(Context context) {
        super(context);
    }

    /**
     * Before onCreate has run, cancelButton is null and this call throws NullPointerException; the
     * same holds for setConfirmListener.
     */
    public void setCancelListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }

    public void setMessage(String m) {
        message = m;
    }

    public void setConfirmListener(View.OnClickListener listener) {
        confirmButton.setOnClickListener(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(R.layout.dialog_yesno);

        cancelButton = findViewById(R.id.btn_cancel);
        confirmButton = findViewById(R.id.btn_confirm);

        messageView = findViewById(R.id.tv_text);
        messageView.setText(message);
    }
}
