/*
 * Shows a title-less, transparent-background dialog with one message and a confirm button that
 * dismisses it. setMessage only stores the text, and onCreate copies it into the view. The message
 * must therefore be set before the dialog is first created or shown.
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

public class MessagePopupDialog extends Dialog {

    Button confirmButton;
    String message;
    TextView messageView;

    public MessagePopupDialog(Context context) {
        super(context);
    }

    public void setMessage(String s) {
        message = s;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(R.layout.activity_popup_confirm);

        messageView = findViewById(R.id.textViewMessage);
        confirmButton = findViewById(R.id.buttonConfirm);

        // The text is read once here, so a later setMessage call does not change what is
        // displayed.
        messageView.setText(message);

        View.OnClickListener dismiss = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        };

        confirmButton.setOnClickListener(dismiss);
    }
}
