/*
 * Span that applies the typeface given at construction to the paint in both updateDrawState and
 * updateMeasureState, so the widths used for layout come from the same font that draws the glyphs.
 */
package com.soldelor.makers.community.custom;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public final class CustomTypefaceSpan extends MetricAffectingSpan {

  private final Typeface typeface;

  public CustomTypefaceSpan(Typeface typeface) {
    this.typeface = typeface;
  }

  public final void applyCustomTypeFace(Paint paint,
      Typeface tf) {
    paint.setTypeface(tf);
  }

  public final Typeface getTypeface() {
    return typeface;
  }

  @Override
  public void updateDrawState(TextPaint tp) {
    applyCustomTypeFace(tp, typeface);
  }

  @Override
  public void updateMeasureState(TextPaint p) {
    applyCustomTypeFace(p, typeface);
  }
}
