/*
 * A plain stand-in for devendroid's ReadMoreOption (com.devs.readmoreoption.ReadMoreOption).
 * addReadMoreTo cuts a text longer than textLength characters to its first textLength characters
 * followed by "... " and the more label; tapping the label shows the whole text followed by " "
 * and the less label, and tapping that cuts it again. Labels are clickable spans in their colors.
 * Only TYPE_CHARACTER lengths are supported (the app uses no other).
 */
package com.devs.readmoreoption;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

/**
 * Cuts a long text to its first characters plus a clickable more label, and the less label brings
 * back the whole text; lengths are always counted in characters.
 */
public class ReadMoreOption {
    public static final int TYPE_LINE = 1;
    public static final int TYPE_CHARACTER = 2;

    private final int textLength;
    private final String moreLabel;
    private final String lessLabel;
    private final int moreLabelColor;
    private final int lessLabelColor;

    private ReadMoreOption(Builder builder) {
        textLength = builder.textLength;
        moreLabel = builder.moreLabel;
        lessLabel = builder.lessLabel;
        moreLabelColor = builder.moreLabelColor;
        lessLabelColor = builder.lessLabelColor;
    }

    public void addReadMoreTo(final TextView textView, final CharSequence text) {
        if (text.length() <= textLength) {
            textView.setText(text);
            return;
        }
        SpannableStringBuilder sb = new SpannableStringBuilder(text.subSequence(0, textLength));
        sb.append("... ");
        appendLabel(sb, moreLabel, moreLabelColor, new Runnable() {
            @Override
            public void run() {
                addReadLess(textView, text);
            }
        });
        textView.setText(sb);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void addReadLess(final TextView textView, final CharSequence text) {
        SpannableStringBuilder sb = new SpannableStringBuilder(text);
        sb.append(" ");
        appendLabel(sb, lessLabel, lessLabelColor, new Runnable() {
            @Override
            public void run() {
                addReadMoreTo(textView, text);
            }
        });
        textView.setText(sb);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private static void appendLabel(SpannableStringBuilder sb, String label, final int color, final Runnable action) {
        int start = sb.length();
        sb.append(label);
        sb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Posted so the text is not replaced while the span handles its touch.
                new Handler(Looper.getMainLooper()).post(action);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(color);
            }
        }, start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public static class Builder {
        private int textLength = 100;
        private String moreLabel = "read more";
        private String lessLabel = "read less";
        private int moreLabelColor = Color.parseColor("#ff00ff");
        private int lessLabelColor = Color.parseColor("#ff00ff");

        public Builder(Context context) {
        }

        /**
         * The type is ignored: a TYPE_LINE length is still counted in characters here, while the
         * library cuts the text after that many lines.
         */
        public Builder textLength(int length, int textLengthType) {
            this.textLength = length;
            return this;
        }

        public Builder moreLabel(String moreLabel) {
            this.moreLabel = moreLabel;
            return this;
        }

        public Builder lessLabel(String lessLabel) {
            this.lessLabel = lessLabel;
            return this;
        }

        public Builder moreLabelColor(int moreLabelColor) {
            this.moreLabelColor = moreLabelColor;
            return this;
        }

        public Builder lessLabelColor(int lessLabelColor) {
            this.lessLabelColor = lessLabelColor;
            return this;
        }

        public ReadMoreOption build() {
            return new ReadMoreOption(this);
        }
    }
}
