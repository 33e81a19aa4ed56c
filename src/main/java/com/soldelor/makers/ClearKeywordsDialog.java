/*
 * Shows a confirmation dialog fragment with a confirm button and a cancel button over a
 * transparent window background. Cancel only dismisses the dialog. Confirm first reports request
 * code 205 to the hosting activity through DialogCallback and then dismisses.
 */
package com.soldelor.makers;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.soldelor.makers.callback.DialogCallback;

public class ClearKeywordsDialog extends DialogFragment {

    private Button confirmButton, cancelButton;
    /**
     * This is the value handed to the host's onDialogResult when the user confirms.
     */
    private final int requestCode = 205;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_clear_keywords, container, false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        confirmButton = v.findViewById(R.id.dialog_clear_buttonConfirm);
        cancelButton = v.findViewById(R.id.dialog_clear_buttonCancel);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // The hosting activity must implement DialogCallback, or the cast throws
        // ClassCastException on tap; the callback runs before dismiss.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((DialogCallback)getActivity()).onDialogResult(requestCode);
                dismiss();
            }
        });

        return v;
    }
}
