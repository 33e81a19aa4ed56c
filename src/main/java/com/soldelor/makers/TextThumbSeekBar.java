package com.soldelor.makers;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The rating bar of the review form. The grade text that follows its thumb is a separate view,
 * moved by the screen's change listener.
 */
public class TextThumbSeekBar extends SeekBar {

    public TextThumbSeekBar(Context context) {
        super(context);
    }

    public TextThumbSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextThumbSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
