/*
 * Text span that applies a given typeface to the text it covers, both when measuring and when
 * drawing, and turns on subpixel text positioning.
 */
package com.app.jernejf.soundEvaluator.service;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class ServiceTypefaceSpan extends MetricAffectingSpan
{
  private Typeface typeface;

  public ServiceTypefaceSpan(Typeface tmpTypeface)
  {
    this.typeface = tmpTypeface;
  }

  @Override
  public void updateMeasureState(TextPaint paint)
  {
    paint.setTypeface(typeface);
    // The OR keeps every flag the paint already had and only adds subpixel positioning.
    paint.setFlags(paint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
  }

  @Override
  public void updateDrawState(TextPaint paint)
  {
    paint.setTypeface(typeface);
    paint.setFlags(paint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
  }
}
