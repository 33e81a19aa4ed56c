/*
 * Builds styled text: colored keyword highlights, and size plus typeface spans over a whole string
 * or over chosen keywords. Each method wraps its input in a new spannable string, finds each range
 * with a case-sensitive search and attaches spans to it.
 */
package com.soldelor.makers.community.utils;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import kotlin.text.StringsKt;

import com.soldelor.makers.community.custom.CustomPaddingSpan;
import com.soldelor.makers.community.custom.CustomTypefaceSpan;

public final class SpannableUtil {

    /**
     * The span flag used by both getSpanText variants; getHighlighting passes its own value
     * instead.
     */
    private int flag = 33;
    public final int getFlag() {
        return flag;
    }

    public final void setFlag(int value) {
        flag = value;
    }


    public final Spannable getHighlighting(String text, String keyword, int color) {
        Spannable spannable = (Spannable)(new SpannableString(text));
        int start = 0;
        int keywordLength = keyword.length();

        // Highlights at most keyword.length() successive occurrences
        for(int count = 0; count < keywordLength; ++count) {
            // Searching from just past the previous match finds non-overlapping occurrences. For
            // "abab" and the keyword "ab", two passes color 0-2 and 2-4. Once no match is left,
            // later passes repeat the failed search.
            int index = StringsKt.indexOf((CharSequence)text, keyword, start, false);
            if (index >= 0) {
                spannable.setSpan((Object)(new ForegroundColorSpan(color)), index, index + keyword.length(), 33);
                start = index + keyword.length();
            }
        }

        return spannable;
    }

    public final SpannableString getSpanText(String original, int size, Typeface typeface) {
        SpannableString spannableString = new SpannableString((CharSequence)original);
        // Searching the string for itself yields 0, so all three spans cover the whole text.
        int startIndexOfKeyword = StringsKt.indexOf((CharSequence)original, original, 0, false);
        int endIndexOfKeyword = original.length() + startIndexOfKeyword;
        spannableString.setSpan((Object)(new AbsoluteSizeSpan(size)), startIndexOfKeyword, endIndexOfKeyword, this.flag);
        spannableString.setSpan((Object)(new CustomTypefaceSpan(typeface)), startIndexOfKeyword, endIndexOfKeyword, this.flag);
        spannableString.setSpan((Object)(new CustomPaddingSpan()), startIndexOfKeyword, endIndexOfKeyword, this.flag);
        return spannableString;
    }

    public final SpannableString getSpanText(String original, int size, Typeface typeface, String... keywords) {
        SpannableString spannableString = new SpannableString((CharSequence)original);
        for (String keyword : keywords) {
            // Only the first occurrence of each keyword is styled, and keywords that are not found
            // are skipped. This variant adds no padding span.
            int startIndexOfKeyword = StringsKt.indexOf((CharSequence)original, keyword, 0, false);
            if (startIndexOfKeyword < 0) {
                continue;
            }
            int endIndexOfKeyword = keyword.length() + startIndexOfKeyword;
            spannableString.setSpan((Object)(new AbsoluteSizeSpan(size)), startIndexOfKeyword, endIndexOfKeyword, flag);
            spannableString.setSpan((Object)(new CustomTypefaceSpan(typeface)), startIndexOfKeyword, endIndexOfKeyword, flag);
        }

        return spannableString;
    }

}
