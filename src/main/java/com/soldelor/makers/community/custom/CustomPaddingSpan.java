/*
 * Span that draws its text 15 pixels right of and 3 pixels above the given baseline position,
 * while getSize reports only the plain text width, so layout reserves no extra room for the shift.
 */
package com.soldelor.makers.community.custom;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

public final class CustomPaddingSpan extends ReplacementSpan {

  @Override
  public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
      int bottom, Paint paint) {
    canvas.drawText(String.valueOf(text), start, end, x + 15, y - 3, paint);
  }

  @Override
  public int getSize(Paint paint, CharSequence text, int start, int end,
      Paint.FontMetricsInt fm) {
    return (int) paint.measureText(text.subSequence(start, end).toString());
  }
}
