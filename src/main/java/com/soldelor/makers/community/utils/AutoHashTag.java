/*
 * Makes an EditText act as a hashtag input. Focusing an empty field inserts a leading "#", and
 * typed whitespace becomes a "#" appended at the end. The optional length limit is installed as a
 * second input filter beside the whitespace filter.
 */
package com.soldelor.makers.community.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;

public final class AutoHashTag {

    private EditText et_hashtag;
    /**
     * Only the two-argument constructor applies this limit to the field, and changing it later
     * through the setter leaves the installed filters as they are.
     */
    private int maxLength = 50;
    public final int getMaxLength$community_productRelease() {
        return maxLength;
    }

    public final void setMaxLength$community_productRelease(int value) {
        maxLength = value;
    }
    public AutoHashTag(EditText et_hashtag) {
        this.et_hashtag = et_hashtag;
        this.autoTag();
    }
    public AutoHashTag(EditText et_hashtag, int maxLength) {
        this.et_hashtag = et_hashtag;
        this.maxLength = maxLength;
        this.autoTag();
        // Index 0 is the whitespace filter, because autoTag replaces the field's filters with that
        // single one, so this call keeps it and adds the length cap.
        this.et_hashtag.setFilters(new InputFilter[]{this.et_hashtag.getFilters()[0], new InputFilter.LengthFilter(maxLength)});
    }

    private final void autoTag() {
        this.et_hashtag.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus && AutoHashTag.this.et_hashtag.length() == 0) {
                    AutoHashTag.this.et_hashtag.setText("#");
                    AutoHashTag.this.et_hashtag.setSelection(AutoHashTag.this.et_hashtag.length());
                }

            }
        });
        // Turns typed whitespace into a new "#" instead of inserting it
        InputFilter filter = new InputFilter() {
            // Scans the inserted range. At the first whitespace it moves the cursor to the end,
            // appends "#" unless the text already ends in one, and returns an empty string, which
            // drops the whole insertion. With no whitespace it returns null, and the input is kept
            // as typed, including the appended "#".
            public final String handleWhitespace(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String last = "";
                int i = start;

                while (i < end) {
                    if (Character.isWhitespace(source.charAt(i))) {
                        AutoHashTag.this.et_hashtag.setSelection(AutoHashTag.this.et_hashtag.length());
                        if (AutoHashTag.this.et_hashtag.length() != 0) {
                            last = String.valueOf(AutoHashTag.this.et_hashtag.getText().toString().charAt(AutoHashTag.this.et_hashtag.length() - 1));
                        }

                        if (!"#".equals(last)) {
                            AutoHashTag.this.et_hashtag.append("#");
                        }

                        return "";
                    }

                    ++i;
                }

                return null;
            }

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                return (CharSequence)this.handleWhitespace(source, start, end, dest, dstart, dend);
            }
        };
        this.et_hashtag.setFilters(new InputFilter[]{filter});
    }

}
