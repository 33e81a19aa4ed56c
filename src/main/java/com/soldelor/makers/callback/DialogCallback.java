package com.soldelor.makers.callback;

/**
 * Implemented by an activity that hosts a confirm dialog; the dialog reports its request code.
 */
public interface DialogCallback {
    void onDialogResult(int requestCode);
}
